// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

/**
 * Meta of a written book: title, author, pages. Stand-in simplification: instead of rich chat
 * components, a book holds entries, each a text line and optionally the command its click runs
 * (addEntry); plain pages (addPage) are entries without a command.
 */
public class BookMeta extends ItemMeta {
	private String title;
	private List<Entry> entries = new ArrayList<>();

	/** One line of the book and the command (without or with a leading slash) a click on it runs, or null. */
	public static final class Entry {
		private final String text, command;

		public Entry(String text, String command) {
			this.text = text;
			this.command = command;
		}

		public String getText() { return text; }
		public String getCommand() { return command; }
	}

	public boolean setTitle(String title) { this.title = title; return true; }
	public void setAuthor(String author) { }

	/** Adds a line whose click runs the command. */
	public void addEntry(String text, String command) { entries.add(new Entry(text, command)); }

	public List<Entry> getEntries() { return new ArrayList<>(entries); }

	@Override
	public BookMeta clone() {
		BookMeta copy = (BookMeta) super.clone();
		copy.entries = new ArrayList<>(entries);
		return copy;
	}

	@Override
	public String toString() { return "book{" + title + ", " + entries.size() + " entries}"; }
}
