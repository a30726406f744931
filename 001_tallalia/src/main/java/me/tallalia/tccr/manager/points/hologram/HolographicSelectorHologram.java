/*
 * Runs one point's holographic wheel as a separate selector for each online player. The
 * constructor fills in missing default parameters, which may save the points file, and then reads
 * them into an object. tick drops selectors for players who left, adds them for new players, and
 * ticks each. Removing a player also detaches the selector from OPENING_POINT_CLICK and takes the
 * player out of the point selector's players.
 */
package me.tallalia.tccr.manager.points.hologram;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import me.tallalia.tccr.events.TreasureEvent;
import me.tallalia.tccr.manager.points.AbstractOpeningPoint;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/**
 * The holographic selector of one point: a {@link SingleHolographicSelector} for every online
 * player, ticked every tick.
 */
public class HolographicSelectorHologram {

    /**
     * Per-point parameters, read from the point's parameters under {@link #ALIAS}.
     */
    public static class Parameters {
        public int wheelSize = 360;
        public double wheelMid = 1.0;
        public double wheelRadius = 1.2;
        public boolean verticalTracking = false;
        public boolean horizontalTracking = true;
        public double interactiveRadius = 0.4;
        public int wheelSpacing = 0;
        public String interactiveParticle = "REDSTONE#";
        public boolean userActivation = false;
        public boolean rotation = true;
        public int rotationStep = 1;
        public int rotationPeriod = 2;
        public double activationDistance = 4.0;
        public double deactivationDistance = 6.0;
        public double activeBaseHologramHeight = 3.2;
    }

    public static final String ALIAS = "holographic";

    public final Parameters parameters;
    /**
     * Display lines: {@code item} (one box), {@code empty} (no boxes), {@code guidance} (title
     * when an element is looked at).
     */
    public final ConfigurationSection configuration;
    @Getter
    private final AbstractOpeningPoint point;
    private final Map<Player, SingleHolographicSelector> selectors = new HashMap<>();

    public HolographicSelectorHologram(AbstractOpeningPoint point, ConfigurationSection configuration) {
        this.point = point;
        this.configuration = configuration;
        // Defaults are registered first, so the object read next has a value for every field and
        // the points file records them.
        point.registerParametersFromJsonClass(Parameters.class, ALIAS);
        this.parameters = point.getParameters().sub(ALIAS).createObject(Parameters.class);
    }

    /**
     * Follows players joining and quitting, then ticks every player's wheel.
     */
    public void tick() {
        Collection<? extends Player> online = Bukkit.getOnlinePlayers();
        // The keys are copied because remove changes the map while the players are walked.
        new ArrayList<>(selectors.keySet()).stream().filter(player -> !online.contains(player)).forEach(this::remove);
        // computeIfAbsent keeps an existing selector, so only players who are new since the last
        // tick get one.
        online.forEach(player -> selectors.computeIfAbsent(player, p -> new SingleHolographicSelector(this, p)));
        selectors.values().forEach(SingleHolographicSelector::tick);
    }

    private void remove(Player player) {
        SingleHolographicSelector selector = selectors.remove(player);
        // Detached before terminating, so the event no longer reaches a selector that has been
        // dropped.
        TreasureEvent.OPENING_POINT_CLICK.detach(selector);
        selector.terminate();
        // The point's selector can be null, so it is checked before its players are touched.
        if (point.getSelector() != null) {
            point.getSelector().players.remove(player);
        }
    }

    public void terminate() {
        // The copy is needed because remove empties the map as it goes. The manager cancels the
        // timer before calling this, so no later tick fills the map again.
        new ArrayList<>(selectors.keySet()).forEach(this::remove);
    }
}
