/*
 * Runs a configured command as the server console, with %username% replaced by the opener's name
 * at each run.
 */
package me.tallalia.tccr.manager.actions.list;

import me.tallalia.tccr.manager.actions.Action;
import me.tallalia.tccr.manager.storage.AbstractUser;
import me.tallalia.utils.v6.dasha.DashaParser;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/**
 * {@code execute -c COMMAND}: a command run by the console.
 */
public class ExecuteAction extends Action {
	private final String command;

	public ExecuteAction(DashaParser parser) {
		// -c is required: when it is missing or empty this throws, and createAction logs the line
		// and returns null.
		this.command = parser.getNonEmptyValue("c", NullPointerException::new);
	}

	@Override
	public void execute(Location exec, Location mid, AbstractUser user) {
		Bukkit.dispatchCommand(Bukkit.getConsoleSender(), username(command, user));
	}
}
