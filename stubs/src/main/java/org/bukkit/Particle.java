// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit;

/** Particle kinds. REDSTONE takes DustOptions, the others nothing. */
public enum Particle {
	EXPLOSION_NORMAL, EXPLOSION_LARGE, EXPLOSION_HUGE, FIREWORKS_SPARK, WATER_BUBBLE, WATER_SPLASH, WATER_WAKE, SUSPENDED,
	SUSPENDED_DEPTH, CRIT, CRIT_MAGIC, SMOKE_NORMAL, SMOKE_LARGE, SPELL, SPELL_INSTANT, SPELL_MOB, SPELL_MOB_AMBIENT,
	SPELL_WITCH, DRIP_WATER, DRIP_LAVA, VILLAGER_ANGRY, VILLAGER_HAPPY, TOWN_AURA, NOTE, PORTAL, ENCHANTMENT_TABLE, FLAME,
	LAVA, CLOUD, REDSTONE(DustOptions.class), SNOWBALL, SNOW_SHOVEL, SLIME, HEART, BARRIER, WATER_DROP, MOB_APPEARANCE,
	DRAGON_BREATH, END_ROD, DAMAGE_INDICATOR, SWEEP_ATTACK, TOTEM, SPIT;

	private final Class<?> dataType;

	Particle() {
		this(Void.class);
	}

	Particle(Class<?> dataType) {
		this.dataType = dataType;
	}

	public Class<?> getDataType() {
		return dataType;
	}

	/** Colour and size of a REDSTONE particle. */
	public static class DustOptions {
		/**
		 * Both are dropped; Bukkit's DustOptions keeps colour and size.
		 */
		public DustOptions(Color color, float size) {
		}
	}
}
