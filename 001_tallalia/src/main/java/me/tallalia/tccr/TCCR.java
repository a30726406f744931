/*
 * Holds one shared instance of each service, manager and listener in package-private static
 * fields, and hands them out through static getters. TreasureLauncher fills these fields during
 * onEnable. Each getter returns null until its field has been assigned. So code that runs during
 * start-up may only use parts the launcher has already created. registerListener registers a
 * Bukkit listener with the launcher's instance, so that instance has to be set first.
 */
package me.tallalia.tccr;

import me.tallalia.tccr.listeners.BlockInteractListener;
import me.tallalia.tccr.manager.ManagerController;
import me.tallalia.tccr.manager.actions.ActionManager;
import me.tallalia.tccr.manager.command.CommandManager;
import me.tallalia.tccr.manager.component.ComponentManager;
import me.tallalia.tccr.manager.gui.GUIManager;
import me.tallalia.tccr.manager.hologram.HologramManager;
import me.tallalia.tccr.manager.points.PointManager;
import me.tallalia.tccr.manager.sessions.SessionManager;
import me.tallalia.tccr.manager.storage.AbstractStorageManager;
import me.tallalia.tccr.manager.units.UnitManager;
import me.tallalia.tccr.service.TreasureDebugger;
import me.tallalia.tccr.service.TreasureService;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;

/**
 * Static access to every part of the plug-in; the parts are set by {@link TreasureLauncher}.
 */
public final class TCCR {
	/**
	 * The fields have no access modifier so only classes in this package can assign them; nothing
	 * in this class assigns them.
	 */
	static TreasureService treasureService;
	static TreasureDebugger treasureDebugger;
	static ManagerController managerController;
	static BlockInteractListener blockInteractListener;
	static HologramManager hologramManager;
	static ActionManager actionManager;
	static CommandManager commandManager;
	/**
	 * Typed as the abstract storage class, so callers only see its methods, whatever concrete
	 * storage the launcher builds.
	 */
	static AbstractStorageManager storage;
	static ComponentManager componentManager;
	static UnitManager unitManager;
	static PointManager pointManager;
	static SessionManager sessionManager;
	static GUIManager guiManager;

	/**
	 * No instances: the class is only a static holder.
	 */
	private TCCR() {
	}

	public static void registerListener(Listener listener) {
		// TreasureLauncher.get() returns the instance stored at the start of onEnable, so this
		// must not run before onEnable.
		Bukkit.getPluginManager().registerEvents(listener, TreasureLauncher.get());
	}

	public static TreasureService getTreasureService() {
		return treasureService;
	}

	public static TreasureDebugger getTreasureDebugger() {
		return treasureDebugger;
	}

	public static ManagerController getManagerController() {
		return managerController;
	}

	public static BlockInteractListener getBlockInteractListener() {
		return blockInteractListener;
	}

	public static HologramManager getHologramManager() {
		return hologramManager;
	}

	public static ActionManager getActionManager() {
		return actionManager;
	}

	public static CommandManager getCommandManager() {
		return commandManager;
	}

	public static AbstractStorageManager getStorage() {
		return storage;
	}

	public static ComponentManager getComponentManager() {
		return componentManager;
	}

	public static UnitManager getUnitManager() {
		return unitManager;
	}

	public static PointManager getPointManager() {
		return pointManager;
	}

	public static SessionManager getSessionManager() {
		return sessionManager;
	}

	public static GUIManager getGuiManager() {
		return guiManager;
	}
}
