// Stand-in for Bukkit's Player: the one player of the stand-in server, with the permissions granted to it.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player implements CommandSender {

	private final Set<String> permissions = new HashSet<String>();
	private final Inventory inventory = new Inventory();
	private final List<String> messages;

	public Player(List<String> messages){
		this.messages = messages;
	}

	public void addPermission(String permission){
		permissions.add(permission);
	}

	/**
	 * Unlike Bukkit, plugin.yml permission defaults are not applied.
	 */
	public boolean hasPermission(String permission){
		return permissions.contains(permission);
	}

	public void sendMessage(String message){
		messages.add(message);
	}

	public Inventory getInventory(){
		return inventory;
	}
}
