// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.block;

/** A block state with a lid that can be shown open (chests). */
public interface Lidded {
	void open();

	void close();
}
