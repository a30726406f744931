package me.tallalia.tccr.manager.actions;

import java.util.Collection;
import java.util.Collections;

import me.tallalia.tccr.manager.storage.AbstractUser;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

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

	/**
	 * A literal replacement of every occurrence, not a pattern match.
	 */
	protected static String username(String text, AbstractUser user) {
		return text.replace("%username%", user.getName());
	}

	/**
	 * @return every online player if broadcast, else the opener if online
	 */
	protected static Collection<? extends Player> recipients(boolean broadcast, AbstractUser user) {
		// Empty when not broadcasting and the opener is offline, so the action then reaches no
		// one.
		return broadcast ? Bukkit.getOnlinePlayers() : user.getPlayer().map(Collections::singletonList).orElse(Collections.emptyList());
	}
}
