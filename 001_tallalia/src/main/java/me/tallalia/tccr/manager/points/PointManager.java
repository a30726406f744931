/*
 * Owns the opening points. reload first takes down the old ones, then reads points.yml, copying
 * the bundled file when it is absent. It loads each point, builds a wheel for each point with a
 * holographic selector, enables effectors, and starts a timer that updates selectors and wheels
 * every tick. The file and configuration are kept so saveParameters can write defaults back later.
 * terminate stops the timer, wheels, effectors and points before anything is reloaded.
 */
package me.tallalia.tccr.manager.points;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

import me.tallalia.tccr.TCCR;
import me.tallalia.tccr.TreasureLauncher;
import me.tallalia.tccr.manager.AbstractManager;
import me.tallalia.tccr.manager.component.categories.EffectorComponent;
import me.tallalia.tccr.manager.points.hologram.HolographicSelectorHologram;
import me.tallalia.tccr.manager.points.selector.HolographicSelector;
import me.tallalia.tccr.utils.Utils;
import me.tallalia.utils.v6.json.JsonWrapper;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Loads the opening points from {@code points.yml} in the data folder, with their selectors and
 * effectors.
 */
public class PointManager extends AbstractManager {
    private final List<AbstractOpeningPoint> points = new ArrayList<>();
    private final List<HolographicSelectorHologram> holograms = new ArrayList<>();
    private File file;
    private YamlConfiguration configuration;
    /**
     * -1 means no timer is running, so terminate also works before the first reload.
     */
    private int task = -1;

    public PointManager() {
        TCCR.registerListener(new OpeningPointListener(this));
    }

    @Override
    public String getNameOfTheManager() {
        return "PointManager";
    }

    @Override
    public boolean reload() {
        // Taking everything down first lets reload run repeatedly without duplicating points,
        // wheels, effector registrations or timers.
        terminate();
        Logger logger = TreasureLauncher.get().getLogger();
        try {
            file = new File(TreasureLauncher.get().getDataFolder(), "points.yml");
            if (!file.exists()) {
                TreasureLauncher.get().saveResource("points.yml", false);
            }
            configuration = Utils.loadConfiguration(file);
            ConfigurationSection section = configuration.getConfigurationSection("points");
            if (section != null) {
                for (String name : section.getKeys(false)) {
                    // The try is per point, so one broken section is logged and the rest still
                    // load.
                    try {
                        points.add(OpeningPoint.load(this, name, section.getConfigurationSection(name)));
                    } catch (Exception e) {
                        logger.warning("Invalid opening point " + name + ": " + e);
                    }
                }
            }
            // Creating a wheel registers default holographic parameters, which can write
            // points.yml while this loop runs.
            for (AbstractOpeningPoint point : points) {
                if (point.getSelector() instanceof HolographicSelector) {
                    // Every wheel shares the one holographicSelector section, which is null when
                    // the file has none.
                    holograms.add(new HolographicSelectorHologram(point, configuration.getConfigurationSection("holographicSelector")));
                }
                for (String alias : point.getEffectors()) {
                    EffectorComponent effector = TCCR.getComponentManager().getEffector(alias);
                    if (effector == null) {
                        logger.warning("Opening point " + point.getName() + ": unknown effector " + alias);
                    } else {
                        effector.enableEffector(point);
                    }
                }
            }
            // With a delay of 1 and a period of 1, tick runs on every server tick, starting with
            // the next one.
            task = Bukkit.getScheduler().runTaskTimer(TreasureLauncher.get(), this::tick, 1L, 1L).getTaskId();
            logger.info("Loaded " + points.size() + " opening point(s).");
            return true;
        } catch (Exception e) {
            logger.severe("Could not load the opening points: " + e);
            e.printStackTrace();
            return false;
        }
    }

    private void tick() {
        points.forEach(point -> {
            if (point.getSelector() != null) {
                point.getSelector().update();
            }
        });
        holograms.forEach(HolographicSelectorHologram::tick);
    }

    /**
     * Takes every point down: effectors disabled, wheels removed, points LOCKED (their selectors
     * drop their viewers). Called on reload and when the plug-in stops.
     */
    public void terminate() {
        if (task != -1) {
            Bukkit.getScheduler().cancelTask(task);
            task = -1;
        }
        holograms.forEach(HolographicSelectorHologram::terminate);
        holograms.clear();
        points.forEach(point -> {
            point.getEffectors().forEach(alias -> {
                EffectorComponent effector = TCCR.getComponentManager().getEffector(alias);
                if (effector != null) {
                    effector.disableEffector(point, true);
                }
            });
            // LOCKED rather than WAITING, so setStatus does not rebuild the block, but the
            // selector is still told of the change.
            point.setStatus(OpeningPointStatus.LOCKED);
        });
        points.clear();
    }

    public Collection<AbstractOpeningPoint> getPoints() {
        return points;
    }

    /**
     * The point whose block has this (block) location, or null.
     */
    public AbstractOpeningPoint getPoint(Location block) {
        // Location.equals compares the world and exact coordinates. Point locations are floored
        // and clicked block locations are whole, so they match.
        return points.stream().filter(point -> point.getLocation().equals(block)).findFirst().orElse(null);
    }

    /**
     * Writes the point's parameters under the alias into the points file.
     */
    void saveParameters(AbstractOpeningPoint point, String alias, JsonWrapper parameters) {
        // For example, point "spawn", alias "holographic" and key "wheelSize" give
        // points.spawn.parameters.holographic.wheelSize. Every key in the wrapper is written, not
        // just the new ones, and then the file is saved.
        String path = "points." + point.getName() + ".parameters." + alias + ".";
        parameters.asLinkedMap().forEach((key, element) -> configuration.set(path + key, plain(element)));
        Utils.saveConfiguration(file, configuration);
    }

    private static Object plain(JsonElement element) {
        if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            } else if (primitive.isNumber()) {
                double value = primitive.getAsDouble();
                // A whole number that has no "." in its text and fits in an int becomes an
                // Integer, so 360 is stored as 360. 1.0 stays a double because its text has a ".",
                // and 5000000000 stays a double because it is too large.
                return value == Math.rint(value) && !primitive.getAsString().contains(".") && Math.abs(value) <= Integer.MAX_VALUE ? (Object) (int) value : (Object) value;
            }
            return primitive.getAsString();
        }
        // Arrays and objects are turned into plain Java lists and maps through Gson, so the YAML
        // writer can store them.
        return JsonWrapper.getSimpleGson().fromJson(element, Object.class);
    }
}
