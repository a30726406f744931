/*
 * Parses a particle name, a count and three comma-separated offsets once when the action is built.
 * Each run then displays that particle at the exec location through the Particles helper.
 */
package me.tallalia.tccr.manager.actions.list;

import me.tallalia.tccr.manager.actions.Action;
import me.tallalia.tccr.manager.storage.AbstractUser;
import me.tallalia.utils.v6.dasha.DashaParser;
import me.tallalia.utils.v6.mc.Particles;

import org.bukkit.Location;

/**
 * {@code particle --play NAME [-a AMOUNT] [--offset x,y,z]}: particles at the action's location,
 * spread by the offsets.
 */
public class ParticleAction extends Action {
	private final Particles particle;
	private final int amount;
	private final float offX, offY, offZ;

	public ParticleAction(DashaParser parser) {
		// The value must name a Particles constant exactly; otherwise valueOf throws
		// IllegalArgumentException.
		this.particle = Particles.valueOf(parser.getNonEmptyValue("play", NullPointerException::new));
		// A missing or empty -a gives 1; a value that is not a number throws
		// NumberFormatException.
		this.amount = parser.getValue("a").filter(s -> !s.isEmpty()).map(Integer::parseInt).orElse(1);
		// Defaults to 0,0,0; "0.5,1,0.5" gives offX 0.5, offY 1 and offZ 0.5. Fewer than three
		// parts throw an index exception, which createAction turns into null.
		String[] offset = parser.getValue("offset").filter(s -> !s.isEmpty()).orElse("0,0,0").split(",");
		this.offX = Float.parseFloat(offset[0]);
		this.offY = Float.parseFloat(offset[1]);
		this.offZ = Float.parseFloat(offset[2]);
	}

	@Override
	public void execute(Location exec, Location mid, AbstractUser user) {
		particle.display(offX, offY, offZ, 0F, amount, exec, 128);
	}
}
