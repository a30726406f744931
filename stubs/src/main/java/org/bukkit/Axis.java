// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit;

/** A world axis, for blocks such as logs that lie along one. */
public enum Axis {
	X, Y, Z
}
