// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.entity.HumanEntity;

/** A chest-like grid of item slots with a title, made by Bukkit.createInventory. */
public class Inventory implements Iterable<ItemStack> {
	private final InventoryHolder holder;
	private final ItemStack[] contents;
	private final String title;

	public Inventory(InventoryHolder holder, int size, String title) {
		this.holder = holder;
		this.contents = new ItemStack[size];
		this.title = title;
	}

	public int getSize() { return contents.length; }
	public InventoryHolder getHolder() { return holder; }
	/** Stand-in convenience: the title given at creation (real servers keep it on the view). */
	public String getTitle() { return title; }
	public ItemStack getItem(int index) { return contents[index]; }
	public void setItem(int index, ItemStack item) { contents[index] = item; }
	public ItemStack[] getContents() { return contents.clone(); }
	public void setContents(ItemStack[] items) { for (int i = 0; i < contents.length; i++) contents[i] = i < items.length ? items[i] : null; }
	public void clear() { java.util.Arrays.fill(contents, null); }
	public void clear(int index) { contents[index] = null; }
	public List<HumanEntity> getViewers() {
		List<HumanEntity> viewers = new ArrayList<>();
		for (org.bukkit.entity.Player p : org.bukkit.Bukkit.getOnlinePlayers()) {
			InventoryView v = p.getOpenInventory();
			if (v != null && v.getTopInventory() == this) viewers.add(p);
		}
		return viewers;
	}

	public int firstEmpty() {
		for (int i = 0; i < contents.length; i++) if (contents[i] == null) return i;
		return -1;
	}

	/** Puts each item into the first empty slot; what does not fit comes back by argument index. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < items.length; i++) {
			int slot = firstEmpty();
			if (slot < 0) left.put(i, items[i]);
			else contents[slot] = items[i];
		}
		return left;
	}

	public boolean contains(org.bukkit.Material material) {
		for (ItemStack item : contents) if (item != null && item.getType() == material) return true;
		return false;
	}

	@Override
	public java.util.Iterator<ItemStack> iterator() {
		return java.util.Arrays.asList(contents.clone()).iterator();
	}
}
