package me.tallalia.tccr.manager.hologram;

import java.util.ArrayList;
import java.util.List;

import me.tallalia.tccr.manager.AbstractManager;

import org.bukkit.Location;

/**
 * Creates holograms and keeps every live one, so a reload (or the plug-in's shutdown) can remove
 * them all.
 */
public class HologramManager extends AbstractManager {
    /**
     * Every hologram created and not yet deleted. delete() takes itself out through forget().
     */
    private final List<TCCRHologram> holograms = new ArrayList<>();

    public TCCRHologram create(Location location) {
        TCCRHologram hologram = new TCCRHologram(this, location);
        holograms.add(hologram);
        return hologram;
    }

    void forget(TCCRHologram hologram) {
        holograms.remove(hologram);
    }

    /**
     * Deletes every hologram; their owners see them as deleted.
     */
    public void deleteAll() {
        // This iterates a copy because each delete() calls forget() and shrinks the list. Looping
        // over holograms itself would throw ConcurrentModificationException.
        new ArrayList<>(holograms).forEach(TCCRHologram::delete);
    }

    @Override
    public String getNameOfTheManager() {
        return "HologramManager";
    }

    @Override
    public boolean reload() {
        // A reload only deletes, so no hologram survives one.
        deleteAll();
        return true;
    }
}
