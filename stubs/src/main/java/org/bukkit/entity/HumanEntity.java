// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/** A human: a player, who can have an inventory open. */
public abstract class HumanEntity extends LivingEntity {
	protected HumanEntity(Location location) {
		super(location, EntityType.PLAYER);
	}

	public abstract InventoryView openInventory(Inventory inventory);

	public abstract void closeInventory();

	/** The open view, or null when none is open. */
	public abstract InventoryView getOpenInventory();
}
