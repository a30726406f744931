// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.command;

/** A command (from plugin.yml). */
public abstract class Command {
}
