/*
 * Rewrites an old circular-explosion unit's advanced options into the CircularExplosionAnimator
 * layout, stored under alias "circuexp". Old keys are read with defaults. Ascent and descent times
 * and both rotation speeds have no old counterpart and are always written as fixed values.
 */
package me.tallalia.tccr.converter.transformer;

import java.io.File;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class CircularExplosionTransformer extends UnitTransformer{
    public CircularExplosionTransformer(File file, YamlConfiguration configuration){
        super(file, configuration, "CircularExplosionAnimator", "circuexp");
    }

    @Override
    protected void doTransform(ConfigurationSection old, YamlConfiguration adv){
        // The old "dots" becomes ringSize, and 16 is used when it is absent.
        adv.set("ringSize", old.getInt("dots", 16));
        adv.set("ringRadius", old.getDouble("maxRadius", 8));
        adv.set("ascentTime", 100);
        adv.set("descentTime", 20);
        adv.set("minimalRotationSpeed", 1D);
        adv.set("maximalRotationSpeed", 8D);
        adv.set("circleParticle", old.getString("particleEffect", "REDSTONE#"));
        // Old center-connection settings become the line options, and lines are off unless
        // centerConnection was true.
        adv.set("linesEnabled", old.getBoolean("centerConnection", false));
        adv.set("lineDensity", old.getInt("centerConnectionDots", 4));
        adv.set("lineParticle", old.getString("centerConnectionParticle", "CRIT"));
    }
}
