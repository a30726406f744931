/*
 * Builds an opening point from its section of the points file. load resolves the location and the
 * block, then the private constructor fills in the display settings, allowed boxes, effectors,
 * parameter aliases and selector. When a point's parameters later gain defaults,
 * onParametersRegistered passes them to the manager, which writes them back into the same file.
 */
package me.tallalia.tccr.manager.points;

import java.util.Objects;

import me.tallalia.tccr.TreasureLauncher;
import me.tallalia.tccr.manager.points.selector.BookSelector;
import me.tallalia.tccr.manager.points.selector.HolographicSelector;
import me.tallalia.tccr.manager.points.selector.InventorySelector;
import me.tallalia.tccr.manager.points.selector.SelectorType;
import me.tallalia.tccr.manager.units.SafeUnit;
import me.tallalia.tccr.utils.Utils;
import me.tallalia.utils.v6.json.JsonWrapper;
import me.tallalia.utils.v6.mc.blocks.BlockInfo;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;

/**
 * A point read from a section of the points file.
 */
public class OpeningPoint extends AbstractOpeningPoint {
    private final PointManager manager;

    private OpeningPoint(PointManager manager, String name, Location location, BlockInfo block, ConfigurationSection section) {
        super(name, location, block);
        this.manager = manager;
        getPointConfiguration().hologramHeight = section.getDouble("hologramHeight", getPointConfiguration().hologramHeight);
        getPointConfiguration().hologramLines.addAll(section.getStringList("hologramLines"));
        // An unknown box name is logged and skipped, so one bad entry does not reject the whole
        // point.
        section.getStringList("available").forEach(unit -> {
            SafeUnit safe = SafeUnit.of(unit);
            if (safe.isValid()) {
                getAvailable().add(safe);
            } else {
                TreasureLauncher.get().getLogger().warning("Opening point " + name + ": unknown box " + unit);
            }
        });
        getEffectors().addAll(section.getStringList("effectors"));
        ConfigurationSection parameters = section.getConfigurationSection("parameters");
        if (parameters != null) {
            // Only sub-sections become aliases; plain values directly under parameters are
            // ignored.
            parameters.getKeys(false).stream().filter(parameters::isConfigurationSection)
                    .forEach(alias -> Utils.fillWrapperWithYaml(getParameters().sub(alias), parameters.getConfigurationSection(alias)));
        }
        // The name is upper-cased and defaults to INVENTORY. An unknown name makes valueOf throw
        // IllegalArgumentException, which the manager catches per point and reports as an invalid
        // point.
        switch (SelectorType.valueOf(section.getString("selector", "INVENTORY").toUpperCase())) {
            case INVENTORY: selector = new InventorySelector(this); break;
            case BOOK: selector = new BookSelector(this); break;
            case HOLOGRAPHIC: selector = new HolographicSelector(this); break;
            // With a null selector, the listener and the manager's tick leave the point alone.
            default: selector = null;
        }
    }

    /**
     * Reads the point; a configured block is placed at the location, otherwise the block found
     * there is the point's block.
     */
    public static OpeningPoint load(PointManager manager, String name, ConfigurationSection section) {
        Location location = parseLocation(section.getString("location"));
        BlockInfo block;
        if (section.getString("block") != null) {
            // A configured block is placed at once, so the world matches the file as soon as the
            // point loads.
            block = BlockInfo.assemble(section.getString("block")).attach(location);
            block.build(false);
        } else {
            block = BlockInfo.define(location);
        }
        return new OpeningPoint(manager, name, location, block, section);
    }

    private static Location parseLocation(String string) {
        // The expected format is "world x y z", separated by whitespace. For example, "world 10.7
        // 64 -3.2" gives 10, 64, -4, because floor rounds toward negative infinity, which gives
        // the block's coordinate. A missing location or an unknown world throws
        // NullPointerException with a message naming it.
        String[] parts = Objects.requireNonNull(string, "location").trim().split("\\s+");
        World world = Objects.requireNonNull(Bukkit.getWorld(parts[0]), "world " + parts[0]);
        return new Location(world, Math.floor(Double.parseDouble(parts[1])), Math.floor(Double.parseDouble(parts[2])), Math.floor(Double.parseDouble(parts[3])));
    }

    @Override
    protected void onParametersRegistered(String alias, JsonWrapper parameters) {
        manager.saveParameters(this, alias, parameters);
    }
}
