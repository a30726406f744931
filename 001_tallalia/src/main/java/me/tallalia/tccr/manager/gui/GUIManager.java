/*
 * Offers two ways to pick a box to open: a chest inventory with one slot per box, and a written
 * book with one clickable page per box. Both record on the AbstractUser which GUI is open. The
 * click listener uses that record to recognise its own inventory and to map a slot back to a box.
 * Book pages run /tccr open BOX, handled by SubCommandOpen. Both paths end in open(), which asks
 * the session manager to open the box at the user's point and clears the record only on success.
 */
package me.tallalia.tccr.manager.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.AllArgsConstructor;
import me.tallalia.tccr.TCCR;
import me.tallalia.tccr.manager.AbstractManager;
import me.tallalia.tccr.manager.messages.Message;
import me.tallalia.tccr.manager.messages.MessageList;
import me.tallalia.tccr.manager.messages.TreasureMessages;
import me.tallalia.tccr.manager.storage.AbstractUser;
import me.tallalia.tccr.manager.units.BoxUnit;
import me.tallalia.utils.v6.mc.command.SubCommand;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Box selection GUIs: an inventory of every box and a book of every box. A user's current GUI type
 * is {@link #INVENTORY} or {@link #BOOK} while one is open (0 when none).
 */
public class GUIManager extends AbstractManager implements Listener {
	/**
	 * Values stored with setCurrentGUIType; 0 means no GUI is open.
	 */
	public static final int INVENTORY = 1;
	public static final int BOOK = 2;

	private final AllSelectionInventory allSelectionInventory = new AllSelectionInventory();
	private final BoxSelectionBook boxSelectionBook = new BoxSelectionBook();

	/**
	 * Registering the open subcommand needs TCCR's command manager to exist already; the launcher
	 * creates it before loading this manager.
	 */
	public GUIManager() {
		TCCR.registerListener(this);
		TCCR.getCommandManager().addSub(new SubCommandOpen());
	}

	@Override
	public String getNameOfTheManager() {
		return "GUIManager";
	}

	@Override
	public boolean reload() {
		return true;
	}

	public AllSelectionInventory getAllSelectionInventory() {
		return allSelectionInventory;
	}

	public BoxSelectionBook getBoxSelectionBook() {
		return boxSelectionBook;
	}

	/**
	 * Opens the box at the user's point; the GUI is forgotten when the box opened.
	 */
	private static boolean open(AbstractUser user, BoxUnit box) {
		// If the opener's auto() returns false, the GUI record stays, so an open inventory keeps
		// handling clicks.
		if (TCCR.getSessionManager().newOpener(user, box.safe(), null, user.getPoint()).auto()) {
			user.setCurrentGUIType(0);
			user.setCurrentGUI(null);
			return true;
		}
		return false;
	}

	@EventHandler
	public void onInventoryClick(InventoryClickEvent event) {
		if (!(event.getWhoClicked() instanceof Player)) return;

		Player player = (Player) event.getWhoClicked();
		AbstractUser user = TCCR.getStorage().getUser(player);
		// Only clicks made while this manager's inventory record is set are handled; a book record
		// or any other GUI is ignored.
		if (!(user.getCurrentGUI() instanceof OpenedInventory)) return;

		OpenedInventory opened = (OpenedInventory) user.getCurrentGUI();
		// Compared by identity: the click must be in the very inventory built for this user, not
		// just one with the same title.
		if (opened.inventory != event.getInventory()) return;

		// The click is cancelled before the slot check, so no item can be moved from any slot,
		// including empty ones.
		event.setCancelled(true);
		int slot = event.getRawSlot();
		// Raw slots past the box list are ignored, as are negative slots from clicks outside the
		// window. These include the player's own inventory below. With 10 boxes in an 18-slot
		// inventory, slot 12 does nothing.
		if (slot < 0 || slot >= opened.boxes.size()) return;

		// The inventory closes only when the box actually opened.
		if (open(user, opened.boxes.get(slot))) player.closeInventory();
	}

	@AllArgsConstructor
	private static class OpenedInventory {
		final Inventory inventory;
		/**
		 * The boxes in slot order, so a raw slot number is also the list index.
		 */
		final List<BoxUnit> boxes;
	}

	/**
	 * Inventory of every box, slot by slot, with the player's amount in the lore.
	 */
	public static class AllSelectionInventory {
		public void open(Player player) {
			AbstractUser user = TCCR.getStorage().getUser(player);
			List<BoxUnit> boxes = new ArrayList<>(TCCR.getUnitManager().getBoxes());
			// Rounds the box count up to whole rows of 9, clamped to 9..54. 0 boxes give (0+8)/9*9
			// = 0, then 9. 10 boxes give 18/9*9 = 18. 60 boxes give 63, clamped to 54.
			int size = Math.max(9, Math.min(54, (boxes.size() + 8) / 9 * 9));
			// Boxes past the last slot are dropped, so the stored list matches the slots exactly.
			if (boxes.size() > size) boxes = boxes.subList(0, size);

			Inventory inventory = Bukkit.createInventory(null, size, TreasureMessages.string(MessageList.GUI_INVENTORY_TITLE.getKey()));
			for (int slot = 0; slot < boxes.size(); slot++) {
				BoxUnit box = boxes.get(slot);
				int amount = user.getAmount(box.safe());
				// An owned box shows its item, otherwise its empty item. The clone keeps the meta
				// edits below off the box's own stack.
				ItemStack item = (amount > 0 ? box.getItem() : box.getEmptyItem()).clone();
				ItemMeta meta = item.getItemMeta();
				meta.setDisplayName(box.getColoredName());
				meta.setLore(Collections.singletonList(TreasureMessages.string(MessageList.GUI_INVENTORY_AMOUNT.getKey()).replace("%amount%", String.valueOf(amount))));
				item.setItemMeta(meta);
				inventory.setItem(slot, item);
			}

			user.setCurrentGUIType(INVENTORY);
			// This record is what onInventoryClick checks to map clicks on this inventory back to
			// boxes.
			user.setCurrentGUI(new OpenedInventory(inventory, boxes));
			player.openInventory(inventory);
		}
	}

	/**
	 * Book of every box, a page each; a click on a page's line runs {@code /tccr open BOX}.
	 */
	public static class BoxSelectionBook {
		public void open(Player player) {
			AbstractUser user = TCCR.getStorage().getUser(player);
			ItemStack book = new ItemStack(Material.WRITTEN_BOOK);
			BookMeta meta = (BookMeta) book.getItemMeta();
			meta.setTitle(TreasureMessages.string(MessageList.GUI_INVENTORY_TITLE.getKey()));
			meta.setAuthor("TCCR");

			for (BoxUnit box : TCCR.getUnitManager().getBoxes()) {
				String text = TreasureMessages.string(MessageList.GUI_BOOK_ENTRY.getKey())
						.replace("%coloredName%", box.getColoredName())
						.replace("%commonName%", box.getCommonName())
						.replace("%amount%", String.valueOf(user.getAmount(box.safe())));
				// fromLegacyText turns the formatted string's colour codes into chat components,
				// so the page can carry a click event.
				TextComponent entry = new TextComponent(TextComponent.fromLegacyText(text));
				// Uses the box's name, which SubCommandOpen looks up with getBox.
				entry.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tccr open " + box.getName()));
				meta.spigot().addPage(new BaseComponent[] { entry });
			}
			book.setItemMeta(meta);

			user.setCurrentGUIType(BOOK);
			// The book item itself is the record; onInventoryClick ignores it because it is not an
			// OpenedInventory.
			user.setCurrentGUI(book);
			player.openBook(book);
		}
	}

	/**
	 * {@code /tccr open BOX}: opens the box at the player's point; what the book's entries run.
	 */
	public static class SubCommandOpen extends SubCommand {
		public SubCommandOpen() {
			super("open", null, TreasureMessages.string(MessageList.COMMAND_OPEN_USAGE.getKey()));
			// The Player cast and args.get(0) in execute rely on these two settings.
			setOnlyFromPlayer(true);
			setRequiredArgumentsSize(1);
		}

		@Override
		protected void execute(CommandSender sender, List<String> args) {
			AbstractUser user = TCCR.getStorage().getUser((Player) sender);
			BoxUnit box = TCCR.getUnitManager().getBox(args.get(0));
			if (box == null) {
				new Message(user, MessageList.ERRORS_UNKNOWNBOX).send();
				return;
			}
			// Nothing is closed here; open() clears the GUI record only when the box opened.
			open(user, box);
		}
	}
}
