// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;

/** Meta of a written book: title, author, and pages of chat components (through spigot()). */
public class BookMeta extends ItemMeta {
	private String title;
	private Spigot spigot = new Spigot();

	/** The book's pages as chat components. */
	public static class Spigot {
		private final List<BaseComponent[]> pages = new ArrayList<>();

		public void addPage(BaseComponent[]... pages) {
			Collections.addAll(this.pages, pages);
		}

		public List<BaseComponent[]> getPages() { return new ArrayList<>(pages); }
	}

	public boolean setTitle(String title) { this.title = title; return true; }
	/**
	 * The author is dropped here, unlike Bukkit, which keeps it.
	 */
	public void setAuthor(String author) { }

	public Spigot spigot() { return spigot; }

	@Override
	public BookMeta clone() {
		BookMeta copy = (BookMeta) super.clone();
		copy.spigot = new Spigot();
		copy.spigot.pages.addAll(spigot.pages);
		return copy;
	}

	@Override
	public String toString() { return "book{" + title + ", " + spigot.pages.size() + " pages}"; }
}
