/*
 * Holds one frame passed from Wheel.async() to tick(): slot and trail positions, the click, open
 * and lock flags, and a hologram index to delete, where -1 means none. clean() empties both
 * position lists.
 */
package me.tallalia.tccr.animator.wheel;

import java.util.ArrayList;
import java.util.List;

import me.tallalia.tccr.manager.sessions.AnimationShot;

import org.bukkit.Location;

public class WheelAnimationShot extends AnimationShot{
    
    public final List<Location> awardsPositions = new ArrayList<>();
    public final List<Location> trailsPositions = new ArrayList<>();
    
    public boolean click = false;
    public boolean open = false;
    public int removal = -1;
    public boolean lockAward = false;
    
    @Override
    protected void clean() {
        awardsPositions.clear();
        trailsPositions.clear();
    }
    
}
