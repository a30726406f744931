package me.tallalia.tccr.utils.g;

import me.tallalia.utils.v6.mc.Particles;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * A particle read from a spec: {@code NAME} is the particle kind of that name (see {@link Particles}),
 * {@code NAME#} is that kind in a colour that runs through the rainbow, one step per {@link #step()}.
 * Without a fixed step every display moves the colour on by itself; with a fixed step only
 * {@link #step()} does, so everything shown in between has the same colour.
 */
public class AParticle {

	/**
	 * Steps for one full turn of the rainbow.
	 */
	private static final int RAINBOW_STEPS = 100;

	private final Particles particle;
	private final boolean rainbow;
	private boolean fixedStep = false;
	private int step = 0;

	public AParticle(String spec) {
		this.rainbow = spec.endsWith("#");
		// "FLAME#" gives FLAME in rainbow colours. An unknown name throws
		// IllegalArgumentException.
		this.particle = Particles.valueOf(rainbow ? spec.substring(0, spec.length() - 1) : spec);
	}

	public AParticle setFixedStep(boolean fixedStep) {
		this.fixedStep = fixedStep;
		return this;
	}

	/**
	 * Moves the colour one step on.
	 */
	public AParticle step() {
		// Wraps from 99 back to 0, which is one full turn of hue.
		step = (step + 1) % RAINBOW_STEPS;
		return this;
	}

	public void display(Location location) {
		display(location, 1, null);
	}

	/**
	 * Shows {@code amount} particles at the location to {@code player} only, or to everyone when
	 * the player is null.
	 */
	public void display(Location location, int amount, Player player) {
		if (rainbow) {
			// Hue is step / 100, so step 0 gives pure red (255, 0, 0). The alpha byte is masked
			// off below.
			int rgb = java.awt.Color.HSBtoRGB((float) step / RAINBOW_STEPS, 1F, 1F);
			particle.display(new Particles.OrdinaryColor(rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255), location, amount, player);
		} else {
			particle.display(location, amount, player);
		}
		// Moved on after showing, so the next display gets the next colour.
		if (!fixedStep) step();
	}
}
