// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.entity;

import org.bukkit.Location;

/** A lightning strike; the stand-in's strikes are effects only and are not kept in the world. */
public class LightningStrike extends Entity {
	public LightningStrike(Location location) {
		super(location, EntityType.LIGHTNING);
	}
}
