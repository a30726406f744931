package me.tallalia.tccr.manager.actions.list;

import me.tallalia.tccr.manager.actions.Action;
import me.tallalia.tccr.manager.storage.AbstractUser;

import org.bukkit.Location;

/**
 * {@code thunderbolt}: a harmless lightning strike at the action's location.
 */
public class ThunderboltAction extends Action {
	@Override
	public void execute(Location exec, Location mid, AbstractUser user) {
		// A visual strike only, with no damage and no fire.
		exec.getWorld().strikeLightningEffect(exec);
	}
}
