package me.tallalia.tccr.manager.storage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.tallalia.utils.v6.json.JsonWrapper;

/**
 * Keeps nothing on disk: users live in memory until the server stops (they are never unloaded),
 * history records are dropped.
 */
public class MemoryStorage extends AbstractStorage {

	public MemoryStorage(AbstractStorageManager manager) {
		super(manager);
	}

	/**
	 * Users are never unloaded because they exist nowhere else; dropping one would lose its
	 * amounts.
	 */
	@Override
	protected void unloadExpiredUsers() {
	}

	@Override
	protected JsonWrapper readUser(String name) {
		// Always null, so every user starts empty.
		return null;
	}

	@Override
	protected void writeUser(String name, JsonWrapper data) {
	}

	@Override
	protected Map<String, JsonWrapper> readAllUsers() {
		return new HashMap<>();
	}

	@Override
	protected List<HistoryRecord> readAllHistoryRecords() {
		return new ArrayList<>();
	}

	/**
	 * Records are discarded, and reading them back always gives an empty list.
	 */
	@Override
	protected void writeHistoryRecords(List<HistoryRecord> records) {
	}

	@Override
	protected void deleteAllUsers() {
	}

	@Override
	protected void deleteAllHistoryRecords() {
	}

}
