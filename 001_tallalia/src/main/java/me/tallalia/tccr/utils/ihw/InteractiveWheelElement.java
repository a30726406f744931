package me.tallalia.tccr.utils.ihw;

import java.util.List;

import me.tallalia.tccr.TCCR;
import me.tallalia.tccr.manager.hologram.TCCRHologram;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * One entry of an {@link InteractiveHolographicWheel}: a hologram built from {@link #content()}
 * (Strings become text lines, ItemStacks item lines) placed by the wheel on its ring, shown only
 * to the wheel's player; {@link #click()} runs when the player clicks while looking at it.
 */
public abstract class InteractiveWheelElement {
    /**
     * Height of the hologram's top line above the element's place; negative centres the lines on
     * it.
     */
    private final double height;
    InteractiveHolographicWheel wheel;
    /**
     * Link id that {@link InteractiveHolographicWheel#executeLinkAction(int, Object...)} addresses,
     * -1 for none.
     */
    int link = -1;
    private Location location;
    private TCCRHologram hologram;
    private int lines;
    /**
     * Point of the player's look ray nearest to this element, set when the player looks at it.
     */
    private Location guidanceCursor;

    public InteractiveWheelElement() {
        // A height of -1 centres the lines on the place.
        this(-1);
    }

    public InteractiveWheelElement(double height) {
        this.height = height;
    }

    /**
     * Lines of the hologram, read each time it is spawned.
     */
    protected abstract List<Object> content();

    protected abstract void click();

    /**
     * Called through the wheel's executeLinkAction with the link attached by this element.
     */
    protected void executeAction(Object... params) {
    }

    protected void attachLink(int link) {
        this.link = link;
    }

    /**
     * Moves the element to its place on the wheel, spawning it if it is not shown.
     */
    void place(Location location) {
        this.location = location.clone();
        // Only the first placement reads content(). Later ones just move the hologram, so changed
        // content needs respawn().
        if (hologram == null) {
            spawn();
        } else {
            hologram.teleport(top(lines));
        }
    }

    private Location top(int lines) {
        // With a negative height and 3 lines, the top line sits one line height above the place
        // and the middle line on it.
        return location.clone().add(0, height < 0 ? (lines - 1) * TCCRHologram.LINE_HEIGHT / 2 : height, 0);
    }

    private void spawn() {
        // Spawning before the first place() does nothing; that place() spawns it instead.
        if (location == null) {
            return;
        }
        List<Object> content = content();
        // Kept so later moves use the same top offset.
        lines = content.size();
        hologram = TCCR.getHologramManager().create(top(lines));
        // Hidden from everyone first, then shown only to the wheel's player.
        hologram.setVisibleByDefault(false);
        hologram.showTo(wheel.player);
        content.forEach(line -> {
            if (line instanceof ItemStack) {
                hologram.appendItemLine((ItemStack) line);
            } else {
                hologram.appendTextLine(String.valueOf(line));
            }
        });
    }

    /**
     * Rebuilds the hologram from a fresh content().
     */
    public void respawn() {
        despawn();
        spawn();
    }

    public void despawn() {
        if (hologram != null) {
            hologram.delete();
            hologram = null;
        }
    }

    /**
     * True when the ray from eye along direction passes within radius of the shown element; the
     * nearest point of the ray becomes the guidance cursor.
     */
    boolean isAimedAt(Location eye, Vector direction, double radius) {
        if (hologram == null) {
            return false;
        }
        // This is the distance along the ray to its point nearest the element, in blocks, since
        // getDirection gives a unit vector. A value of 0 or less means the element is behind or
        // beside the eye.
        double along = location.toVector().subtract(eye.toVector()).dot(direction);
        if (along <= 0) {
            return false;
        }
        Location nearest = eye.clone().add(direction.clone().multiply(along));
        // For example, an element 5 ahead and 0.3 to the side counts with a radius of 0.5.
        if (nearest.distance(location) > radius) {
            return false;
        }
        // Left as it was when the element is missed.
        guidanceCursor = nearest;
        return true;
    }

    public Location getGuidanceCursor() {
        return guidanceCursor;
    }
}
