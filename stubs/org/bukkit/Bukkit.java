// Stand-in for Bukkit's static access to a Minecraft server: only what CraftTNT calls.
package org.bukkit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

public class Bukkit {

	static PluginManager pluginManager;
	static ServicesManager servicesManager;

	public static PluginManager getPluginManager(){
		return pluginManager;
	}

	public static ServicesManager getServicesManager(){
		return servicesManager;
	}
}
