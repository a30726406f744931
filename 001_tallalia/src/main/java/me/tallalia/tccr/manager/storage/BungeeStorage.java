package me.tallalia.tccr.manager.storage;

/**
 * Stand-in: the storage kept by a BungeeCord proxy cannot be had here (no proxy host), so this
 * behaves exactly like {@link MemoryStorage}. The converter only tests this type.
 */
public class BungeeStorage extends MemoryStorage {

	/**
	 * Adds nothing to MemoryStorage; only the class differs.
	 */
	public BungeeStorage(AbstractStorageManager manager) {
		super(manager);
	}

}
