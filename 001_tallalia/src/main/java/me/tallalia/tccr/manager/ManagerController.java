package me.tallalia.tccr.manager;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import me.tallalia.tccr.TreasureLauncher;
import me.tallalia.tccr.events.TreasureEvent;

/**
 * Keeps managers by their ids: 0 components, 1 messages, 2 units, 3 points, 4 storage,
 * 6 sessions, 7 GUIs.
 */
public class ManagerController {
	/**
	 * One manager per id; registering an id again replaces the earlier manager.
	 */
	private final Map<Integer, AbstractManager> managers = new HashMap<>();

	public void register(int id, AbstractManager manager) {
		managers.put(id, manager);
	}

	public AbstractManager get(int id) {
		return managers.get(id);
	}

	/**
	 * Reloads the manager and fires {@link TreasureEvent#MANAGER_RELOAD} with the id.
	 *
	 * @return false when there is no such manager or it failed to reload
	 */
	public boolean reload(int id) {
		AbstractManager manager = managers.get(id);
		if (manager == null) return false;

		boolean result;
		try {
			result = manager.reload();
		} catch (Throwable t) {
			TreasureLauncher.get().getLogger().log(Level.WARNING, "Failed to reload " + manager.getNameOfTheManager(), t);
			// An exception counts as a failed reload.
			result = false;
		}
		// Fired whether or not the reload succeeded.
		TreasureEvent.MANAGER_RELOAD.execute(id);
		return result;
	}
}
