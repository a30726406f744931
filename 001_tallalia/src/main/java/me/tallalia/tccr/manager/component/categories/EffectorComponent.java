package me.tallalia.tccr.manager.component.categories;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.logging.Level;

import me.tallalia.tccr.TreasureLauncher;
import me.tallalia.tccr.manager.component.TreasureComponent;
import me.tallalia.tccr.manager.points.AbstractOpeningPoint;
import me.tallalia.utils.v6.json.JsonWrapper;

import org.bukkit.Bukkit;

/**
 * Component that decorates opening points. Each point gets its own animation which is ticked every
 * server tick.
 */
public abstract class EffectorComponent extends TreasureComponent {
	/**
	 * At most one animation per point.
	 */
	private final Map<AbstractOpeningPoint, SeparatedEffectorAnimation> animations = new ConcurrentHashMap<>();
	/**
	 * -1 means no timer is running yet. Once started, the timer is never cancelled here and keeps
	 * running while the map is empty.
	 */
	private int taskId = -1;

	public abstract void enableEffector(AbstractOpeningPoint point);

	public abstract void disableEffector(AbstractOpeningPoint point, boolean instant);

	/**
	 * Replaces the point's animation, if any, with a new one.
	 */
	public void addSeparatedEffectorAnimation(AbstractOpeningPoint point, Supplier<SeparatedEffectorAnimation> supplier) {
		// The old animation's remove runs before the supplier builds the new one.
		removeSeparatedEffectorAnimation(point, true);
		animations.put(point, supplier.get());

		if (taskId == -1) {
			// Ticks a snapshot, so animations added or removed during a pass take effect on the
			// next tick.
			taskId = Bukkit.getScheduler().runTaskTimer(TreasureLauncher.get(), () -> new ArrayList<>(animations.values()).forEach(animation -> {
				try {
					// A failure is logged and the other animations still tick. The failing one
					// stays in the map and is tried again every tick.
					animation.tick();
				} catch (Throwable t) {
					getLogger().log(Level.WARNING, "Effector animation failed to tick", t);
				}
			}), 1L, 1L).getTaskId();
		}
	}

	public void removeSeparatedEffectorAnimation(AbstractOpeningPoint point, boolean instant) {
		SeparatedEffectorAnimation animation = animations.get(point);
		// Does nothing for a point without an animation.
		if (animation != null) animation.remove(instant);
	}

	public abstract static class SeparatedEffectorAnimation {
		private final EffectorComponent mother;
		private final AbstractOpeningPoint point;

		/**
		 * @param parameters the point's parameters of this effector, read by the subclass
		 */
		public SeparatedEffectorAnimation(EffectorComponent mother, AbstractOpeningPoint point, JsonWrapper parameters) {
			// The parameters are not kept here.
			this.mother = mother;
			this.point = point;
		}

		public AbstractOpeningPoint getPoint() {
			return point;
		}

		/**
		 * Called every server tick while the animation is active.
		 */
		public abstract void tick();

		/**
		 * Stops ticking this animation.
		 */
		public void remove(boolean instant) {
			// Removes only while the point still maps to this instance, so removing a replaced
			// animation leaves its successor ticking.
			mother.animations.remove(point, this);
		}
	}
}
