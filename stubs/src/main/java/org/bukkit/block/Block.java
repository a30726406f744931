// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.block;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.standin.BlockRecord;
import org.bukkit.standin.StandInBlockData;

/** A block position in a world; reads and writes what the world keeps there. */
public class Block {
	private final World world;
	private final int x, y, z;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() { return world; }
	public int getX() { return x; }
	public int getY() { return y; }
	public int getZ() { return z; }
	public Location getLocation() { return new Location(world, x, y, z); }

	public Material getType() {
		return world.blockRecord(x, y, z, false).type;
	}

	/** Sets the material; facing, axis and open go back to their defaults. */
	public void setType(Material type) {
		world.setBlockRecord(x, y, z, new BlockRecord(type));
	}

	public void setType(Material type, boolean applyPhysics) {
		// No physics run here whatever the flag; Bukkit updates neighbours when it is true.
		setType(type);
	}

	public BlockData getBlockData() {
		return StandInBlockData.of(world.blockRecord(x, y, z, false));
	}

	public void setBlockData(BlockData data) {
		BlockRecord old = world.blockRecord(x, y, z, false);
		BlockRecord record = StandInBlockData.toRecord(data);
		if (old.type == record.type) record.open = old.open;
		world.setBlockRecord(x, y, z, record);
	}

	public void setBlockData(BlockData data, boolean applyPhysics) {
		setBlockData(data);
	}

	/** A snapshot; chests give a Chest whose lid can be opened. */
	public BlockState getState() {
		switch (getType()) {
			case CHEST:
			case TRAPPED_CHEST:
			case ENDER_CHEST:
				return new Chest(this);
			default:
				return new BlockState(this);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Block)) return false;
		Block b = (Block) o;
		return b.world == world && b.x == x && b.y == y && b.z == z;
	}

	@Override
	public int hashCode() { return Objects.hash(world.getName(), x, y, z); }

	@Override
	public String toString() { return "Block{" + world.getName() + " " + x + " " + y + " " + z + " " + getType() + "}"; }
}
