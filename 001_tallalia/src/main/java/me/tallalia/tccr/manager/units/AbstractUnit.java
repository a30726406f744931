package me.tallalia.tccr.manager.units;

import lombok.Getter;

import me.tallalia.utils.v6.mc.FuckingUtils;
import me.tallalia.utils.v6.mc.items.ItemWrapper;

import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;

/**
 * A box or a key read from its unit file. The name is the file name up to its first dot.
 * {@code options.name} is the coloured display name (the unit name if absent); the common name is
 * that name without colours. {@code options.item} is the unit's item.
 */
@Getter
public abstract class AbstractUnit {
	private final String name;
	private final UnitType type;
	private final String coloredName;
	private final String commonName;
	private final ItemWrapper item;

	protected AbstractUnit(String name, UnitType type, ConfigurationSection configuration) {
		this.name = name;
		this.type = type;
		// Falls back to the unit name when options.name is absent.
		this.coloredName = FuckingUtils.replaceColors(configuration.getString("options.name", name));
		this.commonName = ChatColor.stripColor(this.coloredName);
		this.item = ItemWrapper.assemble(configuration.getString("options.item"));
	}

	/**
	 * A new reference each call, equal to any other of the same name.
	 */
	public SafeUnit safe() {
		return SafeUnit.of(name);
	}

	public BoxUnit getAsBox() {
		// Only for boxes; a KeyUnit throws ClassCastException.
		return (BoxUnit) this;
	}
}
