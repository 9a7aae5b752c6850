// Stand-in for Bukkit's plug-in command: a command declared in plugin.yml and its executor.
package org.bukkit.command;

public class Command {

	private CommandExecutor executor;

	public void setExecutor(CommandExecutor executor){
		this.executor = executor;
	}

	public CommandExecutor getExecutor(){
		return executor;
	}
}
