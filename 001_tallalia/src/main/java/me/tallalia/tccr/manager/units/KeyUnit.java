/*
 * A key unit carries only the shared unit fields, with its type set to KEY.
 */
package me.tallalia.tccr.manager.units;

import org.bukkit.configuration.ConfigurationSection;

/**
 * A key from keys/*.yml.
 */
public class KeyUnit extends AbstractUnit {
	public KeyUnit(String name, ConfigurationSection configuration) {
		super(name, UnitType.KEY, configuration);
	}
}
