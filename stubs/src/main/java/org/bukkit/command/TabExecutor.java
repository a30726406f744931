// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.command;

/** Both a CommandExecutor and a TabCompleter. */
public interface TabExecutor extends CommandExecutor, TabCompleter {
}
