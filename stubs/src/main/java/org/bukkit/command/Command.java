// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.command;

/** A command with its usage text (from plugin.yml). */
public abstract class Command {
	private String usage = "";

	public String getUsage() { return usage; }
	public Command setUsage(String usage) { this.usage = usage; return this; }
}
