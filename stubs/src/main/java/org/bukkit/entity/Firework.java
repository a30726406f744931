// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.standin.StandInServer;

/** A firework rocket; it detonates when told or when its flight (by power) ends. */
public class Firework extends Entity {
	private volatile FireworkMeta meta = new FireworkMeta();
	private int age;

	public Firework(Location location) {
		super(location, EntityType.FIREWORK);
	}

	public FireworkMeta getFireworkMeta() { return meta.clone(); }
	public void setFireworkMeta(FireworkMeta meta) { this.meta = meta.clone(); }

	/** Explodes now: prints the detonation and removes the rocket. */
	public void detonate() {
		if (isDead()) return;
		Location l = getLocation();
		StandInServer.get().print("[" + l.getWorld().getName() + "] firework detonated at " + StandInServer.xyz(l));
		remove();
	}

	@Override
	public void tick() {
		super.tick();
		if (++age >= 20 + 10 * meta.getPower()) detonate();
	}
}
