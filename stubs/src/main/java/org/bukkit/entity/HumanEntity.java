// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.entity;

import org.bukkit.Location;

/** A human: a player, who can have an inventory open. */
public abstract class HumanEntity extends LivingEntity {
	protected HumanEntity(Location location) {
		super(location, EntityType.PLAYER);
	}
}
