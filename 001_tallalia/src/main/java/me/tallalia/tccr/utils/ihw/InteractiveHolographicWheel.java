package me.tallalia.tccr.utils.ihw;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import me.tallalia.tccr.TCCR;
import me.tallalia.tccr.utils.Ring;
import me.tallalia.tccr.utils.Utils;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.util.Vector;

/**
 * Holographic menu of one player: elements sit on a ring of wheelSize dots around the wheel's
 * location (an optional mid element at its centre), spacing dots apart (evenly when spacing is 0)
 * around the dot given by rotation. With tracking the ring faces the player. The player's click
 * while looking at elements calls their click().
 */
public abstract class InteractiveHolographicWheel {
    @Getter
    protected final List<InteractiveWheelElement> elements = new ArrayList<>();
    @Getter
    protected final Ring wheel = new Ring();
    @Setter
    protected Player player;
    @Setter
    protected int wheelSize;
    @Setter
    protected int rotation = 0;
    /**
     * Height of the ring's centre above the location given by setLocation.
     */
    protected double midPoint = 0;
    private Location location;
    /**
     * Dots between two neighbouring elements; 0 spreads them evenly over the ring.
     */
    @Setter
    protected int spacing = 0;
    /**
     * How far from an element the player's look ray may pass for the element to count as looked
     * at.
     */
    @Setter
    protected double interactiveRadius;
    @Setter
    protected boolean verticalTracking = false;
    @Setter
    protected boolean horizontalTracking = false;
    protected InteractiveWheelElement midElement;
    private final ClickListener clickListener = new ClickListener();
    private boolean terminated = false;

    public InteractiveHolographicWheel() {
        // Registered on construction and removed only by terminate(), so each wheel must be
        // terminated to stop receiving clicks.
        TCCR.registerListener(clickListener);
    }

    public void setLocation(Location location) {
        this.location = location.clone();
        // The unraised location is kept so that setMidPoint can raise the centre again from it.
        wheel.setLocation(location.clone().add(0, midPoint, 0));
    }

    public void setMidPoint(double midPoint) {
        this.midPoint = midPoint;
        if (location != null) {
            // Before any location is set, the height is only stored and the first setLocation uses
            // it.
            setLocation(location);
        }
    }

    public void setRadius(double radius) {
        wheel.setRadius(radius);
    }

    public void setMidElement(InteractiveWheelElement element) {
        // The element reads the wheel's player through this link when it spawns its hologram.
        element.wheel = this;
        midElement = element;
    }

    public void addElement(InteractiveWheelElement element) {
        element.wheel = this;
        elements.add(element);
    }

    /**
     * Turns the ring to the player, then moves (or spawns) every element to its place.
     */
    public void tick() {
        if (terminated) {
            return;
        }
        // Tracking needs player to be set. Without either kind of tracking, pitch and yaw stay as
        // they were.
        if (horizontalTracking || verticalTracking) {
            // Direction from the player's eyes to the wheel; the ring's plane is kept across it.
            Location look = player.getEyeLocation().clone().setDirection(wheel.getLocation().toVector().subtract(player.getEyeLocation().toVector()));
            if (horizontalTracking) {
                wheel.setYaw(look.getYaw());
            }
            if (verticalTracking) {
                // A player looking down at 30 degrees gives a ring pitch of 60, which faces the
                // eye.
                wheel.setPitch(90 - look.getPitch());
            } else {
                // Without vertical tracking the ring stays upright and is turned only by the yaw.
                wheel.setPitch(90);
            }
        }
        // Applied every tick, so a changed wheelSize takes effect on the next tick.
        wheel.setDots(wheelSize);
        List<Location> ring = wheel.getRing();
        int size = elements.size();
        // With spacing 0, 16 dots and 4 elements, elements sit 4 dots apart. No elements gives 0,
        // which avoids dividing by zero.
        int step = spacing > 0 ? spacing : size == 0 ? 0 : wheelSize / size;
        for (int i = 0; i < size; i++) {
            // Offsets are centred on rotation: 4 elements 4 dots apart get rotation -6, -2, +2 and
            // +6 before Utils.rotation.
            int dot = Utils.rotation(rotation + (int) Math.round((i - (size - 1) / 2.0) * step), wheelSize);
            elements.get(i).place(ring.get(dot));
        }
        if (midElement != null) {
            midElement.place(wheel.getLocation());
        }
    }

    /**
     * @return the elements (mid element included) the player looks at within the interactive
     * radius
     */
    public List<InteractiveWheelElement> getGuidance() {
        List<InteractiveWheelElement> guidance = new ArrayList<>();
        Location eye = player.getEyeLocation();
        Vector direction = eye.getDirection();
        all().forEach(element -> {
            if (element.isAimedAt(eye, direction, interactiveRadius)) {
                guidance.add(element);
            }
        });
        return guidance;
    }

    private List<InteractiveWheelElement> all() {
        List<InteractiveWheelElement> all = new ArrayList<>(elements);
        if (midElement != null) {
            all.add(midElement);
        }
        return all;
    }

    /**
     * Calls executeAction(params) of every element that attached the link.
     */
    public void executeLinkAction(int link, Object... params) {
        // Link -1 reaches every element that never attached a link.
        all().stream().filter(element -> element.link == link).forEach(element -> element.executeAction(params));
    }

    /**
     * Removes the holograms of all elements; the next tick shows them again.
     */
    public void despawn() {
        all().forEach(InteractiveWheelElement::despawn);
    }

    /**
     * Stops listening for clicks and removes the holograms; the wheel does nothing afterwards.
     */
    public void terminate() {
        // Set first, so a tick or click already under way does nothing more.
        terminated = true;
        HandlerList.unregisterAll(clickListener);
        despawn();
    }

    private class ClickListener implements Listener {
        @EventHandler
        public void onInteract(PlayerInteractEvent event) {
            if (!terminated && event.getPlayer() == player) {
                getGuidance().forEach(element -> {
                    // Checked again because an earlier element's click may have terminated the
                    // wheel.
                    if (!terminated) {
                        element.click();
                    }
                });
            }
        }
    }
}
