package me.tallalia.tccr.service;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import me.tallalia.tccr.TCCR;
import me.tallalia.tccr.TreasureLauncher;
import me.tallalia.tccr.manager.AbstractManager;
import me.tallalia.tccr.manager.ManagerController;
import me.tallalia.utils.v6.json.JsonWrapper;
import me.tallalia.utils.v6.mc.FuckingUtils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

/**
 * This class will take almost all operations with operability of the plugin.
 */
public final class TreasureService extends JsonWrapper {
	public final Logger logger;
	private final List<String> registeredErrors = new ArrayList<>();
	/**
	 * This flag is static, so it is shared by every TreasureService instance even though the
	 * methods that change it are instance methods.
	 */
	private static boolean operationsLocked = false;

	/**
	 * @param logger logging instance
	 */
	public TreasureService(Logger logger) {
		this.logger = logger;
	}

	/**
	 * Easy getter.
	 *
	 * @return TreasureService instance.
	 */
	public static TreasureService get() {
		return TCCR.getTreasureService();
	}

	/**
	 * The plugin config is reloaded first, so the manager reads fresh values. Success and failure
	 * are reported to console and to players.
	 */
	private void reloadManager(int id) {
		TreasureLauncher.get().reloadConfig();
		ManagerController controller = TCCR.getManagerController();
		// The manager is looked up again after reload, and a null result is handled below as an
		// unknown id.
		if (controller.reload(id)) {
			sendServiceMessage(controller.get(id).getNameOfTheManager() + " reloaded.");
		} else {
			AbstractManager manager = controller.get(id);

			if (manager == null) {
				sendServiceMessage("Failed to reload manager under id " + id + ".");
			} else {
				sendServiceMessage("Failed to reload " + manager.getNameOfTheManager() + ".");
			}
		}
	}

	public void reloadComponents() {
		// Each reload method passes a fixed manager id into ManagerController.
		reloadManager(0);
	}

	public void reloadUnits() {
		reloadManager(2);
	}

	public void reloadPoints() {
		reloadManager(3);
	}

	public void reloadStorage() {
		reloadManager(4);
	}

	public void reloadSessions() {
		reloadManager(6);
	}

	public void reloadGUIs() {
		reloadManager(7);
	}

	public void reloadMessages() {
		reloadManager(1);
	}

	/**
	 * Stores each name only once. This is synchronized, but the list returned by
	 * getRegisteredErrors is the live, unsynchronized list.
	 */
	public synchronized void registerError(String name) {
		if (!registeredErrors.contains(name)) registeredErrors.add(name);
	}

	/**
	 * Locks all user operations and terminates running processors, if not locked yet.
	 *
	 * @see #unlockAllOperations()
	 */
	public void lockAllOperations() {
		// The check and the set are not atomic, so two callers at the same time could both
		// terminate the processors.
		if (!operationsLocked) {
			operationsLocked = true;
			// The flag is set before terminating, so operations are already locked while the
			// processors shut down.
			TCCR.getSessionManager().terminateAllProcessors();
			sendServiceMessage("all user operations are locked");
		}
	}

	/**
	 * Unlocks all user operations, if locked.
	 *
	 * @see #lockAllOperations()
	 */
	public void unlockAllOperations() {
		if (operationsLocked) {
			operationsLocked = false;
			sendServiceMessage("all user operations are unlocked");
		}
	}

	public void sendConsoleServiceMessage(String message) {
		logger.warning(ChatColor.stripColor(message));
	}

	public void sendBroadcastServiceMessage(String message) {
		message = "[TreasureService] " + FuckingUtils.replaceColors(message);
		final String finalMessage = message;

		// Goes only to online players holding "tccr.service.messages".
		Bukkit.getOnlinePlayers().stream()
				.filter(p -> p.hasPermission("tccr.service.messages"))
				.forEach(p -> p.sendMessage(finalMessage));
	}

	public void sendServiceMessage(String message) {
		sendBroadcastServiceMessage(message);
		sendConsoleServiceMessage(message);
	}

	/**
	 * Returns the internal list itself, so callers can modify it.
	 */
	public List<String> getRegisteredErrors() {
		return this.registeredErrors;
	}

	public static boolean isOperationsLocked() {
		return operationsLocked;
	}
}
