// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.block.data;

import org.bukkit.block.BlockFace;

/** Block data of a block that faces a direction (chests, stairs, furnaces, ...). */
public interface Directional extends BlockData {
	BlockFace getFacing();

	void setFacing(BlockFace facing);
}
