package me.tallalia.tccr.manager.storage;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import lombok.Getter;
import me.tallalia.tccr.manager.AbstractManager;
import me.tallalia.tccr.manager.sessions.SessionProcessor;

import org.bukkit.entity.Player;

/**
 * Holds the loaded users (by lower-case name) and the storage they are kept in.
 */
public abstract class AbstractStorageManager extends AbstractManager {

	private final String name;
	/**
	 * Loaded users by lower-case name.
	 */
	@Getter
	protected final Map<String, MemoryUser> users = new ConcurrentHashMap<>();
	/**
	 * History records loaded by {@link AbstractStorage#loadAllPossibleHistoryRecords()}.
	 */
	@Getter
	protected final List<HistoryRecord> history = new CopyOnWriteArrayList<>();
	@Getter
	protected AbstractStorage storage;

	public AbstractStorageManager(String name) {
		this.name = name;
	}

	public abstract void onEnable();

	/**
	 * Saves every user and stops the storage's tasks.
	 */
	public abstract void onTermination();

	public abstract void addHistoryRecord(HistoryRecord record);

	public abstract void addHistoryRecords(List<HistoryRecord> records);

	/**
	 * Records the awards the session of the processor released.
	 */
	public abstract void addHistoryRecords(SessionProcessor processor);

	/**
	 * @param load whether a user not loaded yet is filled from the storage
	 * @return the loaded user, created if needed
	 */
	public abstract MemoryUser getUser(String username, boolean load);

	/**
	 * A user not loaded yet is filled from the storage.
	 */
	public MemoryUser getUser(String username) {
		return getUser(username, true);
	}

	/**
	 * The name is lower-cased by the lookup, so any case finds the same user.
	 */
	public MemoryUser getUser(Player player) {
		return getUser(player.getName());
	}

	/**
	 * Replaces the storage with what the creator returns for this manager. The old storage is not
	 * terminated here, so terminate it first, as reload does through onTermination.
	 */
	public void initializeStorage(Function<AbstractStorageManager, AbstractStorage> creator) {
		storage = creator.apply(this);
	}

	@Override
	public String getNameOfTheManager() {
		return name;
	}

	/**
	 * Saves and drops the loaded users, then enables again (the storage type is read anew).
	 */
	@Override
	public boolean reload() {
		// Order matters: users are saved while they are still in the map, then dropped, so that
		// getUser reads them again from the storage onEnable picks.
		onTermination();
		users.clear();
		onEnable();
		return true;
	}

}
