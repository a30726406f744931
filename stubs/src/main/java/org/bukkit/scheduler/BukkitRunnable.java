// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** A Runnable that schedules itself and can cancel itself from inside run(). */
public abstract class BukkitRunnable implements Runnable {
	private BukkitTask task;

	public synchronized boolean isCancelled() {
		return task != null && task.isCancelled();
	}

	public synchronized void cancel() {
		if (task == null) throw new IllegalStateException("Not scheduled yet");
		task.cancel();
	}

	public synchronized int getTaskId() {
		if (task == null) throw new IllegalStateException("Not scheduled yet");
		return task.getTaskId();
	}

	private synchronized BukkitTask set(BukkitTask task) {
		if (this.task != null) throw new IllegalStateException("Already scheduled as " + this.task.getTaskId());
		this.task = task;
		return task;
	}

	public BukkitTask runTask(Plugin plugin) { return set(Bukkit.getScheduler().runTask(plugin, this)); }
	public BukkitTask runTaskLater(Plugin plugin, long delay) { return set(Bukkit.getScheduler().runTaskLater(plugin, this, delay)); }
	public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) { return set(Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period)); }
	public BukkitTask runTaskAsynchronously(Plugin plugin) { return set(Bukkit.getScheduler().runTaskAsynchronously(plugin, this)); }
	public BukkitTask runTaskLaterAsynchronously(Plugin plugin, long delay) { return set(Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, this, delay)); }
	public BukkitTask runTaskTimerAsynchronously(Plugin plugin, long delay, long period) { return set(Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, this, delay, period)); }
}
