/*
 * Copies wheel settings from an old configuration section into a new YAML configuration under new
 * key names, using defaults for absent keys and adding fixed animation values.
 */
package me.tallalia.tccr.converter.transformer;

import java.io.File;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class WheelTransformer extends UnitTransformer {

	public WheelTransformer(File file, YamlConfiguration configuration) {
		super(file, configuration, "WheelAnimator", "wheel");
	}

	@Override
	protected void doTransform(ConfigurationSection old, YamlConfiguration adv) {
		adv.set("wheelRadius", old.getDouble("radius", 2.0));
		// When awardFill is true the capacity is written as 0; otherwise ring.amount is used, so a
		// section with neither key yields 8.
		adv.set("wheelCapacity", old.getBoolean("awardFill") ? 0 : old.getInt("ring.amount", 8));
		adv.set("recurringPrizeLimit", old.getInt("maxRepeatingAwards", 2));
		adv.set("wheelTrails", old.getInt("trails", 4));
		// Lines from here through alwaysAdjustTheAngle are constants and ignore the old section.
		adv.set("ascensionMethod", "OUT");
		adv.set("ascensionTime", 15);
		adv.set("rotationMethod", "IN_OUT");
		adv.set("rotationTime", 200);
		adv.set("peakRotationSpeed", 60);
		adv.set("descensionMethod", "OUT");
		adv.set("descensionTime", 60);
		adv.set("descentToThe", "TOP");
		adv.set("removalInterrupt", 3);
		adv.set("alwaysAdjustTheAngle", false);
		adv.set("clickingSound", old.getString("clickingSound", "UI_BUTTON_CLICK"));
		adv.set("trailParticle", old.getString("trailParticle", "REDSTONE#"));
	}

}
