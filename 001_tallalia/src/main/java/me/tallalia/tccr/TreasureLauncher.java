package me.tallalia.tccr;

import java.util.Arrays;
import java.util.logging.Level;

import me.tallalia.tccr.events.TreasureEvent;
import me.tallalia.tccr.listeners.BlockInteractListener;
import me.tallalia.tccr.manager.AbstractManager;
import me.tallalia.tccr.manager.ManagerController;
import me.tallalia.tccr.manager.actions.ActionManager;
import me.tallalia.tccr.manager.command.CommandManager;
import me.tallalia.tccr.manager.component.ComponentManager;
import me.tallalia.tccr.manager.gui.GUIManager;
import me.tallalia.tccr.manager.hologram.HologramManager;
import me.tallalia.tccr.manager.messages.TreasureMessages;
import me.tallalia.tccr.manager.points.PointManager;
import me.tallalia.tccr.manager.sessions.SessionManager;
import me.tallalia.tccr.manager.storage.StorageManager;
import me.tallalia.tccr.manager.units.UnitManager;
import me.tallalia.tccr.service.TreasureDebugger;
import me.tallalia.tccr.service.TreasureService;
import me.tallalia.tccr.utils.Utils;
import me.tallalia.tccr.utils.l.ExtendedLogger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.java.JavaPlugin;

public class TreasureLauncher extends JavaPlugin {
	/**
	 * Set as the first step of onEnable; get() returns null before then.
	 */
	private static TreasureLauncher instance;

	public static TreasureLauncher get() {
		return instance;
	}

	/**
	 * Builds every part so that each finds the ones it uses: services, messages, holograms,
	 * actions, the command, storage, then the components (they register messages and
	 * subcommands and write example boxes), units, points (enable effectors), sessions, GUIs.
	 */
	@Override
	public void onEnable() {
		instance = this;
		// Writes config.yml only when it is absent, and does so before configureDebugger reads it.
		saveDefaultConfig();

		TCCR.treasureService = new TreasureService(new ExtendedLogger("TreasureService", getLogger()));
		TCCR.treasureDebugger = new TreasureDebugger(new ExtendedLogger("TreasureDebugger", getLogger()));
		configureDebugger();
		TCCR.managerController = new ManagerController();

		// Messages are registered under id 1 but kept in no TCCR field; they are reached through
		// the controller.
		load(1, new TreasureMessages());

		TCCR.blockInteractListener = new BlockInteractListener();
		TCCR.registerListener(TCCR.blockInteractListener);
		// Id -1 keeps the manager out of the controller, so it reloads directly and no
		// MANAGER_RELOAD is fired for it.
		TCCR.hologramManager = load(-1, new HologramManager());
		TCCR.actionManager = load(-1, new ActionManager());

		// Must exist before the components and GUIManager are built, because they add subcommands
		// to it.
		TCCR.commandManager = new CommandManager();
		// Needs "tccr" declared in plugin.yml; without that, getCommand returns null.
		getCommand("tccr").setExecutor(TCCR.commandManager);
		getCommand("tccr").setTabCompleter(TCCR.commandManager);

		TCCR.storage = load(4, new StorageManager());
		TCCR.componentManager = load(0, new ComponentManager());
		TCCR.unitManager = load(2, new UnitManager());
		TCCR.pointManager = load(3, new PointManager());
		TCCR.sessionManager = load(6, new SessionManager());
		TCCR.guiManager = load(7, new GUIManager());
	}

	/**
	 * Registers the manager under the id (none when negative) and loads it; a registered one
	 * through the controller, so MANAGER_RELOAD tells the components (platforms load on 2).
	 */
	private <T extends AbstractManager> T load(int id, T manager) {
		// Failures are logged and never rethrown, so the remaining managers still load. The
		// manager is returned either way, which means its TCCR field is set even when loading
		// failed.
		if (id >= 0) TCCR.managerController.register(id, manager);
		try {
			// With an id, the controller fires MANAGER_RELOAD even when the reload fails.
			if (!(id >= 0 ? TCCR.managerController.reload(id) : manager.reload())) getLogger().warning("Failed to load " + manager.getNameOfTheManager() + ".");
		} catch (Throwable t) {
			getLogger().log(Level.SEVERE, "Failed to load " + manager.getNameOfTheManager() + ".", t);
		}
		return manager;
	}

	/**
	 * config.yml "debug": "enabled" switches the debugger on, every key of the section is a
	 * debugger parameter.
	 */
	private void configureDebugger() {
		ConfigurationSection debug = getConfig().getConfigurationSection("debug");
		if (debug == null) return;
		Utils.fillWrapperWithYaml(TCCR.treasureDebugger, debug);
		// A section without "enabled" leaves the debugger off.
		TCCR.treasureDebugger.setEnabled(debug.getBoolean("enabled", false));
	}

	/**
	 * Ends the sessions, takes the points down (effectors disabled) and saves the users.
	 */
	@Override
	public void onDisable() {
		// Each field is null when onEnable stopped before that step, so every step is guarded.
		if (TCCR.sessionManager != null) TCCR.sessionManager.terminateAllProcessors();
		if (TCCR.pointManager != null) TCCR.pointManager.terminate();
		if (TCCR.hologramManager != null) TCCR.hologramManager.deleteAll();
		// Storage is handled after the sessions and points are ended.
		if (TCCR.storage != null) TCCR.storage.onTermination();
		// The events outlive the plug-in: the components' handlers go with it.
		if (TCCR.componentManager != null) TCCR.componentManager.getComponents().forEach(c -> Arrays.stream(TreasureEvent.values()).forEach(e -> e.detach(c)));
	}
}
