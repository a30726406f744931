/*
 * Holds one animation frame's particle locations: dots on the ring and points on lines toward the
 * middle. clean() empties both lists.
 */
package me.tallalia.tccr.animator.ciex;

import java.util.ArrayList;
import java.util.List;

import me.tallalia.tccr.manager.sessions.AnimationShot;

import org.bukkit.Location;

public class CircularAnimationShot extends AnimationShot {
	
	public final List<Location> locationsOuter = new ArrayList<>();
	public final List<Location> locationsLines = new ArrayList<>();
	
	@Override
	protected void clean() {
		this.locationsOuter.clear();
		this.locationsLines.clear();
	}
	
}
