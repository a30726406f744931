// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.scheduler;

/** A scheduled task. */
public interface BukkitTask {
	int getTaskId();
}
