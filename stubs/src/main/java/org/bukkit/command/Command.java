// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/** A named command with aliases, description, usage and permission (from plugin.yml). */
public abstract class Command {
	private final String name;
	private List<String> aliases = new ArrayList<>();
	private String description = "", usage = "", permission;

	protected Command(String name) {
		this.name = name;
	}

	/** Runs the command; true when it was handled. */
	public abstract boolean execute(CommandSender sender, String label, String[] args);

	/** Suggestions for the last argument. */
	public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
		return new ArrayList<>();
	}

	public String getName() { return name; }
	public List<String> getAliases() { return aliases; }
	public Command setAliases(List<String> aliases) { this.aliases = new ArrayList<>(aliases); return this; }
	public String getDescription() { return description; }
	public Command setDescription(String description) { this.description = description; return this; }
	public String getUsage() { return usage; }
	public Command setUsage(String usage) { this.usage = usage; return this; }
	public String getPermission() { return permission; }
	public void setPermission(String permission) { this.permission = permission; }

	public String getLabel() { return name; }
}
