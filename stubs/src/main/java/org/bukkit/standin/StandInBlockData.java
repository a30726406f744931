// Stand-in for the Minecraft server API: part of the stand-in server written for this project.
package org.bukkit.standin;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

import org.bukkit.Axis;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Openable;
import org.bukkit.block.data.Orientable;

/** Block data objects of the stand-in: plain, directional, orientable, or directional and openable. */
public class StandInBlockData implements BlockData {
	protected final Material material;

	protected StandInBlockData(Material material) {
		this.material = material;
	}

	public static boolean directional(Material m) {
		String n = m.name();
		return n.endsWith("CHEST") && m != Material.CHEST_MINECART || n.endsWith("_STAIRS") || n.endsWith("_DOOR") || n.endsWith("_TRAPDOOR")
				|| n.endsWith("_FENCE_GATE") || n.endsWith("_WALL_SIGN") || n.endsWith("_WALL_HEAD") || n.endsWith("WALL_TORCH")
				|| n.endsWith("_BUTTON") || n.endsWith("_GLAZED_TERRACOTTA") || n.endsWith("_BED") || n.endsWith("SHULKER_BOX")
				|| Set.of("FURNACE", "DISPENSER", "DROPPER", "OBSERVER", "PISTON", "STICKY_PISTON", "HOPPER", "LADDER", "CARVED_PUMPKIN",
						"JACK_O_LANTERN", "LEVER", "ANVIL", "LECTERN", "END_ROD", "SMOKER", "BLAST_FURNACE", "BARREL", "GRINDSTONE",
						"STONECUTTER", "LOOM", "TRIPWIRE_HOOK", "END_PORTAL_FRAME", "CAMPFIRE", "BELL").contains(n);
	}

	public static boolean orientable(Material m) {
		String n = m.name();
		return n.endsWith("_LOG") || n.endsWith("_WOOD") || n.endsWith("_PILLAR") || n.endsWith("BASALT")
				|| Set.of("HAY_BLOCK", "BONE_BLOCK", "CHAIN", "NETHER_PORTAL").contains(n);
	}

	public static boolean openable(Material m) {
		String n = m.name();
		return n.endsWith("_DOOR") || n.endsWith("_TRAPDOOR") || n.endsWith("_FENCE_GATE");
	}

	/** Chests: their lid is opened through the block state (Lidded). */
	public static boolean lidded(Material m) {
		return m == Material.CHEST || m == Material.TRAPPED_CHEST || m == Material.ENDER_CHEST;
	}

	public static BlockData create(Material material) {
		return of(new BlockRecord(material));
	}

	public static BlockData of(BlockRecord r) {
		if (openable(r.type)) {
			Door d = new Door(r.type);
			d.facing = r.facing;
			d.open = r.open;
			return d;
		}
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
		if (data instanceof Openable) r.open = ((Openable) data).isOpen();
		return r;
	}

	@Override
	public Material getMaterial() { return material; }

	@Override
	public BlockData clone() { return of(toRecord(this)); }

	protected String properties() { return ""; }

	@Override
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

		@Override public void setFacing(BlockFace facing) { this.facing = facing; }

		@Override public Set<BlockFace> getFaces() {
			return EnumSet.of(BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST);
		}

		@Override protected String properties() { return "facing=" + facing.name().toLowerCase(Locale.ROOT); }
	}

	static class Door extends Dir implements Openable {
		boolean open;

		Door(Material m) { super(m); }

		@Override public boolean isOpen() { return open; }
		@Override public void setOpen(boolean open) { this.open = open; }
		@Override protected String properties() { return super.properties() + ",open=" + open; }
	}

	static class Ori extends StandInBlockData implements Orientable {
		Axis axis = Axis.Y;

		Ori(Material m) { super(m); }

		@Override public Axis getAxis() { return axis; }
		@Override public void setAxis(Axis axis) { this.axis = axis; }
		@Override public Set<Axis> getAxes() { return EnumSet.allOf(Axis.class); }
		@Override protected String properties() { return "axis=" + axis.name().toLowerCase(Locale.ROOT); }
	}
}
