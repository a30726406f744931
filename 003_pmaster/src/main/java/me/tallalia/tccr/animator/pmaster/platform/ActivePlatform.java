/*
 * Places a platform layout at a start location and derives from it the occupied block space and a
 * restorer for that space.
 */
package me.tallalia.tccr.animator.pmaster.platform;

import lombok.Getter;

import org.bukkit.Location;

@Getter
public class ActivePlatform {

    private final PlatformInfo info;
    private final Location start;
    private final PlatformSpace space;
    private final SpaceRestorer restorer;

    public ActivePlatform(PlatformInfo info, Location start) {
        this.info = info;
        this.start = start;
        this.space = info.createSpace(start);
        // This must come after the space is assigned, because the restorer reads getSpace() in its
        // constructor.
        this.restorer = new SpaceRestorer(this);
    }

}
