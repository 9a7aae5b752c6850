/*
 * Runs the TNT crafting command and its reload subcommand, reading every message and charge from
 * the shared Data instance, which must already be loaded. Crafting goes from permission and
 * material checks to counting gunpowder and sand stacks, working out the batch count and inventory
 * room, then charging through the economy when one is available. After payment it removes the
 * materials and fires TNTCraftEvent so listeners can change the result. It then gives the
 * resulting item and sends a message with placeholders filled in.
 */
package me.velridor.crafttnt.commands;

import java.util.ArrayList;
import java.util.List;

import me.velridor.crafttnt.CraftTNT;
import me.velridor.crafttnt.Data;
import me.velridor.crafttnt.events.TNTCraftEvent;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CmdCraft implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		boolean isPlayer = sender instanceof Player;
		// Reload is checked before the player check, so the console can also reload the config.
		if (args.length == 1 && args[0].equalsIgnoreCase("reload")){
			if (sender.hasPermission("ctnt.reload")){
				Data.get().load(true);
				sender.sendMessage("Successfully reloaded!");
				return true;
			}else{
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', Data.get().insufPerm));
				return true;
			}
		}
		if (!isPlayer){
			sender.sendMessage("Sorry, this command is for players only!");
			return true;
		}
		craft((Player) sender);
		return true;
	}
	
	private void craft(Player player){
		if (!player.hasPermission("crafttnt.use")){
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', Data.get().prefix + Data.get().insufPerm));
			return;
		}
		// With no-sand crafting on, a player holding crafttnt.nosand needs only 5 gunpowder; a
		// player without it is turned away when sand is short, and a shortage of gunpowder is
		// caught by the count check further down.
		if (Data.get().noSand){
			if (player.getInventory().containsAtLeast(new ItemStack(Material.SULPHUR), 5) || !player.hasPermission("crafttnt.nosand")){
				if (!player.getInventory().containsAtLeast(new ItemStack(Material.SAND), 4) && player.getInventory().containsAtLeast(new ItemStack(Material.SULPHUR), 5) && !player.hasPermission("crafttnt.nosand")){
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', Data.get().prefix + Data.get().insufMaterials));
					return;
				}
			}else{
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', Data.get().prefix + Data.get().insufMaterials));
				return;
			}
		}else{
			// With no-sand crafting off, every craft needs at least 5 gunpowder and 4 sand.
			if (!player.getInventory().containsAtLeast(new ItemStack(Material.SULPHUR), 5) || !player.getInventory().containsAtLeast(new ItemStack(Material.SAND), 4)){
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', Data.get().prefix + Data.get().insufMaterials));
				return;
			}
		}
		Integer freeSlots = 0;
		List<ItemStack> sulfur = new ArrayList<ItemStack>();
		List<ItemStack> sand = new ArrayList<ItemStack>();
		Integer sulfurAmount = 0;
		Integer sandAmount = 0;
		// Empty slots come back as null; isSimilar compares item meta, so only stacks without
		// custom meta count as sand or gunpowder.
		for (ItemStack items : player.getInventory()){
			if (items != null){
				if (items.isSimilar(new ItemStack(Material.SAND))){
					sandAmount += items.getAmount();
					sand.add(items);
				}else if (items.isSimilar(new ItemStack(Material.SULPHUR))){
					sulfurAmount += items.getAmount();
					sulfur.add(items);
				}
			}else{
				freeSlots++;
			}
		}
		if (sulfurAmount < 5){
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', Data.get().prefix + Data.get().insufMaterials));
			return;
		}else{
			//we can craft, continue onwards
			sulfurAmount = (int) getCorrectAmount(sulfurAmount / 5f) * 5;
			// Sand is capped by the gunpowder batches, e.g. 10 sand with 20 gunpowder gives
			// min(2.5, 4) = 2.5, truncated to 2, giving 8.
			sandAmount = (int) getCorrectAmount(Math.min(sandAmount / 4f, sulfurAmount / 5)) * 4;
			// Unless no-sand crafting applies to this player, gunpowder is cut to match the sand,
			// e.g. 8 sand allows 2 batches and so 10 gunpowder.
			if (!Data.get().noSand || !player.hasPermission("crafttnt.nosand")){
				sulfurAmount = sandAmount / 4 * 5;
			}
			Integer sulfurCounted = 0;
			Integer emptiedSlots = 0;
			// Stacks are walked in inventory order, and emptiedSlots counts the stacks of either
			// material that fit wholly within the amounts to be used.
			for (ItemStack gp : sulfur){
				// The added amount simplifies to limit minus sulfurCounted, so a partly used stack
				// fills the count to the limit and is not counted as emptied, e.g. with limit 20
				// and stacks of 16 and 16 it counts 16 and then 4.
				if ((sulfurCounted + gp.getAmount()) > (sulfurAmount / 5) * 5){
					sulfurCounted += ((gp.getAmount() - (sulfurCounted + gp.getAmount())) + (sulfurAmount / 5 * 5));
				}else{
					sulfurCounted += gp.getAmount();
					emptiedSlots++;
				}
			}
			Integer sandCounted = 0;
			for (ItemStack sands : sand){
				if ((sandCounted + sands.getAmount()) > (sandAmount / 4) * 4){
					sandCounted += ((sands.getAmount() - (sandCounted + sands.getAmount())) + (sandAmount / 4 * 4));
				}else{
					sandCounted += sands.getAmount();
					emptiedSlots++;
				}
			}
			Integer canMerge = 0;
			// Only when removal frees no more slots than the number of full 64-TNT stacks being
			// made, and no slot is empty, does it look for room; the break means only the first
			// non-full TNT stack is counted.
			if (emptiedSlots <= ((sulfurAmount / 5) / 64)){
				if (player.getInventory().firstEmpty() == -1){
					for (ItemStack items : player.getInventory()){
						if (items != null){
							if (items.isSimilar(new ItemStack(Material.TNT)) && items.getAmount() < 64){
								canMerge += (64 - items.getAmount());
								break;
							}
						}
					}
					// With no empty slot and no TNT stack that has room, nothing is crafted.
					if (canMerge == 0){
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', Data.get().prefix + Data.get().fullInv));
						return;
					}
				}
			}
			// Output is capped at the room in that one TNT stack, e.g. 6 free spaces with 10
			// batches cuts gunpowder to 30.
			if (emptiedSlots <= (sulfurAmount / 5) / 64 && player.getInventory().firstEmpty() == -1 && canMerge > 0){
				if (sulfurAmount / 5 > canMerge){
					sulfurAmount = canMerge * 5;
				}
			}
			Integer withSand = 0;
			Integer without = 0;
			Integer sulfurHolder = (sulfurAmount / 5) * 5;
			Integer sandHolder = (sandAmount / 4) * 4;
			double cost = 0;
			// count how many TNT can be made with both gunpowder and sand
			while (sulfurHolder >= 5 && sandHolder >= 4){
				if (withSand != (sandAmount / 4)){
					sandHolder -= 4;
					sulfurHolder -= 5;
					withSand++;
				}else{
					break;
				}
			}
			// With no-sand crafting off, only sand batches are made and each costs normalCharge.
			if (!Data.get().noSand){
				if (withSand > 0 && sulfurAmount / 5 > 0){
					if (!player.hasPermission("crafttnt.nosand")){
						if ((sulfurAmount / 5) > withSand){
							sulfurAmount = (withSand * 5);
						}
					}
					// When no economy is returned, crafting is free and cost stays 0.
					if (CraftTNT.get().getEco() != null){
						cost = withSand * Data.get().normalCharge;
						if (cost > 0){
							// The balance check and withdrawal both happen before any items are
							// taken, so a refused payment leaves the inventory untouched.
							if (CraftTNT.get().getEco().getBalance(player) < cost){
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', Data.get().prefix + Data.get().insufFunds));
								return;
							}else{
								EconomyResponse response = CraftTNT.get().getEco().withdrawPlayer(player, cost);
								if (!response.transactionSuccess()){
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', Data.get().prefix + Data.get().transFailure));
									return;
								}
							}
						}
					}
					player.getInventory().removeItem(new ItemStack(Material.SULPHUR, withSand > (sulfurAmount / 5) ? sulfurAmount / 5 * 5 : withSand * 5));
					if (sandAmount >= 4){
						player.getInventory().removeItem(new ItemStack(Material.SAND, withSand > (sulfurAmount / 5) ? sulfurAmount / 5 * 4 : withSand * 4));
					}
					ItemStack stack = new ItemStack(Material.TNT, withSand > (sulfurAmount / 5) ? sulfurAmount / 5 : withSand);
					// The event fires before the item is given, and the player receives a new
					// stack built from whatever item the event holds afterwards.
					TNTCraftEvent event = new TNTCraftEvent(player, withSand, 0, withSand, cost, stack);
					Bukkit.getPluginManager().callEvent(event);
					player.getInventory().addItem(new ItemStack(event.getItem()));
					// craftedCost is used when money was taken and crafted otherwise; in this
					// branch without is never changed from 0.
					String crafting = "";
					if (cost > 0){
						crafting = Data.get().craftedCost
								.replace("{tnt}", String.valueOf(withSand > (sulfurAmount / 5) ? sulfurAmount / 5 : withSand))
								.replace("{tnt_normal}", String.valueOf(withSand > (sulfurAmount / 5) ? sulfurAmount / 5 : withSand))
								.replace("{tnt_nosand}", String.valueOf(((sulfurAmount / 5) - withSand) > (sulfurAmount / 5) ? sulfurAmount / 5 : without))
								.replace("{price}", String.valueOf(withSand > (sulfurAmount / 5) ? sulfurAmount / 5 : withSand * Data.get().normalCharge + without * Data.get().noSandCharge));
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', Data.get().prefix + crafting));
					}else{
						crafting = Data.get().crafted
								.replace("{tnt}", String.valueOf(withSand > (sulfurAmount / 5) ? sulfurAmount / 5 : withSand))
								.replace("{tnt_normal}", String.valueOf(withSand > (sulfurAmount / 5) ? sulfurAmount / 5 : withSand))
								.replace("{tnt_nosand}", String.valueOf(((sulfurAmount / 5) - withSand) > (sulfurAmount / 5) ? sulfurAmount / 5 : without))
								.replace("{price}", String.valueOf(withSand > (sulfurAmount / 5) ? sulfurAmount / 5 : withSand * Data.get().normalCharge + without * Data.get().noSandCharge));
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', Data.get().prefix + crafting));
					}
					return;
				}else{
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', Data.get().prefix + Data.get().error));
					return;
				}
			}else{
				// With no-sand crafting on, batches beyond withSand are made from gunpowder alone
				// and priced at noSandCharge.
				if (sulfurAmount / 5 > 0){
					if (!player.hasPermission("crafttnt.nosand")){
						if ((sulfurAmount / 5) > withSand){
							sulfurAmount = (withSand * 5);
						}
					}
					if (CraftTNT.get().getEco() != null){
						// E.g. 30 gunpowder with withSand 2 gives 6 batches and without 4, so cost
						// is 2 × normalCharge + 4 × noSandCharge.
						without = (sulfurAmount / 5) - withSand;
						cost = withSand > (sulfurAmount / 5) ? sulfurAmount / 5 : withSand * Data.get().normalCharge + without * Data.get().noSandCharge;
						if (cost > 0){
							if (CraftTNT.get().getEco().getBalance(player) < cost){
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', Data.get().prefix + Data.get().insufFunds));
								return;
							}else{
								EconomyResponse response = CraftTNT.get().getEco().withdrawPlayer(player, cost);
								if (!response.transactionSuccess()){
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', Data.get().prefix + Data.get().transFailure));
									return;
								}
							}
						}
					}
					// All counted gunpowder is removed, while sand is removed only for the sand
					// batches.
					player.getInventory().removeItem(new ItemStack(Material.SULPHUR, sulfurAmount / 5 * 5));
					if (sandAmount >= 4){
						player.getInventory().removeItem(new ItemStack(Material.SAND, withSand > (sulfurAmount / 5) ? sulfurAmount / 5 * 4 : withSand * 4));
					}
					ItemStack stack = new ItemStack(Material.TNT, sulfurAmount / 5);
					// Passes the total batches, the gunpowder-only count, the sand count, the cost
					// and the stack, in that order.
					TNTCraftEvent event = new TNTCraftEvent(player, sulfurAmount / 5, (sulfurAmount / 5) - withSand, withSand, cost, stack);
					Bukkit.getPluginManager().callEvent(event);
					player.getInventory().addItem(new ItemStack(event.getItem()));
					String crafting = "";
					if (cost > 0){
						crafting = Data.get().craftedCost
								.replace("{tnt}", String.valueOf(sulfurAmount / 5))
								.replace("{tnt_normal}", String.valueOf(withSand > (sulfurAmount / 5) ? sulfurAmount / 5 : withSand))
								.replace("{tnt_nosand}", String.valueOf(((sulfurAmount / 5) - withSand) > (sulfurAmount / 5) ? sulfurAmount / 5 : (sulfurAmount / 5) - withSand))
								.replace("{price}", String.valueOf(withSand > (sulfurAmount / 5) ? sulfurAmount / 5 : withSand * Data.get().normalCharge + without * Data.get().noSandCharge));
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', Data.get().prefix + crafting));
					}else{
						crafting = Data.get().crafted
								.replace("{tnt}", String.valueOf(sulfurAmount / 5))
								.replace("{tnt_normal}", String.valueOf(withSand > (sulfurAmount / 5) ? sulfurAmount / 5 : withSand))
								.replace("{tnt_nosand}", String.valueOf(((sulfurAmount / 5) - withSand) > (sulfurAmount / 5) ? sulfurAmount / 5 : (sulfurAmount / 5) - withSand))
								.replace("{price}", String.valueOf(withSand > (sulfurAmount / 5) ? sulfurAmount / 5 : withSand * Data.get().normalCharge + without * Data.get().noSandCharge));
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', Data.get().prefix + crafting));
					}
					return;
				}else{
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', Data.get().prefix + Data.get().error));
					return;
				}
			}
		}
	}
	/**
	 * Truncates toward zero and returns the result as a double, e.g. 4.6 becomes 4.0.
	 */
	private double getCorrectAmount(float i){
		return (int) i;
	}
}
