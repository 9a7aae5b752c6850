// Stand-in for Vault's Economy: only what CraftTNT calls.
package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

public interface Economy {

	double getBalance(Player player);

	EconomyResponse withdrawPlayer(Player player, double amount);
}
