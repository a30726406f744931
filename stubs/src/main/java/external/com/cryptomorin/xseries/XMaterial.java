// Stand-in for XSeries (XMaterial), written for this project: a small replacement working through the stand-in Bukkit API.
package external.com.cryptomorin.xseries;

import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;

import org.bukkit.Material;

/** Version-independent material names; each constant has the org.bukkit.Material of the same name. */
public enum XMaterial {
	AIR,
	GRASS,
	TALL_GRASS,
	FERN,
	LARGE_FERN,
	DEAD_BUSH,
	DANDELION,
	POPPY,
	BLUE_ORCHID,
	ALLIUM,
	AZURE_BLUET,
	OXEYE_DAISY,
	CORNFLOWER,
	LILY_OF_THE_VALLEY,
	WITHER_ROSE,
	SUNFLOWER,
	LILAC,
	ROSE_BUSH,
	PEONY,
	TORCH,
	REDSTONE_TORCH,
	REDSTONE_WIRE,
	RAIL,
	LADDER,
	VINE,
	STONE,
	DIRT,
	GOLD_BLOCK,
	QUARTZ_BLOCK,
	GLASS_PANE,
	CHEST,
	TRAPPED_CHEST,
	ENDER_CHEST,
	BARRIER,
	GLOWSTONE,
	STONE_BRICKS,
	POLISHED_ANDESITE,
	SMOOTH_STONE,
	SNOW,
	IRON_BARS,
	FLOWER_POT,
	SEA_PICKLE,
	BAMBOO,
	PLAYER_HEAD,
	BRICK_WALL,
	OAK_PLANKS,
	OAK_LOG,
	OAK_FENCE,
	OAK_STAIRS,
	SPRUCE_PLANKS,
	WHITE_STAINED_GLASS,
	WHITE_STAINED_GLASS_PANE,
	DIAMOND,
	GOLD_INGOT,
	IRON_INGOT,
	EMERALD,
	REDSTONE,
	WRITTEN_BOOK;

	/** The Material of the same name, or null when the stand-in has none. */
	public Material parseMaterial() {
		return Material.matchMaterial(name());
	}

	public static XMaterial matchXMaterial(Material material) {
		return valueOf(material.name());
	}

	/** Looks a name up (case and spaces ignored, an optional "minecraft:" prefix dropped). */
	public static Optional<XMaterial> matchXMaterial(String name) {
		if (name == null) return Optional.empty();
		String key = name.trim().toUpperCase(Locale.ROOT).replace(' ', '_').replace('-', '_').replace("MINECRAFT:", "");
		// Current names only; XSeries also matches legacy names.
		return Arrays.stream(values()).filter(x -> x.name().equals(key)).findFirst();
	}
}
