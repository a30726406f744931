// Stand-in for the Minecraft server API: part of the stand-in server written for this project.
package org.bukkit.standin;

import java.util.Locale;

import org.bukkit.Axis;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Orientable;

/** Block data objects of the stand-in: plain, directional or orientable. */
public class StandInBlockData implements BlockData {
	protected final Material material;

	protected StandInBlockData(Material material) {
		this.material = material;
	}

	public static boolean directional(Material m) {
		String n = m.name();
		return n.endsWith("CHEST") || n.endsWith("_STAIRS") || m == Material.LADDER;
	}

	public static boolean orientable(Material m) {
		return m.name().endsWith("_LOG");
	}

	/** Chests: their lid is opened through the block state (Lidded). */
	public static boolean lidded(Material m) {
		return m == Material.CHEST || m == Material.TRAPPED_CHEST || m == Material.ENDER_CHEST;
	}

	public static BlockData of(BlockRecord r) {
		if (directional(r.type)) {
			Dir d = new Dir(r.type);
			d.facing = r.facing;
			return d;
		}
		if (orientable(r.type)) {
			Ori o = new Ori(r.type);
			o.axis = r.axis;
			return o;
		}
		return new StandInBlockData(r.type);
	}

	public static BlockRecord toRecord(BlockData data) {
		BlockRecord r = new BlockRecord(data.getMaterial());
		if (data instanceof Directional) r.facing = ((Directional) data).getFacing();
		if (data instanceof Orientable) r.axis = ((Orientable) data).getAxis();
		return r;
	}

	@Override
	public Material getMaterial() { return material; }

	@Override
	public BlockData clone() { return of(toRecord(this)); }

	protected String properties() { return ""; }

	/**
	 * Only the facing or axis goes in the brackets, as in "minecraft:chest[facing=north]";
	 * Bukkit's string lists every state property of the block, such as a chest's type and
	 * waterlogged.
	 */
	public String getAsString() {
		String p = properties();
		return "minecraft:" + material.name().toLowerCase(Locale.ROOT) + (p.isEmpty() ? "" : "[" + p + "]");
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof StandInBlockData && ((StandInBlockData) o).getAsString().equals(getAsString());
	}

	@Override
	public int hashCode() { return getAsString().hashCode(); }

	@Override
	public String toString() { return getAsString(); }

	static class Dir extends StandInBlockData implements Directional {
		BlockFace facing = BlockFace.NORTH;

		Dir(Material m) { super(m); }

		@Override public BlockFace getFacing() { return facing; }

		/**
		 * Accepts any face, even UP for a chest; Bukkit throws IllegalArgumentException for a face
		 * the block cannot take.
		 */
		@Override public void setFacing(BlockFace facing) { this.facing = facing; }

		@Override protected String properties() { return "facing=" + facing.name().toLowerCase(Locale.ROOT); }
	}

	static class Ori extends StandInBlockData implements Orientable {
		Axis axis = Axis.Y;

		Ori(Material m) { super(m); }

		@Override public Axis getAxis() { return axis; }
		@Override public void setAxis(Axis axis) { this.axis = axis; }
		@Override protected String properties() { return "axis=" + axis.name().toLowerCase(Locale.ROOT); }
	}
}
