// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit;

/** Block and item kinds. The names are shared with XMaterial. */
public enum Material {
	AIR(Kind.AIR),
	GRASS(Kind.PASS),
	TALL_GRASS(Kind.PASS),
	FERN(Kind.PASS),
	LARGE_FERN(Kind.PASS),
	DEAD_BUSH(Kind.PASS),
	DANDELION(Kind.PASS),
	POPPY(Kind.PASS),
	BLUE_ORCHID(Kind.PASS),
	ALLIUM(Kind.PASS),
	AZURE_BLUET(Kind.PASS),
	OXEYE_DAISY(Kind.PASS),
	CORNFLOWER(Kind.PASS),
	LILY_OF_THE_VALLEY(Kind.PASS),
	WITHER_ROSE(Kind.PASS),
	SUNFLOWER(Kind.PASS),
	LILAC(Kind.PASS),
	ROSE_BUSH(Kind.PASS),
	PEONY(Kind.PASS),
	TORCH(Kind.PASS),
	REDSTONE_TORCH(Kind.PASS),
	REDSTONE_WIRE(Kind.PASS),
	RAIL(Kind.PASS),
	LADDER(Kind.PASS),
	VINE(Kind.PASS),
	STONE(Kind.SOLID),
	DIRT(Kind.SOLID),
	GOLD_BLOCK(Kind.SOLID),
	QUARTZ_BLOCK(Kind.SOLID),
	GLASS_PANE(Kind.SOLID),
	CHEST(Kind.SOLID),
	TRAPPED_CHEST(Kind.SOLID),
	ENDER_CHEST(Kind.SOLID),
	BARRIER(Kind.SOLID),
	GLOWSTONE(Kind.SOLID),
	STONE_BRICKS(Kind.SOLID),
	POLISHED_ANDESITE(Kind.SOLID),
	SMOOTH_STONE(Kind.SOLID),
	SNOW(Kind.SOLID),
	IRON_BARS(Kind.SOLID),
	FLOWER_POT(Kind.SOLID),
	SEA_PICKLE(Kind.SOLID),
	BAMBOO(Kind.SOLID),
	PLAYER_HEAD(Kind.SOLID),
	BRICK_WALL(Kind.SOLID),
	OAK_PLANKS(Kind.SOLID),
	OAK_LOG(Kind.SOLID),
	OAK_FENCE(Kind.SOLID),
	OAK_STAIRS(Kind.SOLID),
	SPRUCE_PLANKS(Kind.SOLID),
	WHITE_STAINED_GLASS(Kind.SOLID),
	WHITE_STAINED_GLASS_PANE(Kind.SOLID),
	DIAMOND(Kind.ITEM),
	GOLD_INGOT(Kind.ITEM),
	IRON_INGOT(Kind.ITEM),
	EMERALD(Kind.ITEM),
	REDSTONE(Kind.ITEM),
	WRITTEN_BOOK(Kind.ITEM);

	private enum Kind { AIR, PASS, SOLID, ITEM }

	private final Kind kind;

	Material(Kind kind) {
		this.kind = kind;
	}

	/** True for a block that can be placed in the world (air counts). */
	public boolean isBlock() { return kind != Kind.ITEM; }

	public boolean isAir() { return kind == Kind.AIR; }

	/** The material of that name, or null. */
	public static Material matchMaterial(String name) {
		if (name == null) return null;
		try {
			// A name not listed here gives null, though Bukkit knows many more materials.
			return valueOf(name.trim().toUpperCase(java.util.Locale.ROOT).replace(' ', '_').replace("MINECRAFT:", ""));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
