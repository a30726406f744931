// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.command;

/** The server console as a command sender; it has every permission. */
public interface ConsoleCommandSender extends CommandSender {
}
