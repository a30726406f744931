package me.tallalia.tccr.manager.actions;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import me.tallalia.tccr.manager.storage.AbstractUser;

import org.bukkit.Location;

/**
 * Actions run one after another, in the order they were added.
 */
public class ActionChain {
	/**
	 * The getter returns this list itself, so changes made through it affect later runs.
	 */
	@Getter
	private final List<Action> actions = new ArrayList<>();

	public void addActions(List<Action> actions) {
		this.actions.addAll(actions);
	}

	public void execute(Location exec, Location mid, AbstractUser user) {
		// An exception thrown by one action stops the actions after it.
		actions.forEach(action -> action.execute(exec, mid, user));
	}

	/**
	 * @param afterwards run once every action has run
	 */
	public void execute(Location exec, Location mid, AbstractUser user, Runnable afterwards) {
		execute(exec, mid, user);
		// Not reached if any action throws.
		afterwards.run();
	}
}
