// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.util.Vector;

/** An entity with eyes. */
public class LivingEntity extends Entity {
	public LivingEntity(Location location, EntityType type) {
		super(location, type);
	}

	public double getEyeHeight() {
		// This is fixed for every kind here. Bukkit's value depends on the entity's kind and pose.
		return 1.62;
	}

	public Location getEyeLocation() {
		return getLocation().add(0, getEyeHeight(), 0);
	}

	/**
	 * The first block along the look ray, within maxDistance blocks, whose material is not in
	 * transparent (null means air only); the last block looked through if none.
	 */
	public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
		Location eye = getEyeLocation();
		Vector dir = eye.getDirection();
		Block last = eye.getBlock();
		for (double d = 0; d <= maxDistance; d += 0.05) {
			Block block = eye.clone().add(dir.clone().multiply(d)).getBlock();
			if (block.equals(last) && d > 0) continue;
			last = block;
			Material type = block.getType();
			boolean see = transparent == null ? type.isAir() : transparent.contains(type);
			if (!see) return block;
		}
		return last;
	}
}
