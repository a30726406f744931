// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** A command declared in a plug-in's plugin.yml, run by the executor the plug-in sets. */
public final class PluginCommand extends Command {
	private final Plugin owner;
	private CommandExecutor executor;
	private TabCompleter completer;

	public PluginCommand(Plugin owner) {
		this.owner = owner;
	}

	public boolean execute(CommandSender sender, String label, String[] args) {
		if (executor == null || !owner.isEnabled()) return false;
		boolean handled = executor.onCommand(sender, this, label, args);
		if (!handled && !getUsage().isEmpty()) {
			for (String line : getUsage().replace("<command>", label).split("\n")) sender.sendMessage(line);
		}
		return handled;
	}

	public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
		TabCompleter tc = completer != null ? completer : executor instanceof TabCompleter ? (TabCompleter) executor : null;
		List<String> result = tc == null ? null : tc.onTabComplete(sender, this, alias, args);
		return result == null ? new ArrayList<>() : result;
	}

	public Plugin getPlugin() { return owner; }
	public void setExecutor(CommandExecutor executor) { this.executor = executor; }
	public void setTabCompleter(TabCompleter completer) { this.completer = completer; }
}
