// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.enchantments;

/** An enchantment kind; a few constants, used to make items glow. */
public final class Enchantment {
	public static final Enchantment DURABILITY = new Enchantment("DURABILITY");
	public static final Enchantment LUCK = new Enchantment("LUCK");
	public static final Enchantment ARROW_INFINITE = new Enchantment("ARROW_INFINITE");
	public static final Enchantment DAMAGE_ALL = new Enchantment("DAMAGE_ALL");
	public static final Enchantment PROTECTION_ENVIRONMENTAL = new Enchantment("PROTECTION_ENVIRONMENTAL");
	private final String name;

	private Enchantment(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
