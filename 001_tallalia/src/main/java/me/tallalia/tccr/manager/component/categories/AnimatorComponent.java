package me.tallalia.tccr.manager.component.categories;

import me.tallalia.tccr.manager.component.TreasureComponent;
import me.tallalia.tccr.manager.points.AbstractOpeningPoint;
import me.tallalia.tccr.manager.sessions.AbstractSession;
import me.tallalia.tccr.manager.sessions.SessionProcessor;
import me.tallalia.tccr.manager.storage.AbstractUser;
import me.tallalia.tccr.manager.units.BoxUnit;
import me.tallalia.tccr.manager.units.KeyUnit;

/**
 * Component that creates the session (animation) of a box whose animator alias is its own.
 */
public abstract class AnimatorComponent extends TreasureComponent {
	/**
	 * Called once per opening; returns the session that plays this box's animation for the user at
	 * the point.
	 */
	public abstract AbstractSession createAnimator(SessionProcessor processor, AbstractUser user, BoxUnit box, KeyUnit key, AbstractOpeningPoint point);
}
