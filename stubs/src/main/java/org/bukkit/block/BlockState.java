// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

/** A snapshot of a block; update() writes the snapshot's material back. Chests' states are also Lidded. */
public class BlockState {
	protected final Block block;
	private Material type;

	public BlockState(Block block) {
		this.block = block;
		this.type = block.getType();
	}

	public Block getBlock() { return block; }
	public Material getType() { return type; }
	public void setType(Material type) { this.type = type; }
	public BlockData getBlockData() { return block.getBlockData(); }
	public Location getLocation() { return block.getLocation(); }
	public World getWorld() { return block.getWorld(); }
	public int getX() { return block.getX(); }
	public int getY() { return block.getY(); }
	public int getZ() { return block.getZ(); }

	public boolean update() {
		return update(false);
	}

	public boolean update(boolean force) {
		if (block.getType() != type) block.setType(type);
		return true;
	}
}
