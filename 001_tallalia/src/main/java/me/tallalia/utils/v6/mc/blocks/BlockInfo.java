package me.tallalia.utils.v6.mc.blocks;

import external.com.cryptomorin.xseries.XMaterial;

import java.util.List;
import java.util.Objects;

import me.tallalia.utils.v6.dasha.DashaParser;
import me.tallalia.utils.v6.mc.FuckingUtils;

import org.bukkit.Axis;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Lidded;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Orientable;

/**
 * A block kind (material, and the facing or axis where it has one), optionally attached to a
 * location. It can be read from the world ({@link #define(Location)}) or from text
 * ({@link #assemble(String)}, the form {@link #toString()} writes), and built back there. The
 * {@code physics} flags are the host's apply-physics flag for the change. Two infos are equal when
 * they are attached to the same block position.
 */
public class BlockInfo implements Cloneable {

    private final XMaterial material;
    private final BlockFace facing;
    private final Axis axis;
    /**
     * Not final: assemble() leaves it null until attach(), and getBlock() and everything built on
     * it need it set.
     */
    private Location location;

    private BlockInfo(XMaterial material, BlockFace facing, Axis axis, Location location) {
        this.material = material;
        this.facing = facing;
        this.axis = axis;
        this.location = location;
    }

    /**
     * Reads the block at the location as it is now, attached to that block's position.
     */
    public static BlockInfo define(Location location) {
        return define(location.getBlock());
    }

    /**
     * Reads the block as it is now, attached to its position.
     */
    public static BlockInfo define(Block block) {
        BlockData data = block.getBlockData();
        // Facing and axis are kept only for block data that has them; otherwise they are null.
        BlockFace facing = data instanceof Directional ? ((Directional) data).getFacing() : null;
        Axis axis = data instanceof Orientable ? ((Orientable) data).getAxis() : null;
        // The block's location has whole coordinates, so equality and the string form use the
        // block position.
        return new BlockInfo(XMaterial.matchXMaterial(block.getType()), facing, axis, block.getLocation());
    }

    /**
     * Reads "MATERIAL [-f FACING] [-a AXIS]", e.g. "CHEST -f NORTH" or "OAK_LOG -a Y"; the result
     * is not attached to a location.
     *
     * @throws IllegalArgumentException for an unknown material, facing or axis
     */
    public static BlockInfo assemble(String description) {
        // The material is the first word after trimming: "CHEST -f NORTH" gives "CHEST".
        String name = description.trim().split(" ")[0];
        XMaterial material = XMaterial.matchXMaterial(name).orElseThrow(() -> new IllegalArgumentException("Unknown material \"" + name + "\" in \"" + description + "\""));
        DashaParser parser = new DashaParser(description.trim());
        // Empty values count as none. Other values are upper-cased, so "-f north" works.
        BlockFace facing = parser.getValue("f").filter(s -> !s.isEmpty()).map(s -> BlockFace.valueOf(s.trim().toUpperCase())).orElse(null);
        Axis axis = parser.getValue("a").filter(s -> !s.isEmpty()).map(s -> Axis.valueOf(s.trim().toUpperCase())).orElse(null);
        return new BlockInfo(material, facing, axis, null);
    }

    /**
     * Attaches this info to the block position of {@code location}.
     */
    public BlockInfo attach(Location location) {
        // Stores the block's own location, so a point inside the block and its corner attach
        // alike.
        this.location = location.getBlock().getLocation();
        return this;
    }

    @Override
    public BlockInfo clone() {
        // The location is cloned because getLocation() hands out the field itself.
        return new BlockInfo(material, facing, axis, location == null ? null : location.clone());
    }

    /**
     * Sets this block (material, facing, axis) in the world at its location.
     */
    public void build(boolean physics) {
        Material type = material.parseMaterial();
        // parseMaterial() is null for a material this server lacks, and then nothing is built.
        if (type == null) return;
        Block block = getBlock();
        // The type is set first, so the block data read next belongs to the new material.
        block.setType(type, physics);
        if (facing != null || axis != null) {
            BlockData data = block.getBlockData();
            if (facing != null && data instanceof Directional) ((Directional) data).setFacing(facing);
            if (axis != null && data instanceof Orientable) ((Orientable) data).setAxis(axis);
            // Facing or axis are dropped where the new block data has no such property.
            block.setBlockData(data, physics);
        }
    }

    /**
     * Removes the block at the location (sets air); this info keeps its material.
     */
    public void destroy(boolean physics) {
        getBlock().setType(Material.AIR, physics);
    }

    /**
     * Sets another material at the location; this info keeps its own, so {@link #build(boolean)}
     * puts the original back.
     */
    public void replace(XMaterial material) {
        Material type = material.parseMaterial();
        // Unlike build and destroy, this uses the host's default physics.
        if (type != null) getBlock().setType(type);
    }

    /**
     * Opens or closes the lid of the block at the location, if it has one (chests).
     */
    public void open(boolean open) {
        BlockState state = getBlock().getState();
        if (state instanceof Lidded) {
            if (open) ((Lidded) state).open();
            else ((Lidded) state).close();
        }
    }

    /**
     * @return true if the location lies in this info's block
     */
    public boolean isAt(Location location) {
        return FuckingUtils.sameBlock(this.location, location);
    }

    /**
     * @return true if any of the locations lies in this info's block
     */
    public boolean isIn(List<Location> locations) {
        return FuckingUtils.contains(locations, location);
    }

    /**
     * @return true if the world holds this info's material at its location
     */
    public boolean checkAttached() {
        return location != null && isBlockMaterialMatchesWith(material);
    }

    /**
     * @return true if the block now at the location is of the given material
     */
    public boolean isBlockMaterialMatchesWith(XMaterial material) {
        // Compares the host type's name with the XMaterial name, so it matches only where both
        // spell the material alike.
        return getBlock().getType().name().equals(material.name());
    }

    /**
     * @return the facing, or {@link BlockFace#SELF} for a block without one
     */
    public BlockFace getFace() {
        return facing == null ? BlockFace.SELF : facing;
    }

    public XMaterial getMaterial() {
        return material;
    }

    /**
     * @return the world's block at the location
     */
    public Block getBlock() {
        return location.getBlock();
    }

    public Location getLocation() {
        return location;
    }

    /**
     * @return the location as {@link FuckingUtils#blockLocation2str(Location)} writes it
     */
    public String getLocationAsString() {
        return FuckingUtils.blockLocation2str(location);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BlockInfo)) return false;
        BlockInfo other = (BlockInfo) o;
        // Unattached infos equal each other only with the same material; an attached and an
        // unattached info are never equal.
        if (location == null || other.location == null) return location == other.location && material == other.material;
        // Attached infos compare by block alone; material, facing and axis do not count.
        return isAt(other.location);
    }

    @Override
    public int hashCode() {
        // Hashes what equals compares: the material when unattached, the world name and block
        // coordinates when attached.
        if (location == null) return Objects.hashCode(material);
        return Objects.hash(location.getWorld() == null ? null : location.getWorld().getName(), location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    /**
     * "MATERIAL [-f FACING] [-a AXIS]", which {@link #assemble(String)} reads back.
     */
    @Override
    public String toString() {
        // The location is not written; "OAK_LOG -a Y" is a log along Y.
        return material.name() + (facing != null ? " -f " + facing.name() : "") + (axis != null ? " -a " + axis.name() : "");
    }
}
