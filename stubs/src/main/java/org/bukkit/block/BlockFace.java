// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.block;

/** A direction from a block to a neighbour. */
public enum BlockFace {
	/**
	 * Bukkit also has diagonal faces, which this enum lacks.
	 */
	NORTH(0, 0, -1), EAST(1, 0, 0), SOUTH(0, 0, 1), WEST(-1, 0, 0), UP(0, 1, 0), DOWN(0, -1, 0),
	SELF(0, 0, 0);

	private final int modX, modY, modZ;

	BlockFace(int modX, int modY, int modZ) {
		this.modX = modX;
		this.modY = modY;
		this.modZ = modZ;
	}

	public BlockFace getOppositeFace() {
		for (BlockFace face : values()) if (face.modX == -modX && face.modY == -modY && face.modZ == -modZ) return face;
		return SELF;
	}
}
