package me.tallalia.tccr.manager.sessions;

import java.util.Objects;
import java.util.logging.Level;

import lombok.Getter;
import me.tallalia.tccr.TreasureLauncher;
import me.tallalia.tccr.manager.component.TreasureComponent;
import me.tallalia.tccr.manager.storage.AbstractUser;
import me.tallalia.tccr.manager.units.SafeUnit;
import me.tallalia.tccr.utils.FuckingThreads;
import me.tallalia.utils.v6.PerformanceCounter;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

/**
 * Runs one session: tick() animationSpeed times per server tick, async() every asyncPeriod ticks
 * off the main thread until {@link #cancelAsyncTask()}, pushes every pushPeriod ticks, and the
 * opener teleported back past teleportationDistance.
 */
public class SessionProcessor extends FuckingThreads {

	private final SessionManager manager;
	/**
	 * The animator component that created the session.
	 */
	@Getter
	private final TreasureComponent component;
	private final SafeUnit box;
	private final SafeUnit key;
	@Getter
	private final SessionDebugger sessionDebugger = new SessionDebugger(this);
	@Getter
	private AbstractSession session;

	/**
	 * -1 when no async task runs (never started, or cancelled and seen so by the main thread).
	 */
	@Getter
	private volatile int asyncProcessorId = -1;
	private volatile boolean asyncCancelled = false;
	private int syncProcessorId = -1;
	private PerformanceCounter performanceCounter;
	@Getter(lombok.AccessLevel.PACKAGE)
	private long startTime = System.nanoTime();
	private long serverTicks = 0;
	/**
	 * Where the opener stood when the session started: the place he is teleported back to.
	 */
	private Location anchor;

	SessionProcessor(SessionManager manager, TreasureComponent component, SafeUnit box, SafeUnit key) {
		this.manager = manager;
		this.component = component;
		this.box = box;
		this.key = key;
	}

	void attach(AbstractSession session) {
		this.session = session;
	}

	/**
	 * Starts the tasks; the first run is on the next server tick, after the session's constructor.
	 */
	void start() {
		AbstractSession.Parameters parameters = session.getParameters();
		startTime = System.nanoTime();
		// Null when the opener is offline at start; keepInRange then uses the mid location.
		anchor = session.getUser().getPlayer().map(player -> player.getLocation().clone()).orElse(null);

		performanceCounter = new PerformanceCounter(1000);
		performanceCounter.whenLow(parameters.lowerPerformanceThreshold, parameters.upperPerformanceThreshold, sessionDebugger::performance);

		// Only started processors are in the manager's list.
		manager.add(this);
		// Delay 1, so the first tick comes after executeBegining has returned.
		syncProcessorId = Bukkit.getScheduler().runTaskTimer(TreasureLauncher.get(), this::syncTick, 1L, 1L).getTaskId();
		if (parameters.async) {
			asyncProcessorId = Bukkit.getScheduler().runTaskTimerAsynchronously(TreasureLauncher.get(), this::asyncTick, 1L, Math.max(1, parameters.asyncPeriod)).getTaskId();
		}
		sessionDebugger.started();
	}

	/**
	 * Stops the async task: no async() call follows; getAsyncProcessorId() turns -1 on the main
	 * thread's next tick, so every shot queued before this call is seen by then.
	 */
	public void cancelAsyncTask() {
		// Idempotent; stop() calls it again.
		if (asyncCancelled) return;
		asyncCancelled = true;
		if (asyncProcessorId != -1) Bukkit.getScheduler().cancelTask(asyncProcessorId);
	}

	/**
	 * Cancels every task of the processor and forgets it.
	 */
	void stop() {
		if (syncProcessorId != -1) Bukkit.getScheduler().cancelTask(syncProcessorId);
		cancelAsyncTask();
		// Cleared directly, since no sync tick follows to do it.
		asyncProcessorId = -1;
		if (performanceCounter != null) performanceCounter.terminate();
		manager.remove(this);
	}

	/**
	 * Gives the box (and the key) taken for the session back to the user.
	 */
	void giveBack(AbstractUser user) {
		user.addAmount(box, 1);
		if (key != null) user.addAmount(key, 1);
	}

	private void syncTick() {
		// A tick already scheduled may still run after termination.
		if (session.isTerminated()) return;
		// Seen on the main thread, so shots queued before the cancel are already in the queue.
		if (asyncCancelled) asyncProcessorId = -1;
		AbstractSession.Parameters parameters = session.getParameters();

		try {
			// With animationSpeed 3, tick() runs three times per server tick; the loop stops as
			// soon as one terminates or overrides the session.
			for (int i = 0; i < parameters.animationSpeed; i++) {
				if (session.isTerminated() || session.isOverridden()) break;
				session.tick();
				performanceCounter.obtain();
			}
			if (session.isTerminated()) return;
			if (session.isOverridden()) {
				// tick() is no longer called: the performance would only read 0
				performanceCounter.terminate();
				session.overrideTick();
			}
			if (session.isTerminated()) return;

			// Counts only ticks that get here; pushPeriod 5 pushes on counts 5, 10, 15...
			serverTicks++;
			if (parameters.pushPeriod > 0 && serverTicks % parameters.pushPeriod == 0) push(parameters);
			if (parameters.teleportationDistance > 0) keepInRange(parameters);
		} catch (Throwable t) {
			TreasureLauncher.get().getLogger().log(Level.WARNING, "Session of " + session.getBox().getName() + " for " + session.getUser().getName() + " failed; terminating it.", t);
			session.terminate();
		}
	}

	private void asyncTick() {
		if (asyncCancelled || session.isTerminated()) return;
		try {
			session.async();
		} catch (Throwable t) {
			TreasureLauncher.get().getLogger().log(Level.WARNING, "Async part of the session of " + session.getBox().getName() + " for " + session.getUser().getName() + " failed; terminating it.", t);
			cancelAsyncTask();
			// terminate() is handed to sync(), not called from this thread.
			sync(session::terminate);
		}
	}

	boolean isOpener(Player player) {
		// Matched by name, ignoring case, not by player instance.
		return player.getName().equalsIgnoreCase(session.getUser().getName());
	}

	/**
	 * Pushes the opener in when he is farther than pushInDistance and everybody else out while
	 * closer than pushOutDistance.
	 */
	private void push(AbstractSession.Parameters parameters) {
		Location mid = session.getMidLocation();
		for (Player player : Bukkit.getOnlinePlayers()) {
			Location location = player.getLocation();
			// Bukkit's distance() throws for locations in different worlds.
			if (!Objects.equals(location.getWorld(), mid.getWorld())) continue;
			double distance = location.distance(mid);
			if (isOpener(player)) {
				if (parameters.pushInDistance > 0 && distance > parameters.pushInDistance) {
					// From the opener towards the mid: inwards.
					player.setVelocity(direction(location, mid, parameters.pushInForce));
				}
			} else if (parameters.pushOutDistance > 0 && distance < parameters.pushOutDistance) {
				// From the mid towards the player: outwards.
				player.setVelocity(direction(mid, location, parameters.pushOutForce));
			}
		}
	}

	/**
	 * A horizontal push from one location towards the other.
	 */
	private static Vector direction(Location from, Location to, double force) {
		Vector vector = to.toVector().subtract(from.toVector()).setY(0);
		// A player straight above or below the mid gives a zero vector, which cannot be
		// normalized; +X is used instead.
		if (vector.lengthSquared() == 0) vector = new Vector(1, 0, 0);
		// From (0, 64, 0) to (3, 70, 4): (3, 0, 4), length 5, normalized (0.6, 0, 0.8), force 0.5
		// gives (0.3, 0, 0.4).
		return vector.normalize().multiply(force);
	}

	/**
	 * Teleports the opener back when he is past teleportationDistance (or in another world): to
	 * where he stood at the start, or to the mid location when that place is out of range too.
	 */
	private void keepInRange(AbstractSession.Parameters parameters) {
		session.getUser().getPlayer().ifPresent(player -> {
			Location mid = session.getMidLocation();
			if (inRange(player.getLocation(), mid, parameters.teleportationDistance)) return;
			// The start position is used only if it is itself in range.
			player.teleport(anchor != null && inRange(anchor, mid, parameters.teleportationDistance) ? anchor : mid);
		});
	}

	private static boolean inRange(Location location, Location mid, double distance) {
		// World first, since distance() throws across worlds.
		return Objects.equals(location.getWorld(), mid.getWorld()) && location.distance(mid) <= distance;
	}

}
