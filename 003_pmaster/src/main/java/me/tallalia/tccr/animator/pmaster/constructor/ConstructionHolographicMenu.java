/*
 * Provides a floating wheel menu, placed two blocks in front of the builder's eyes, that
 * ConstructionSession fills with its buttons. Each tick it advances its rotation, follows the
 * player's gaze while grabbed, and then draws a redstone particle at each guidance cursor. The
 * middle element toggles the grab: grabbing records the current eye-to-wheel distance, and
 * releasing leaves the wheel where it last was.
 */
package me.tallalia.tccr.animator.pmaster.constructor;

import java.util.ArrayList;
import java.util.List;

import me.tallalia.tccr.manager.messages.TreasureMessages;
import me.tallalia.tccr.utils.Utils;
import me.tallalia.tccr.utils.g.AParticle;
import me.tallalia.tccr.utils.ihw.InteractiveHolographicWheel;
import me.tallalia.tccr.utils.ihw.InteractiveWheelElement;

import org.bukkit.Location;

public class ConstructionHolographicMenu extends InteractiveHolographicWheel {

	private final AParticle reaction = new AParticle("REDSTONE");
	private boolean grasped = false;
	private double gripDistance;

	public ConstructionHolographicMenu(ConstructionSession session) {
		setWheelSize(1024);
		setVerticalTracking(true);
		setHorizontalTracking(true);
		setPlayer(session.getBuilder());
		setSpacing(0);
		setInteractiveRadius(0.4);
		setRadius(2);
		Location eye = player.getEyeLocation().clone();
		setLocation(eye.clone().add(eye.getDirection().multiply(2)));
		setMidElement(new InteractiveWheelElement(0.2) {
			@Override
			protected List<Object> content() {
				return new ArrayList<Object>() {
					{
						add(TreasureMessages.string("pmaster.construction.menu.grab"));
					}
				};
			}

			@Override
			protected void click() {
				if (grasped) {
					grasped = false;
				} else {
					grasped = true;
					// Measured once on grab, so the wheel keeps that distance while it follows
					// where the player looks.
					gripDistance = ConstructionHolographicMenu.this.player.getEyeLocation().distance(ConstructionHolographicMenu.this.getWheel().getLocation());
				}
			}
		});
	}

	@Override
	public void tick() {
		// Rotation advances one step per tick, passed through Utils.rotation with the 1024 wheel
		// size.
		setRotation(Utils.rotation(rotation + 1, wheelSize));
		if (grasped) {
			Location eye = player.getEyeLocation().clone();
			// Uses the eye direction, so the wheel is carried along the line of sight at the
			// grabbed distance.
			setLocation(eye.clone().add(eye.getDirection().multiply(gripDistance)));
		}
		super.tick();
		getGuidance().forEach(element -> reaction.display(element.getGuidanceCursor(), 3, player));
	}

	@Override
	public void despawn() {
		super.despawn();
	}
}
