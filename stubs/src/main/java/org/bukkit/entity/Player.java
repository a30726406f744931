// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.entity;

import java.util.Arrays;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.standin.StandInServer;

/** A connected player. The stand-in prints what the player would see as "[NAME] ..." lines. */
public class Player extends HumanEntity implements CommandSender {
	private final String name;
	private volatile boolean online = true;
	private volatile InventoryView view;
	private volatile boolean bookOpen;

	public Player(String name, Location location) {
		super(location);
		this.name = name;
	}

	@Override
	public String getName() { return name; }
	public boolean isOnline() { return online; }
	/** Stand-in: called by the server when the player leaves; an open inventory closes without a line. */
	public void leave() {
		online = false;
		bookOpen = false;
		closeView();
	}
	/**
	 * Always true here. Bukkit checks the player's permissions.
	 */
	@Override
	public boolean hasPermission(String permission) { return true; }

	private void say(String text) {
		StandInServer.get().print("[" + name + "] " + text);
	}

	@Override
	public void sendMessage(String message) {
		if (message == null) return;
		for (String line : StandInServer.strip(message).split("\n", -1)) say(line);
	}

	/**
	 * The fade and stay times are ignored here.
	 */
	public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
		say("title: " + StandInServer.strip(title == null ? "" : title) + " | " + StandInServer.strip(subtitle == null ? "" : subtitle));
	}

	public void resetTitle() {
		say("title cleared");
	}

	/** Runs a command as this player (without the leading slash). */
	public boolean performCommand(String command) {
		return StandInServer.get().dispatchCommand(this, command);
	}

	/**
	 * Only counts particles here. None is shown or sent.
	 */
	public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra, T data) {
		StandInServer.get().countParticle(particle.name(), count);
	}

	/** Shows the inventory: prints its title and a line per filled slot. */
	public InventoryView openInventory(Inventory inventory) {
		closeView();
		bookOpen = false;
		InventoryView opened = new InventoryView(inventory, this);
		view = opened;
		say("inventory " + StandInServer.strip(inventory.getTitle()));
		for (int i = 0; i < inventory.getSize(); i++) {
			ItemStack item = inventory.getItem(i);
			if (item != null) say("  " + i + ": " + describe(item));
		}
		return opened;
	}

	/** Shows a written book: a line per page, with the command its click runs. */
	public void openBook(ItemStack book) {
		closeView();
		bookOpen = true;
		say("book");
		ItemMeta meta = book.getItemMeta();
		if (!(meta instanceof BookMeta)) return;
		for (BaseComponent[] page : ((BookMeta) meta).spigot().getPages()) {
			String command = Arrays.stream(page).map(BaseComponent::getClickEvent).filter(c -> c != null && c.getAction() == ClickEvent.Action.RUN_COMMAND)
					.map(c -> " -> " + c.getValue()).findFirst().orElse("");
			say("  " + BaseComponent.toPlainText(page).replace("\n", " / ") + command);
		}
	}

	public void closeInventory() {
		if (closeView() || bookOpen) {
			bookOpen = false;
			say("closed inventory");
		}
	}

	/** Closes the open view (with the close event) without printing; true if one was open. */
	private boolean closeView() {
		InventoryView old = view;
		if (old == null) return false;
		view = null;
		// The close event here carries no view. Bukkit's InventoryCloseEvent holds the closed
		// view.
		StandInServer.get().getPluginManager().callEvent(new InventoryCloseEvent());
		return true;
	}

	public InventoryView getOpenInventory() { return view; }

	private static String describe(ItemStack item) {
		StringBuilder sb = new StringBuilder(item.getType().name()).append(" x").append(item.getAmount());
		if (item.hasItemMeta()) {
			ItemMeta meta = item.getItemMeta();
			if (meta.hasDisplayName()) sb.append(" ").append(StandInServer.strip(meta.getDisplayName()));
			if (meta.hasLore()) sb.append(" (").append(StandInServer.strip(String.join(" / ", meta.getLore()))).append(")");
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return "Player{" + name + "}";
	}
}
