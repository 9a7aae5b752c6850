/*
 * Enables the plug-in: stores the instance that get() returns, calls load(false) on a new Data,
 * makes CmdCraft handle the crafttnt command, and takes Vault's Economy service only when Vault is
 * enabled.
 */
package me.velridor.crafttnt;

import me.velridor.crafttnt.commands.CmdCraft;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class CraftTNT extends JavaPlugin {

	private static CraftTNT instance;
	private Economy eco;

	@Override
	public void onEnable(){
		instance = this;
		new Data(this).load(false);
		getCommand("crafttnt").setExecutor(new CmdCraft());
		// Without Vault, getEco() stays null and crafting is free.
		if (Bukkit.getPluginManager().isPluginEnabled("Vault"))
			eco = Bukkit.getServicesManager().load(Economy.class);
	}

	public static CraftTNT get(){
		return instance;
	}

	public Economy getEco(){
		return eco;
	}
}
