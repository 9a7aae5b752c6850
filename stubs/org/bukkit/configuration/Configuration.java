// Stand-in for Bukkit's Configuration: values read by dotted path from a loaded YAML document.
package org.bukkit.configuration;

import java.util.Map;

public class Configuration {

	private final Map<?, ?> root;

	public Configuration(Map<?, ?> root){
		this.root = root;
	}

	private Object get(String path){
		Object value = root;
		for (String key : path.split("\\.")){
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value;
	}

	public String getString(String path){
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public double getDouble(String path){
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	public boolean getBoolean(String path){
		return Boolean.TRUE.equals(get(path));
	}
}
