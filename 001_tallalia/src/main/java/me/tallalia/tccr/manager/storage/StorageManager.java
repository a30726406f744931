/*
 * Chooses and creates the storage backend from config when enabled, caches users by lower-case
 * name and turns finished sessions into history records. getUser is the only method here that adds
 * users to the cache, loading them from storage on first request when asked. Termination queues
 * every cached user for saving before the storage is terminated.
 */
package me.tallalia.tccr.manager.storage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import me.tallalia.tccr.TreasureLauncher;
import me.tallalia.tccr.manager.sessions.AbstractSession;
import me.tallalia.tccr.manager.sessions.SessionProcessor;

/**
 * The plug-in's storage manager (id 4). config.yml {@code storage.type}: DEFAULT (json files), SQL,
 * MEMORY or BUNGEE.
 */
public class StorageManager extends AbstractStorageManager {

	public StorageManager() {
		super("StorageManager");
	}

	/**
	 * Picks the storage by config.
	 */
	@Override
	public void onEnable() {
		// Matching is case-insensitive, and any unrecognised value, like a missing key, falls to
		// the JSON file storage; for example, "sql" becomes SQL.
		String type = TreasureLauncher.get().getConfig().getString("storage.type", "DEFAULT").toUpperCase();
		Function<AbstractStorageManager, AbstractStorage> creator;
		switch (type) {
			case "SQL":
				creator = SQLStorage::new;
				break;
			case "MEMORY":
				creator = MemoryStorage::new;
				break;
			case "BUNGEE":
				creator = BungeeStorage::new;
				break;
			default:
				creator = DefaultStorage::new;
				break;
		}
		initializeStorage(creator);
		TreasureLauncher.get().getLogger().info("Storage: " + storage.getClass().getSimpleName());
	}

	@Override
	public void onTermination() {
		// Before onEnable has set a storage, there is nothing to save or stop.
		if (storage == null) {
			return;
		}
		users.values().forEach(MemoryUser::save);
		storage.terminate();
	}

	@Override
	public void addHistoryRecord(HistoryRecord record) {
		addHistoryRecords(Collections.singletonList(record));
	}

	@Override
	public void addHistoryRecords(List<HistoryRecord> records) {
		storage.addHistoryRecords(records);
	}

	@Override
	public void addHistoryRecords(SessionProcessor processor) {
		AbstractSession session = processor.getSession();
		String unit = session.getBox().getName();
		String user = session.getUser().getName();
		// Taken once, so all awards from one session share the same timestamp.
		long timestamp = System.currentTimeMillis();
		List<HistoryRecord> records = new ArrayList<>();
		session.getReleasedAwards().forEach(award -> records.add(new HistoryRecord(unit, award.getAwardName(), user, timestamp)));
		addHistoryRecords(records);
	}

	@Override
	public MemoryUser getUser(String username, boolean load) {
		String key = username.toLowerCase();
		MemoryUser user = users.get(key);
		if (user == null) {
			// The user keeps the name as given while the cache key is lower-case, so "ABC" and
			// "abc" share one entry named after the first request.
			user = new MemoryUser(this, username, storage.getLifetime());
			if (load) {
				storage.loadUser(user);
			}
			users.put(key, user);
		}
		user.touch();
		return user;
	}

}
