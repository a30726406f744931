// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/** The inventory a player has open, with its title. */
public class InventoryView {
	private final Inventory top;
	private final HumanEntity player;
	private final String title;

	public InventoryView(Inventory top, HumanEntity player, String title) {
		this.top = top;
		this.player = player;
		this.title = title;
	}

	public Inventory getTopInventory() { return top; }
	public HumanEntity getPlayer() { return player; }
	public String getTitle() { return title; }
	public ItemStack getItem(int slot) { return top.getItem(slot); }
	public void close() { player.closeInventory(); }
}
