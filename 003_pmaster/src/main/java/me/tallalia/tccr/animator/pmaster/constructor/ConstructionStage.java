/*
 * Holds the blocks placed during one step of a ConstructionSession and switches them in the world
 * between their real form, white glass and removal. The session records placements and breaks here
 * and calls contains for its gaze and break checks. When saving, it reads getOffsets, which
 * measures each block against the session's middle.
 */
package me.tallalia.tccr.animator.pmaster.constructor;

import external.com.cryptomorin.xseries.XMaterial;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.tallalia.tccr.animator.pmaster.platform.VoxelOffset;
import me.tallalia.utils.v6.mc.blocks.BlockInfo;

import org.bukkit.Location;

public class ConstructionStage {

	/**
	 * Materials whose names contain FENCE, GLASS_PANE or BRICK_WALL, plus iron bars; these become
	 * panes rather than full glass, so the stage keeps their thin shape.
	 */
	private static final List<XMaterial> THIN_BLOCKS = new ArrayList<XMaterial>() {
		{
			Arrays.stream(XMaterial.values()).filter(material -> material.name().contains("FENCE")).forEach(this::add);
			add(XMaterial.IRON_BARS);
			Arrays.stream(XMaterial.values()).filter(material -> material.name().contains("GLASS_PANE")).forEach(this::add);
			Arrays.stream(XMaterial.values()).filter(material -> material.name().contains("BRICK_WALL")).forEach(this::add);
		}
	};

	private final ConstructionSession session;
	private final List<BlockInfo> blocks = new ArrayList<>();

	public ConstructionStage(ConstructionSession session) {
		this.session = session;
	}

	protected void placeBlock(Location location) {
		blocks.add(BlockInfo.define(location));
	}

	protected void breakBlock(Location location) {
		// List.remove drops the first matching entry and leaves the list unchanged when nothing
		// matches.
		blocks.remove(BlockInfo.define(location));
	}

	protected boolean contains(Location location) {
		return blocks.stream().anyMatch(info -> info.isAt(location));
	}

	protected void build() {
		blocks.forEach(info -> info.build(false));
	}

	protected void transformToGlass() {
		blocks.forEach(info -> {
			if (THIN_BLOCKS.contains(info.getMaterial())) {
				info.getBlock().setType(XMaterial.WHITE_STAINED_GLASS_PANE.parseMaterial());
			} else {
				info.getBlock().setType(XMaterial.WHITE_STAINED_GLASS.parseMaterial());
			}
		});
	}

	protected void clear() {
		// Unlike reset, clear keeps the entries, so getSize and getOffsets still report the stage
		// afterwards; reset destroys with true and empties the list.
		blocks.forEach(info -> info.destroy(false));
	}

	protected void reset() {
		blocks.forEach(info -> info.destroy(true));
		blocks.clear();
	}

	protected int getSize() {
		return blocks.size();
	}

	protected List<VoxelOffset> getOffsets() {
		List<VoxelOffset> offsets = new ArrayList<>();
		blocks.forEach(info -> {
			// Offsets are relative to the session's middle, which onPlace sets before the first
			// block reaches any stage.
			VoxelOffset voxel = VoxelOffset.define(session.getMiddle(), info.getLocation());
			voxel.attach(info);
			offsets.add(voxel);
		});
		return offsets;
	}

}
