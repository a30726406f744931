// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.command;

/** Runs a command; returns false to have the usage shown. */
public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
