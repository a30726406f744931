// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** A player clicks a slot of the inventory view they have open (the stand-in only has top-inventory slots). */
public class InventoryClickEvent extends Event implements Cancellable {
	private final InventoryView view;
	private final int slot;
	private boolean cancelled;

	public InventoryClickEvent(InventoryView view, int slot) {
		this.view = view;
		this.slot = slot;
	}

	public HumanEntity getWhoClicked() { return view.getPlayer(); }
	public InventoryView getView() { return view; }
	public Inventory getInventory() { return view.getTopInventory(); }
	public Inventory getClickedInventory() { return slot >= 0 && slot < view.getTopInventory().getSize() ? view.getTopInventory() : null; }
	public int getSlot() { return slot; }
	public int getRawSlot() { return slot; }
	public ItemStack getCurrentItem() { Inventory inv = getClickedInventory(); return inv == null ? null : inv.getItem(slot); }
	public boolean isLeftClick() { return true; }
	public boolean isRightClick() { return false; }
	public boolean isShiftClick() { return false; }
	@Override public boolean isCancelled() { return cancelled; }
	@Override public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
