/*
 * Registers the wheel animator as a component with the alias wheel, flags it as needing an opening
 * point, and builds a Wheel session for each opening.
 */
package me.tallalia.tccr.animator.wheel;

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
        name = "WheelAnimator",
        alias = "wheel",
        category = ComponentCategory.ANIMATOR,
        version = "1.0/125",
        author = "Kestrel")
public class WheelComponent extends AnimatorComponent {

    @Override
    public AbstractSession createAnimator(SessionProcessor processor, AbstractUser user, BoxUnit box, KeyUnit key, AbstractOpeningPoint point) {
        // The session starts at the point's opening location, chosen with the box's safe() value.
        return new Wheel(processor, user, box, key, point, point.getOpeningLocation(box.safe()));
    }
    
    @Override
    protected void onEnable() {
        // Wheel reads the opening point's block for its yaw and block changes, so the animator is
        // marked as requiring an opening point.
        this.booleans().set("requiresOpeningPoint", true);
    }

    @Override
    public boolean generateResources(boolean overwrite) {
        // Writes the example box file wheelex.yml into boxes, honouring overwrite, and always
        // reports success.
        this.writeSimilarResource("wheelex.yml", "boxes", overwrite);
        return true;
    }

}
