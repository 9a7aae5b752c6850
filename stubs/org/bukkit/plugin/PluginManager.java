// Stand-in for Bukkit's PluginManager: the enabled plug-ins by name, and the listeners that events are called on.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	private final Set<String> enabled = new HashSet<String>();
	private final List<Listener> listeners = new ArrayList<Listener>();

	public void enable(String name){
		enabled.add(name);
	}

	public boolean isPluginEnabled(String name){
		return enabled.contains(name);
	}

	/**
	 * The plugin is ignored; Bukkit throws for a disabled one.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin){
		listeners.add(listener);
	}

	public void callEvent(Event event){
		for (Listener listener : listeners){
			for (Method method : listener.getClass().getDeclaredMethods()){
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)){
					method.setAccessible(true);
					try{
						method.invoke(listener, event);
					}catch (ReflectiveOperationException e){
						// A failing handler stops the call; Bukkit logs it and continues.
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}
}
