// Stand-in for Bukkit's HandlerList: the stand-in PluginManager finds listeners by their @EventHandler methods instead.
package org.bukkit.event;

public class HandlerList {
}
