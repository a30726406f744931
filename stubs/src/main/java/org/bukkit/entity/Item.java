// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/** An item lying in the world. */
public class Item extends Entity {
	private volatile ItemStack itemStack;

	public Item(Location location, ItemStack itemStack) {
		super(location, EntityType.DROPPED_ITEM);
		this.itemStack = itemStack == null ? null : itemStack.clone();
	}

	public ItemStack getItemStack() { return itemStack; }
}
