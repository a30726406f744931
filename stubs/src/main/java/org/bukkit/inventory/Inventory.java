// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.inventory;

/** A chest-like grid of item slots with a title, made by Bukkit.createInventory. */
public class Inventory implements Iterable<ItemStack> {
	private final ItemStack[] contents;
	private final String title;

	public Inventory(int size, String title) {
		this.contents = new ItemStack[size];
		this.title = title;
	}

	public int getSize() { return contents.length; }
	/** Stand-in convenience: the title given at creation (real servers keep it on the view). */
	public String getTitle() { return title; }
	public ItemStack getItem(int index) { return contents[index]; }
	public void setItem(int index, ItemStack item) { contents[index] = item; }

	@Override
	public java.util.Iterator<ItemStack> iterator() {
		return java.util.Arrays.asList(contents.clone()).iterator();
	}
}
