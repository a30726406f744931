package me.tallalia.tccr.manager.storage;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import me.tallalia.tccr.events.TreasureEvent;
import me.tallalia.tccr.manager.units.AbstractUnit;
import me.tallalia.tccr.manager.units.SafeUnit;
import me.tallalia.tccr.manager.units.UnitType;
import me.tallalia.utils.v6.json.JsonWrapper;

/**
 * A user whose data is held in memory: a flat json of unit name -> amount. {@link #save()} hands
 * it to the storage of its manager, which writes it with its queue task.
 */
public class MemoryUser extends AbstractUser {

	private final AbstractStorageManager manager;
	private final long lifetime;
	private JsonWrapper data = JsonWrapper.empty();
	private long lastUsage = System.currentTimeMillis();
	/**
	 * Grows on every change of the data.
	 */
	private int contentSpot = 0;

	/**
	 * @param lifetime milliseconds the user may stay idle (and offline) before it is unloaded
	 */
	public MemoryUser(AbstractStorageManager manager, String name, long lifetime) {
		super(name);
		this.manager = manager;
		this.lifetime = lifetime;
	}

	/**
	 * @return a copy of the user's data (unit name -> amount)
	 */
	public synchronized JsonWrapper getData() {
		// Returns a clone, so callers can't change amounts without bumping contentSpot or saving.
		return data.clone();
	}

	/**
	 * Replaces the user's data, unless a STORAGE_USER_REWRITE handler cancels it. Not saved here.
	 */
	public void rewrite(JsonWrapper wrapper) {
		if (TreasureEvent.STORAGE_USER_REWRITE.execute(this, wrapper).isCancelled()) {
			return;
		}
		// Cloned so later changes to the caller's wrapper don't reach the user. Goes through load,
		// so contentSpot grows.
		load(wrapper.clone());
	}

	public void save() {
		// Only queues the user; the write happens when the storage's queue task runs.
		manager.getStorage().queue(this);
	}

	@Override
	public synchronized int getAmount(SafeUnit unit) {
		touch();
		// Reading counts as use and delays expiry. A missing unit reads as 0, and a decimal amount
		// is cut to its integer part.
		return data.numbers().transform(unit.getName()).map(Number::intValue).orElse(0);
	}

	@Override
	public void addAmount(SafeUnit unit, int delta) {
		synchronized (this) {
			// getAmount takes the same lock again, which Java allows. The int sum wraps:
			// 2147483647 + 1 gives -2147483648.
			data.set(unit.getName(), getAmount(unit) + delta);
			contentSpot++;
		}
		// Queued after the lock is released.
		save();
	}

	@Override
	public synchronized List<SafeUnit> getUnits(UnitType type) {
		touch();
		// Units with an amount of 0 or less, and names with no loaded unit, are left out.
		return data.asLinkedMap().keySet().stream()
				.map(SafeUnit::of)
				.filter(unit -> getAmount(unit) > 0)
				.filter(unit -> {
					AbstractUnit loaded = unit.get();
					return loaded != null && loaded.getType() == type;
				})
				.collect(Collectors.toList());
	}

	@Override
	public synchronized String getContentSpot() {
		return String.valueOf(contentSpot);
	}

	/**
	 * Sets the data as read from the storage, without the rewrite event.
	 */
	synchronized void load(JsonWrapper wrapper) {
		// A null wrapper throws here, not on some later read.
		data = Objects.requireNonNull(wrapper);
		contentSpot++;
	}

	/**
	 * Drops every unit (storage reset).
	 */
	void reset() {
		load(JsonWrapper.empty());
	}

	void touch() {
		lastUsage = System.currentTimeMillis();
	}

	/**
	 * @return true when the player is offline and the user was idle longer than its lifetime
	 */
	boolean isExpired() {
		// An online player's user never expires, however idle. Example: with a lifetime of 600000
		// and a last use 600001 ms ago, an offline user is expired.
		return !getPlayer().isPresent() && System.currentTimeMillis() - lastUsage > lifetime;
	}

}
