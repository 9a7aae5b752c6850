/*
 * Holds the plugin's configured chat messages, crafting charges and the no-sand switch in public
 * fields that the command code reads. The constructor registers the object as the shared instance
 * that get() returns. load() fills the fields from the plugin config, so they stay null or zero
 * until it runs.
 */
package me.velridor.crafttnt;

import org.bukkit.configuration.Configuration;
import org.bukkit.plugin.java.JavaPlugin;

public class Data {

	private static Data instance;
	private JavaPlugin plugin;
	
	public String prefix, fullInv, craftedCost, crafted, insufPerm, insufMaterials, insufFunds,
	  error, transFailure;
	public double noSandCharge, normalCharge;
	public boolean noSand;
	
	public Data(JavaPlugin plugin){
		this.plugin = plugin;
		// Each construction replaces the shared instance, so get() returns the most recently
		// created object, or null before any exists.
		instance = this;
	}
	
	public static Data get(){
		return instance;
	}
	
	public void load(boolean reload){
		// A reload re-reads the config from disk; a first load writes the bundled default config
		// if none exists yet, then reads it.
		if (reload)
			plugin.reloadConfig();
		else
			plugin.saveDefaultConfig();
		
		Configuration conf = plugin.getConfig();
		prefix = conf.getString("messages.prefix");
		fullInv = conf.getString("messages.full-inventory");
		craftedCost = conf.getString("messages.crafttnt-success-cost");
		crafted = conf.getString("messages.crafttnt-success-no-cost");
		insufPerm = conf.getString("messages.insufficient-permission");
		insufMaterials = conf.getString("messages.insufficient-material");
		transFailure = conf.getString("messages.unexpected-transaction-failure");
		insufFunds = conf.getString("messages.insufficient-funds");
		noSandCharge = conf.getDouble("plugin.craft.no-sand");
		normalCharge = conf.getDouble("plugin.craft.normal");
		noSand = conf.getBoolean("plugin.no-sand-crafting");
		error = conf.getString("messages.error");
	}
}
