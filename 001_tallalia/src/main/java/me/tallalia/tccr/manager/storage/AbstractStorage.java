package me.tallalia.tccr.manager.storage;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;
import me.tallalia.tccr.TreasureLauncher;
import me.tallalia.utils.v6.json.JsonWrapper;

import org.bukkit.Bukkit;

/**
 * Where users and history records are kept. Runs two repeating tasks: one unloads users idle past
 * the lifetime (offline players only), one writes the users queued by {@link MemoryUser#save()}.
 */
public abstract class AbstractStorage {

	protected final AbstractStorageManager manager;
	/**
	 * Milliseconds; config.yml {@code storage.lifetime} in seconds (300 if absent).
	 */
	@Getter
	private final long lifetime;
	@Getter
	private final int lifetimeSchedulerId;
	@Getter
	private final int queueSchedulerId;
	/**
	 * A set, so a user saved several times before the next write is written once; concurrent, so
	 * adding while the task iterates does not throw.
	 */
	private final Set<MemoryUser> queue = ConcurrentHashMap.newKeySet();

	public AbstractStorage(AbstractStorageManager manager) {
		this.manager = manager;
		// 300 seconds gives 300,000 ms; the long factor makes the product a long.
		this.lifetime = TreasureLauncher.get().getConfig().getInt("storage.lifetime", 300) * 1000L;
		// every minute, every 5 seconds
		this.lifetimeSchedulerId = Bukkit.getScheduler().runTaskTimer(TreasureLauncher.get(), this::unloadExpiredUsers, 1200L, 1200L).getTaskId();
		// 100 ticks is 5 seconds at 20 ticks per second.
		this.queueSchedulerId = Bukkit.getScheduler().runTaskTimer(TreasureLauncher.get(), this::writeQueue, 100L, 100L).getTaskId();
	}

	/**
	 * @return the stored data of the user (unit name -> amount), null if none is stored
	 */
	protected abstract JsonWrapper readUser(String name);

	protected abstract void writeUser(String name, JsonWrapper data);

	/**
	 * @return every stored user: name -> data
	 */
	protected abstract Map<String, JsonWrapper> readAllUsers();

	protected abstract List<HistoryRecord> readAllHistoryRecords();

	protected abstract void writeHistoryRecords(List<HistoryRecord> records);

	protected abstract void deleteAllUsers();

	protected abstract void deleteAllHistoryRecords();

	/**
	 * Fills the user with its stored data, if any.
	 */
	public void loadUser(MemoryUser user) {
		// Names are lower-cased, so "Steve" and "steve" share one record.
		JsonWrapper data = readUser(user.getName().toLowerCase());
		if (data != null) {
			user.load(data);
		}
	}

	/**
	 * The user is written by the queue task (or on termination).
	 */
	public void queue(MemoryUser user) {
		queue.add(user);
	}

	private void writeQueue() {
		Iterator<MemoryUser> iterator = queue.iterator();
		while (iterator.hasNext()) {
			MemoryUser user = iterator.next();
			// Removed before writing: a save queued during the write is queued again and written
			// next time.
			iterator.remove();
			writeUser(user.getName().toLowerCase(), user.getData());
		}
	}

	protected void unloadExpiredUsers() {
		manager.getUsers().values().removeIf(user -> {
			if (!user.isExpired()) {
				return false;
			}
			// A user with a pending write is written before being dropped from the manager's
			// users, so the change is kept.
			if (queue.remove(user)) {
				writeUser(user.getName().toLowerCase(), user.getData());
			}
			return true;
		});
	}

	/**
	 * Puts every stored user into the manager (through {@code getUser(name, false)}).
	 */
	public void loadAllPossibleUsers() {
		readAllUsers().forEach((name, data) -> manager.getUser(name, false).load(data));
	}

	/**
	 * Puts every stored history record into the manager's history.
	 */
	public void loadAllPossibleHistoryRecords() {
		manager.getHistory().addAll(readAllHistoryRecords());
	}

	/**
	 * Deletes every stored user; users in memory are emptied.
	 */
	public void resetAllUsers() {
		// Cleared first, so the write task cannot store users again after the delete.
		queue.clear();
		manager.getUsers().values().forEach(MemoryUser::reset);
		deleteAllUsers();
	}

	public void resetAllHistoryRecords() {
		manager.getHistory().clear();
		deleteAllHistoryRecords();
	}

	public void addHistoryRecords(List<HistoryRecord> records) {
		// An empty list writes nothing.
		if (!records.isEmpty()) {
			writeHistoryRecords(records);
		}
	}

	/**
	 * Cancels both tasks and writes what is queued.
	 */
	public void terminate() {
		Bukkit.getScheduler().cancelTask(lifetimeSchedulerId);
		Bukkit.getScheduler().cancelTask(queueSchedulerId);
		// Cancelled first, so this final write is the last one and nothing queued is left behind.
		writeQueue();
	}

}
