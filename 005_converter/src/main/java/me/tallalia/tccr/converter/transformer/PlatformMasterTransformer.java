/*
 * Rewrites an old platform unit's advanced options into the PlatformMaster layout, stored under
 * alias "pmaster". Most keys are renamed and given defaults. The collapsar inversion and radius,
 * the restoration time and the termination time have no old key and are fixed.
 */
package me.tallalia.tccr.converter.transformer;

import java.io.File;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class PlatformMasterTransformer extends UnitTransformer{
    public PlatformMasterTransformer(File file, YamlConfiguration configuration){
        super(file, configuration, "PlatformMaster", "pmaster");
    }

    @Override
    protected void doTransform(ConfigurationSection old, YamlConfiguration adv){
        // platform, pushIn and pushOut have no default here, so an absent key gives null or 0.0.
        adv.set("platform", old.getString("platform"));
        adv.set("onlyInPoint", old.getBoolean("onlyInPoint", false));
        adv.set("pushIn", old.getDouble("pushIn"));
        adv.set("pushOut", old.getDouble("pushOut"));
        // -1 is written when buildChestsAt is absent.
        adv.set("spawnChestsIn", old.getInt("buildChestsAt", -1));
        adv.set("chestsSpawnDelay", old.getInt("chestDelay", 15));
        adv.set("chestsSpawnAnimation", old.getInt("chestAnimation", 0));
        adv.set("chestsSpawnParticle", old.getString("particle", "REDSTONE#"));
        adv.set("randomizeChestsSpawningSequence", old.getBoolean("randomChests", true));
        adv.set("openableChestsAmount", old.getInt("maxChests", 4));
        adv.set("collapsarParticle", old.getString("collapsarParticle", "ENCHANTMENT_TABLE"));
        // The inversion, radius, restoration time and termination time are written as constants,
        // whatever the old file held.
        adv.set("collapsarInversion", false);
        adv.set("collapsarRadius", 1.5);
        adv.set("collapsarForce", old.getDouble("collapsarForce", 0.5));
        adv.set("areaRestorationTime", 100);
        adv.set("terminationTime", 80);
        // countdown.* is read as a nested path inside the old section and flattened into top-level
        // countdown keys.
        adv.set("countdownTime", old.getInt("countdown.time", 30));
        adv.set("countdownDensity", old.getInt("countdown.amount", 90));
        adv.set("countdownFormat", old.getString("countdown.format", "&eОткрывайте сундуки! &8[&r...&r&8] &eОткрывайте сундуки!"));
        adv.set("countdownActiveColor", old.getString("countdown.active", "&a"));
        adv.set("countdownInactiveColor", old.getString("countdown.inactive", "&c"));
        adv.set("countdownElement", old.getString("countdown.element", "|"));
    }
}
