// Stand-in for the Minecraft server API: part of the stand-in server written for this project.
package org.bukkit.standin;

import org.bukkit.Axis;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;

/** What the stand-in world keeps at one position: material, facing, axis, open flag. */
public final class BlockRecord {
	public Material type;
	public BlockFace facing;
	public Axis axis;
	public boolean open;

	/** A block of the material with its default facing (NORTH) or axis (Y) where it has one. */
	public BlockRecord(Material type) {
		this.type = type;
		this.facing = StandInBlockData.directional(type) ? BlockFace.NORTH : null;
		this.axis = StandInBlockData.orientable(type) ? Axis.Y : null;
	}

	/** e.g. "CHEST facing=NORTH open=false". */
	public String describe() {
		StringBuilder sb = new StringBuilder(type.name());
		if (facing != null) sb.append(" facing=").append(facing);
		if (axis != null) sb.append(" axis=").append(axis);
		if (StandInBlockData.lidded(type)) sb.append(" open=").append(open);
		return sb.toString();
	}
}
