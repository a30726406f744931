/*
 * Holds the world block positions a placed platform covers, as strings produced by
 * blockLocation2str, and answers membership and overlap checks against other spaces.
 */
package me.tallalia.tccr.animator.pmaster.platform;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import me.tallalia.utils.v6.mc.FuckingUtils;

import org.bukkit.Location;

public class PlatformSpace {

    private final List<String> space = new ArrayList<>();

    protected PlatformSpace(PlatformInfo platformInfo, Location start) {
        // Voxels are first gathered in a HashSet, so entries equal as VoxelOffset are offset from
        // start only once.
        new HashSet<>(platformInfo.getVoxels())
                .stream()
                .map(voxel -> voxel.apply(start))
                .map(FuckingUtils::blockLocation2str)
                .forEach(space::add);
    }

    public boolean isIn(Location location) {
        return isIn(FuckingUtils.blockLocation2str(location));
    }

    private boolean isIn(String location) {
        // Membership is a linear scan over the stored strings.
        return space.stream().anyMatch(in -> in.equals(location));
    }

    public boolean hasIntersectionsWith(PlatformSpace space) {
        // Returns true as soon as any position of this space is inside the other space.
        return this.space.stream().anyMatch(space::isIn);
    }

    public List<Location> getLocations() {
        return space.stream().map(FuckingUtils::str2location).collect(Collectors.toList());
    }

}
