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
	private String title, author;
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

	public boolean hasTitle() { return title != null; }
	public String getTitle() { return title; }
	public boolean setTitle(String title) { this.title = title; return true; }
	public boolean hasAuthor() { return author != null; }
	public String getAuthor() { return author; }
	public void setAuthor(String author) { this.author = author; }

	public void addPage(String... pages) { for (String page : pages) entries.add(new Entry(page, null)); }
	public void setPages(String... pages) { entries.clear(); addPage(pages); }
	public void setPages(List<String> pages) { setPages(pages.toArray(new String[0])); }

	/** Adds a line whose click runs the command. */
	public void addEntry(String text, String command) { entries.add(new Entry(text, command)); }

	public List<Entry> getEntries() { return new ArrayList<>(entries); }

	public List<String> getPages() {
		List<String> pages = new ArrayList<>();
		for (Entry e : entries) pages.add(e.text);
		return pages;
	}

	public int getPageCount() { return entries.size(); }

	@Override
	public BookMeta clone() {
		BookMeta copy = (BookMeta) super.clone();
		copy.entries = new ArrayList<>(entries);
		return copy;
	}

	@Override
	public String toString() { return "book{" + title + ", " + entries.size() + " entries}"; }
}
