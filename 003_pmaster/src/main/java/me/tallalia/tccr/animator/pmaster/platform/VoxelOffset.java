package me.tallalia.tccr.animator.pmaster.platform;

import java.util.Objects;

import me.tallalia.utils.v6.mc.blocks.BlockInfo;

import org.bukkit.Location;

/**
 * A block position relative to a platform's start (its middle block), with the block that goes
 * there. Written as "x_y_z", e.g. "-2_0_1", which is a JSON key of the platform files. Two offsets
 * are equal when their positions are, whatever block they carry.
 */
public class VoxelOffset {

    private final int x, y, z;
    /**
     * Not part of equals or hashCode, so attaching a block never changes an offset's place in a
     * set or map.
     */
    private BlockInfo block;

    /**
     * Reads "x_y_z", as {@link #toString()} writes it.
     */
    public VoxelOffset(String offset) {
        // "-2_0_1" gives (-2, 0, 1); fewer than three parts throws ArrayIndexOutOfBoundsException,
        // a non-number NumberFormatException.
        String[] parts = offset.trim().split("_");
        this.x = Integer.parseInt(parts[0]);
        this.y = Integer.parseInt(parts[1]);
        this.z = Integer.parseInt(parts[2]);
    }

    private VoxelOffset(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * The offset of {@code location}'s block from {@code middle}'s block.
     */
    public static VoxelOffset define(Location middle, Location location) {
        // Block coordinates only: middle 10.5 65 5.9 and location 12.2 65 5.1 give "2_0_0".
        return new VoxelOffset(location.getBlockX() - middle.getBlockX(), location.getBlockY() - middle.getBlockY(), location.getBlockZ() - middle.getBlockZ());
    }

    public VoxelOffset attach(BlockInfo block) {
        this.block = block;
        return this;
    }

    public BlockInfo getBlock() {
        return block;
    }

    /**
     * @return the location of this offset's block for a platform started at {@code start}'s block
     */
    public Location apply(Location start) {
        // Fractions, yaw and pitch are dropped: start 10.7 65 5.2 with "2_0_0" gives 12 65 5.
        return new Location(start.getWorld(), start.getBlockX() + x, start.getBlockY() + y, start.getBlockZ() + z);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VoxelOffset)) return false;
        VoxelOffset other = (VoxelOffset) o;
        return x == other.x && y == other.y && z == other.z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y, z);
    }

    @Override
    public String toString() {
        return x + "_" + y + "_" + z;
    }
}
