// Stand-in for Bukkit's JavaPlugin: its data folder, its config.yml and its commands.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.configuration.Configuration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {

	private File configFile;
	private Map<String, Command> commands;
	private Configuration config;

	/**
	 * Called by the stand-in server before onEnable.
	 */
	public void init(File dataFolder, Map<String, Command> commands){
		this.configFile = new File(dataFolder, "config.yml");
		this.commands = commands;
	}

	public void onEnable(){
	}

	public Command getCommand(String name){
		return commands.get(name);
	}

	public void saveDefaultConfig(){
		if (configFile.exists())
			return;
		try{
			configFile.getParentFile().mkdirs();
			Files.copy(getClass().getResourceAsStream("/config.yml"), configFile.toPath());
		}catch (IOException e){
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Reads the file alone; Bukkit also sets the bundled config.yml as defaults, so keys missing
	 * here fall back to it.
	 */
	public void reloadConfig(){
		try{
			Map<?, ?> root = new Yaml().load(new String(Files.readAllBytes(configFile.toPath()), StandardCharsets.UTF_8));
			config = new Configuration(root);
		}catch (IOException e){
			throw new UncheckedIOException(e);
		}
	}

	public Configuration getConfig(){
		if (config == null)
			reloadConfig();
		return config;
	}
}
