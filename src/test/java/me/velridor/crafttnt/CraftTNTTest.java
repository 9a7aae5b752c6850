/*
 * Drives the plug-in through StandInServer: each test starts a server in a temporary folder, types
 * give, perm, money and command lines, and checks the returned messages, the inventory listing
 * and, with a MemoryEconomy, the balance. A null economy leaves Vault disabled, so crafting is
 * free.
 */
package me.velridor.crafttnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.velridor.crafttnt.events.TNTCraftEvent;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.MemoryEconomy;
import org.bukkit.StandInServer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CraftTNTTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private StandInServer server;

	/**
	 * A fresh server replaces Bukkit's managers, so listeners registered earlier are lost; only
	 * the last line's output is returned.
	 */
	private String start(MemoryEconomy economy, String... lines) throws Exception {
		server = new StandInServer(folder.getRoot(), economy);
		return type(lines);
	}

	private String type(String... lines){
		String out = "";
		for (String line : lines)
			out = server.type(line);
		return out;
	}

	/**
	 * This is plain text replacement in config.yml on disk; the tests reload before relying on the
	 * change.
	 */
	private void editConfig(String from, String to) throws Exception {
		Path config = new File(folder.getRoot(), "CraftTNT/config.yml").toPath();
		Files.write(config, new String(Files.readAllBytes(config), StandardCharsets.UTF_8).replace(from, to).getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void startsWithoutVaultAndCraftsForFree() throws Exception {
		// Five gunpowder and four sand make one TNT; /ctnt is a plugin.yml alias of crafttnt.
		String out = start(null, "perm crafttnt.use", "give SULPHUR 5", "give SAND 4", "/ctnt");
		assertTrue(new File(folder.getRoot(), "CraftTNT/config.yml").exists());
		assertEquals("§8[§cCraftTNT§8] §aCrafted 1 TNT (1 with sand, 0 without).\ninventory: TNT x1\n", out);
	}

	@Test
	public void normalCraftTakesWholeSetsAndCharges() throws Exception {
		MemoryEconomy economy = new MemoryEconomy();
		// 12 gunpowder and 9 sand hold two sets of 5 and 4, leaving 2 and 1; the 20.0 charged
		// takes the balance from 100 to 80.
		String out = start(economy, "money 100", "perm crafttnt.use", "give SULPHUR 12", "give SAND 9", "/crafttnt");
		assertTrue(out.contains("Crafted 2 TNT (2 with sand, 0 without) for 20.0."));
		assertTrue(out.endsWith("inventory: SULPHUR x2, SAND x1, TNT x2\n"));
		assertEquals(80, economy.getBalance(server.player), 0);
	}

	@Test
	public void noSandModeMakesLeftoverGunpowderIntoTNTOnlyWithPermission() throws Exception {
		MemoryEconomy economy = new MemoryEconomy();
		start(economy);
		editConfig("no-sand-crafting: false", "no-sand-crafting: true");
		// One set with sand uses 5 and 4, and the other 15 gunpowder make 3 TNT without sand; 55.0
		// fits 10 for the first and 15 each for the others.
		String out = type("console /crafttnt reload", "money 100", "perm crafttnt.use", "perm crafttnt.nosand", "give SULPHUR 20", "give SAND 4", "/crafttnt");
		assertTrue(out.contains("Crafted 4 TNT (1 with sand, 3 without) for 55.0."));
		assertTrue(out.endsWith("inventory: TNT x4\n"));
		assertEquals(45, economy.getBalance(server.player), 0);

		// A new player lacks crafttnt.nosand, so gunpowder alone is refused, and with sand one
		// normal set leaves 5 gunpowder.
		start(null, "perm crafttnt.use", "give SULPHUR 10");
		assertTrue(type("/crafttnt").contains("not have enough"));
		out = type("give SAND 4", "/crafttnt");
		assertTrue(out.contains("Crafted 1 TNT (1 with sand, 0 without)."));
		assertTrue(out.endsWith("inventory: SULPHUR x5, TNT x1\n"));
	}

	@Test
	public void craftRefusals() throws Exception {
		assertTrue(start(null, "give SULPHUR 5", "give SAND 4", "/crafttnt").startsWith("§8[§cCraftTNT§8] §cYou do not have permission.\ninventory: SULPHUR x5, SAND x4"));
		assertTrue(type("perm crafttnt.use", "console /crafttnt").startsWith("Sorry, this command is for players only!"));
		assertTrue(start(null, "perm crafttnt.use", "give SULPHUR 4", "give SAND 8", "/crafttnt").contains("not have enough"));
		// 2176 TNT is 34 full stacks, so with gunpowder and sand all 36 slots are used, and each
		// craft here leaves both with items.
		assertTrue(start(null, "perm crafttnt.use", "give TNT 2176", "give SULPHUR 7", "give SAND 6", "/crafttnt").contains("inventory is full"));
		assertTrue(start(null, "perm crafttnt.use", "give TNT 2176", "give SULPHUR 7", "give SAND 8", "/crafttnt").contains("inventory is full"));
		assertTrue(start(null, "perm crafttnt.use", "give TNT 2176", "give SULPHUR 10", "give SAND 7", "/crafttnt").contains("inventory is full"));
		start(null, "perm crafttnt.use", "give SULPHUR 66", "give SAND 66", "give TNT 2048");
		// This leaves 7 and 2 gunpowder and 5 and 2 sand beside 32 full TNT stacks; taking 5 and 4
		// from the first stacks would empty neither.
		server.player.getInventory().removeItem(new ItemStack(Material.SULPHUR, 57), new ItemStack(Material.SAND, 59));
		assertTrue(type("/crafttnt").startsWith("§8[§cCraftTNT§8] §cYour inventory is full.\ninventory: SULPHUR x7, SULPHUR x2, SAND x5, SAND x2"));

		MemoryEconomy poor = new MemoryEconomy();
		// 5 is below the 10 per TNT charged above, so neither the balance nor the inventory
		// changes.
		assertTrue(start(poor, "money 5", "perm crafttnt.use", "give SULPHUR 5", "give SAND 4", "/crafttnt").startsWith("§8[§cCraftTNT§8] §cYou cannot afford this.\ninventory: SULPHUR x5, SAND x4\n"));
		assertEquals(5, poor.getBalance(server.player), 0);

		// Every withdrawal fails here, even with 100 available.
		MemoryEconomy refusing = new MemoryEconomy(){
			@Override
			public EconomyResponse withdrawPlayer(Player player, double amount){
				return new EconomyResponse(false);
			}
		};
		assertTrue(start(refusing, "money 100", "perm crafttnt.use", "give SULPHUR 5", "give SAND 4", "/crafttnt").startsWith("§8[§cCraftTNT§8] §cThe transaction failed.\ninventory: SULPHUR x5, SAND x4\n"));
	}

	@Test
	public void reloadRereadsConfigOnlyWithPermission() throws Exception {
		// Without permission the reload is refused, and this message lacks the prefix the craft
		// refusal carries.
		assertEquals("§cYou do not have permission.\ninventory: \n", start(null, "/crafttnt reload"));
		editConfig("do not have enough", "lack");
		// ctnt.reload grants reload, and the next craft shows the edited message.
		assertTrue(type("perm ctnt.reload", "/ctnt reload").startsWith("Successfully reloaded!"));
		assertTrue(type("perm crafttnt.use", "/crafttnt").contains("You lack gunpowder or sand."));
	}

	@Test
	public void listenerReceivesTheCraftAndReplacesTheItem() throws Exception {
		final List<TNTCraftEvent> events = new ArrayList<TNTCraftEvent>();
		start(null);
		// Registered after start, since start replaces the plug-in manager.
		Bukkit.getPluginManager().registerEvents(new Listener(){
			@EventHandler
			public void onCraft(TNTCraftEvent event){
				events.add(event);
				event.setItem(new ItemStack(Material.TNT, 3));
			}
		}, CraftTNT.get());
		assertTrue(type("perm crafttnt.use", "give SULPHUR 5", "give SAND 4", "/crafttnt").endsWith("inventory: TNT x3\n"));
		TNTCraftEvent event = events.get(0);
		// The order is total, without sand, with sand; the cost is 0 without an economy.
		assertEquals(Arrays.asList(1, 0, 1), Arrays.asList(event.getTotal(), event.getWithoutSand(), event.getWithSand()));
		assertEquals(0, event.getCost(), 0);
	}
}
