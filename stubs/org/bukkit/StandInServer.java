// Stand-in for a Minecraft server, not a real one: it loads the plug-in that plugin.yml names, with one player,
// and runs the lines typed on standard input, printing the messages sent and the player's inventory after each.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {

	private final List<String> messages = new ArrayList<String>();
	public final Player player = new Player(messages);
	private final MemoryEconomy economy;
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final CommandSender console = new CommandSender(){
		public boolean hasPermission(String permission){
			return true;
		}

		public void sendMessage(String message){
			messages.add(message);
		}
	};

	/**
	 * Enables the plug-in with its data folder in pluginsFolder, and with Vault and this economy unless it is null.
	 */
	@SuppressWarnings("unchecked")
	public StandInServer(File pluginsFolder, MemoryEconomy economy) throws Exception {
		this.economy = economy;
		// Each construction replaces Bukkit's managers, dropping listeners and services of an
		// earlier server; Bukkit itself lets its server be set only once.
		Bukkit.pluginManager = new PluginManager();
		Bukkit.servicesManager = new ServicesManager();
		if (economy != null){
			Bukkit.pluginManager.enable("Vault");
			Bukkit.servicesManager.register(Economy.class, economy);
		}
		Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		for (Map.Entry<String, Map<String, Object>> entry : declared.entrySet()){
			Command command = new Command();
			commands.put(entry.getKey(), command);
			for (String alias : (List<String>) entry.getValue().get("aliases"))
				commands.put(alias, command);
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(new File(pluginsFolder, (String) description.get("name")), commands);
		plugin.onEnable();
	}

	/**
	 * Runs one typed line and returns the messages sent, a line each, then the player's inventory.
	 */
	public String type(String line){
		messages.clear();
		String[] words = line.trim().split(" +");
		CommandSender sender = player;
		if (words[0].equals("console")){
			sender = console;
			words = Arrays.copyOfRange(words, 1, words.length);
		}
		if (words[0].equals("give"))
			player.getInventory().addItem(new ItemStack(Material.valueOf(words[1]), Integer.parseInt(words[2])));
		else if (words[0].equals("perm"))
			player.addPermission(words[1]);
		else if (words[0].equals("money"))
			economy.setBalance(player, Double.parseDouble(words[1]));
		else if (words[0].startsWith("/") && commands.containsKey(words[0].substring(1))){
			Command command = commands.get(words[0].substring(1));
			// The boolean onCommand returns is ignored here; Bukkit sends the command's usage from
			// plugin.yml when it returns false and a usage is set.
			command.getExecutor().onCommand(sender, command, words[0].substring(1), Arrays.copyOfRange(words, 1, words.length));
		}else
			messages.add("Unknown command: " + line);
		StringBuilder out = new StringBuilder();
		for (String message : messages)
			out.append(message).append('\n');
		List<String> stacks = new ArrayList<String>();
		for (ItemStack stack : player.getInventory()){
			if (stack != null)
				stacks.add(stack.toString());
		}
		return out + "inventory: " + String.join(", ", stacks) + "\n";
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File("plugins"), Arrays.asList(args).contains("vault") ? new MemoryEconomy() : null);
		PrintStream out = new PrintStream(System.out, true, "UTF-8");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line = in.readLine(); line != null; line = in.readLine()){
			try{
				out.print(server.type(line));
			}catch (RuntimeException e){
				out.println(e);
			}
		}
	}
}
