// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.block.data;

import org.bukkit.Material;

/** A copy of a block's material and properties; set it back with Block.setBlockData. */
public interface BlockData extends Cloneable {
	Material getMaterial();
}
