package me.tallalia.tccr.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Plug-in wide events. Handlers are attached by an owner and get the event's arguments; a handler
 * returning true cancels the event.
 */
public enum TreasureEvent {
	/** (AbstractOpeningPoint point, Player player[, Boolean fromWheel]) */
	OPENING_POINT_CLICK,
	/** (Integer managerId) */
	MANAGER_RELOAD,
	/** (MemoryUser user, JsonWrapper data) */
	STORAGE_USER_REWRITE;

	/**
	 * Attaching or detaching during execute is allowed; the loop sees the list as it was when the
	 * loop began.
	 */
	private final List<Handler> handlers = new CopyOnWriteArrayList<>();

	public void attach(Object owner, Function<Object[], Boolean> handler) {
		handlers.add(new Handler(owner, handler));
	}

	/**
	 * Removes every handler attached by the owner.
	 */
	public void detach(Object owner) {
		// Compares by identity, so an equal but distinct owner object keeps its handlers.
		handlers.removeIf(h -> h.owner == owner);
	}

	/**
	 * Runs every handler in the order they were attached.
	 *
	 * @return result which is cancelled when any handler returned true
	 */
	public Result execute(Object... args) {
		boolean cancelled = false;
		// Every handler runs, even after an earlier one has cancelled. A null return counts as not
		// cancelling.
		for (Handler handler : handlers) {
			Boolean r = handler.function.apply(args);
			if (r != null && r) cancelled = true;
		}
		return new Result(cancelled);
	}

	@AllArgsConstructor
	private static class Handler {
		final Object owner;
		final Function<Object[], Boolean> function;
	}

	@Getter
	@AllArgsConstructor
	public static class Result {
		private final boolean cancelled;
	}
}
