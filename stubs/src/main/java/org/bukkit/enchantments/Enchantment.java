// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.enchantments;

/** An enchantment kind; a few constants, used to make items glow. */
public final class Enchantment {
	public static final Enchantment DURABILITY = new Enchantment("DURABILITY");
	private final String name;

	private Enchantment(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
