// Stand-in for the Minecraft server API: part of the stand-in server written for this project.
package org.bukkit.standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Tasks keyed by the tick they are due at. At each tick the due sync tasks run on the main
 * thread and the due async tasks are handed to a thread pool. Ids start at 1.
 */
public class StandInScheduler implements BukkitScheduler {
	private final StandInServer server;
	private final AtomicInteger ids = new AtomicInteger();
	private final PriorityQueue<Task> queue = new PriorityQueue<>(Comparator.comparingLong((Task t) -> t.due).thenComparingInt(t -> t.id));
	private final Map<Integer, Task> tasks = new ConcurrentHashMap<>();
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stand-in async");
		t.setDaemon(true);
		return t;
	});

	StandInScheduler(StandInServer server) {
		this.server = server;
	}

	final class Task implements BukkitTask {
		final int id = ids.incrementAndGet();
		final Plugin owner;
		final Runnable runnable;
		final boolean async;
		final long period;
		long due;
		volatile boolean cancelled;

		Task(Plugin owner, Runnable runnable, boolean async, long due, long period) {
			this.owner = owner;
			this.runnable = runnable;
			this.async = async;
			this.due = due;
			this.period = period;
		}

		@Override public int getTaskId() { return id; }

		void run() {
			try {
				runnable.run();
			} catch (Throwable t) {
				server.report("task " + id + " of " + owner.getName(), t);
			}
		}
	}

	private Task schedule(Plugin plugin, Runnable runnable, boolean async, long delay, long period) {
		if (!plugin.isEnabled()) throw new IllegalPluginAccessException("Plugin attempted to register task while disabled");
		Task task = new Task(plugin, runnable, async, server.getCurrentTick() + Math.max(1, delay), period <= 0 ? -1 : period);
		tasks.put(task.id, task);
		if (async && delay <= 0) {
			submit(task);
		} else {
			synchronized (queue) {
				queue.add(task);
			}
		}
		return task;
	}

	private void submit(Task task) {
		pool.execute(() -> {
			if (task.cancelled) return;
			task.run();
			finished(task, server.getCurrentTick());
		});
	}

	/** After a run: a timer goes back in the queue, a one-off is forgotten. */
	private void finished(Task task, long tick) {
		if (task.period > 0 && !task.cancelled) {
			task.due = tick + task.period;
			synchronized (queue) {
				queue.add(task);
			}
		} else {
			tasks.remove(task.id);
		}
	}

	/** Runs what is due at this tick (called by the main thread). */
	void runDue(long tick) {
		List<Task> due = new ArrayList<>();
		synchronized (queue) {
			while (!queue.isEmpty() && queue.peek().due <= tick) due.add(queue.poll());
		}
		for (Task task : due) {
			if (task.cancelled) continue;
			if (task.async) {
				submit(task);
				continue;
			}
			task.run();
			finished(task, tick);
		}
	}

	/** Cancels everything and waits a little for running async tasks. */
	void shutdown() {
		for (Task t : tasks.values()) t.cancelled = true;
		tasks.clear();
		synchronized (queue) {
			queue.clear();
		}
		pool.shutdown();
		try {
			pool.awaitTermination(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override public BukkitTask runTask(Plugin plugin, Runnable task) { return schedule(plugin, task, false, 0, -1); }
	@Override public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return schedule(plugin, task, false, delay, -1); }
	/**
	 * A period of zero or less becomes 1, so even -1 repeats every tick; CraftBukkit also turns 0
	 * into 1 but runs a negative period only once.
	 */
	@Override public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return schedule(plugin, task, false, delay, Math.max(1, period)); }
	@Override public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) { return schedule(plugin, task, true, 0, -1); }
	/**
	 * Same period rule as the sync timer: a negative period here repeats every tick instead of
	 * running once.
	 */
	@Override public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) { return schedule(plugin, task, true, delay, Math.max(1, period)); }

	@Override
	public void cancelTask(int taskId) {
		Task task = tasks.remove(taskId);
		if (task == null) return;
		task.cancelled = true;
		synchronized (queue) {
			queue.remove(task);
		}
	}

	public void cancelTasks(Plugin plugin) {
		for (Task t : new ArrayList<>(tasks.values())) if (t.owner == plugin) cancelTask(t.id);
	}
}
