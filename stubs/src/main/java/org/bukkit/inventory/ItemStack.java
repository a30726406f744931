// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/** A stack of one material with optional meta (name, lore, enchantments, and kind-specific data). */
public class ItemStack implements Cloneable {
	private Material type;
	private int amount;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public ItemStack(ItemStack other) {
		this.type = other.type;
		this.amount = other.amount;
		this.meta = other.meta == null ? null : other.meta.clone();
	}

	public Material getType() { return type; }
	public int getAmount() { return amount; }
	public boolean hasItemMeta() { return meta != null; }

	/** A copy of the meta (a new empty one of the material's kind when none is set). */
	public ItemMeta getItemMeta() {
		return meta == null ? newMeta(type) : meta.clone();
	}

	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta == null ? null : meta.clone();
		// Always true here. Bukkit returns false when the meta does not suit the material.
		return true;
	}

	public boolean isSimilar(ItemStack other) {
		return other != null && other.type == type && Objects.equals(meta, other.meta);
	}

	private static ItemMeta newMeta(Material type) {
		switch (type.name()) {
			case "PLAYER_HEAD":
				return new SkullMeta();
			case "WRITTEN_BOOK":
				return new BookMeta();
			default:
				return new ItemMeta();
		}
	}

	@Override
	public ItemStack clone() {
		return new ItemStack(this);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ItemStack && isSimilar((ItemStack) o) && ((ItemStack) o).amount == amount;
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, amount, meta);
	}

	@Override
	public String toString() {
		return "ItemStack{" + type + " x " + amount + (meta == null ? "" : ", " + meta) + "}";
	}
}
