package me.tallalia.tccr.manager.other;

import lombok.Getter;

import me.tallalia.tccr.manager.actions.ActionChain;
import me.tallalia.tccr.manager.units.BoxUnit;
import me.tallalia.utils.v6.mc.FuckingUtils;
import me.tallalia.utils.v6.mc.items.ItemWrapper;

import org.bukkit.configuration.ConfigurationSection;

/**
 * An award of a box: section awards.NAME of the box file.
 */
@Getter
public class Award {
	private final String awardName;
	/** Weight in the draw. */
	private final int chance;
	private final String hologramText;
	private final ItemWrapper hologramItem;
	private final ActionChain actions;
	/** Phantom awards are shown but never drawn. */
	private final boolean phantom;

	public Award(String awardName, ConfigurationSection section) {
		this.awardName = awardName;
		// A missing chance reads as 0.
		this.chance = section.getInt("chance");
		// Defaults to the award name and is colour-translated once, at load.
		this.hologramText = FuckingUtils.replaceColors(section.getString("hologramText", awardName));
		this.hologramItem = ItemWrapper.assemble(section.getString("hologramItem"));
		this.actions = BoxUnit.createChain(section.getStringList("actions"));
		// Awards are not phantom unless the section says so.
		this.phantom = section.getBoolean("phantom", false);
	}
}
