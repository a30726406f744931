package me.tallalia.tccr.manager.hologram;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.Getter;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Lines of text and items held by invisible small armor stands, stacked downward from the
 * hologram's location: a text line is the stand's visible custom name, an item line its helmet.
 */
public class TCCRHologram {
    /**
     * Vertical distance between two lines.
     */
    public static final double LINE_HEIGHT = 0.3;

    private final HologramManager manager;
    /**
     * Stands in line order; the stand at index i sits i * LINE_HEIGHT below location.
     */
    private final List<ArmorStand> lines = new ArrayList<>();
    /**
     * Who should see the hologram: the players shown or hidden it explicitly, everyone else when it
     * is visible by default. Only recorded: the stands are not hidden per player (the stand-in
     * server cannot hide an entity from one player).
     */
    private final Set<Player> shown = new HashSet<>();
    private final Set<Player> hidden = new HashSet<>();
    private Location location;
    private boolean visibleByDefault = true;
    @Getter
    private boolean deleted = false;

    TCCRHologram(HologramManager manager, Location location) {
        this.manager = manager;
        // Cloned so that later changes to the caller's Location cannot move the hologram.
        this.location = location.clone();
    }

    public void appendTextLine(String text) {
        ArmorStand stand = spawnLine();
        stand.setCustomName(text);
        stand.setCustomNameVisible(true);
    }

    public void appendItemLine(ItemStack item) {
        ArmorStand stand = spawnLine();
        stand.setCustomNameVisible(false);
        stand.setHelmet(item);
    }

    private ArmorStand spawnLine() {
        // The new line's index is the current count, so the third line (index 2) goes 0.6 below
        // the location.
        ArmorStand stand = location.getWorld().spawn(lineLocation(lines.size()), ArmorStand.class);
        // No gravity, so the line stays where it was placed.
        stand.setGravity(false);
        stand.setVisible(false);
        stand.setSmall(true);
        stand.setMarker(true);
        lines.add(stand);
        return stand;
    }

    private Location lineLocation(int line) {
        return location.clone().add(0, -line * LINE_HEIGHT, 0);
    }

    public void teleport(Location location) {
        // Every stand is re-placed relative to the new location, so the spacing between lines is
        // kept.
        this.location = location.clone();
        for (int i = 0; i < lines.size(); i++) {
            lines.get(i).teleport(lineLocation(i));
        }
    }

    public void setVisibleByDefault(boolean visibleByDefault) {
        this.visibleByDefault = visibleByDefault;
    }

    public void showTo(Player player) {
        // A player is in at most one of shown and hidden.
        hidden.remove(player);
        shown.add(player);
    }

    public void hideTo(Player player) {
        shown.remove(player);
        hidden.add(player);
    }

    /**
     * Removes the stands; the hologram is unusable afterwards.
     */
    public void delete() {
        // A second call does nothing, so deleteAll() and the owner may both delete the same
        // hologram.
        if (deleted) {
            return;
        }
        deleted = true;
        lines.forEach(ArmorStand::remove);
        lines.clear();
        // This is the last step, after the stands are gone.
        manager.forget(this);
    }
}
