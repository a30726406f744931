/*
 * Registers the circular explosion animator. It marks the animator as needing an opening point,
 * writes its sample box resource, and creates a CircularExplosion session for each opening.
 */
package me.tallalia.tccr.animator.ciex;

import me.tallalia.tccr.manager.component.ComponentCategory;
import me.tallalia.tccr.manager.component.ComponentDescription;
import me.tallalia.tccr.manager.component.categories.AnimatorComponent;
import me.tallalia.tccr.manager.points.AbstractOpeningPoint;
import me.tallalia.tccr.manager.sessions.AbstractSession;
import me.tallalia.tccr.manager.sessions.SessionProcessor;
import me.tallalia.tccr.manager.storage.AbstractUser;
import me.tallalia.tccr.manager.units.BoxUnit;
import me.tallalia.tccr.manager.units.KeyUnit;

@ComponentDescription(
		name = "CircularExplosionAnimator",
		alias = "circuexp",
		category = ComponentCategory.ANIMATOR,
		version = "1.7/102",
		author = "ExampleDev"
		)
public class CircularExplosionComponent extends AnimatorComponent {
	
	@Override
	protected void onEnable() {
		// Marks this animator as needing an opening point; createAnimator relies on the point for
		// the session's location.
		booleans().set("requiresOpeningPoint", true);
	}
	
	@Override
	public boolean generateResources(boolean overwrite) {
		// Copies ciexanex.yml into boxes and passes overwrite through. It reports success without
		// checking the copy.
		writeSimilarResource("ciexanex.yml", "boxes", overwrite);
		return true;
	}
	
	@Override
	public AbstractSession createAnimator(SessionProcessor processor, AbstractUser user, BoxUnit box, KeyUnit key, AbstractOpeningPoint point) {
		// The session starts at the point's opening location for box.safe().
		return new CircularExplosion(processor, user, box, key, point, point.getOpeningLocation(box.safe()));
	}
	
}
