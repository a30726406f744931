/*
 * Registers the floating effector under the alias "floateff". Enabling a point adds one
 * FloatingAnimation built from the point's "floateff" parameter section, and disabling removes it
 * with the given instant flag. onEnable does nothing and generateResources always returns false.
 */
package me.tallalia.tccr.effector.floating;

import me.tallalia.tccr.manager.component.ComponentCategory;
import me.tallalia.tccr.manager.component.ComponentDescription;
import me.tallalia.tccr.manager.component.categories.EffectorComponent;
import me.tallalia.tccr.manager.points.AbstractOpeningPoint;

@ComponentDescription(name = "FloatingEffector", alias = "floateff", category = ComponentCategory.EFFECTOR, version = "1.0/98", author = "ExampleAuthor")
public class FloatingEffectorComponent extends EffectorComponent {

    @Override
    protected void onEnable() {
    }

    @Override
    public void enableEffector(AbstractOpeningPoint point) {
        // The supplier puts off building the animation, and so spawning the stand, until the base
        // class calls it.
        addSeparatedEffectorAnimation(point, () -> new FloatingAnimation(this, point, point.getParameters().sub("floateff")));
    }

    @Override
    public void disableEffector(AbstractOpeningPoint point, boolean instant) {
        removeSeparatedEffectorAnimation(point, instant);
    }

    @Override
    public boolean generateResources(boolean overwrite) {
        return false;
    }

}
