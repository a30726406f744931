package me.tallalia.tccr.manager.actions;

import me.tallalia.tccr.manager.storage.AbstractUser;

import org.bukkit.Location;

/**
 * One action of a unit file line, created by {@link ActionManager#createAction(String)}.
 */
public abstract class Action {
	/**
	 * @param exec where the action happens (e.g. the chest or the award's spot)
	 * @param mid  middle of the session
	 * @param user the opener
	 */
	public abstract void execute(Location exec, Location mid, AbstractUser user);

	protected static String username(String text, AbstractUser user) {
		return text.replace("%username%", user.getName());
	}
}
