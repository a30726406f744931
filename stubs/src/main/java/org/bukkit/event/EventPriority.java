// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.event;

/** Order in which handlers run: LOWEST first, MONITOR last. */
public enum EventPriority {
	NORMAL
}
