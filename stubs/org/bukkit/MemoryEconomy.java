// Stand-in for the economy plug-in a server runs behind Vault: balances kept in memory.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.entity.Player;

public class MemoryEconomy implements Economy {

	private final Map<Player, Double> balances = new HashMap<Player, Double>();

	public void setBalance(Player player, double amount){
		balances.put(player, amount);
	}

	public double getBalance(Player player){
		Double balance = balances.get(player);
		return balance == null ? 0 : balance;
	}

	public EconomyResponse withdrawPlayer(Player player, double amount){
		if (amount > getBalance(player))
			return new EconomyResponse(false);
		setBalance(player, getBalance(player) - amount);
		return new EconomyResponse(true);
	}
}
