// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.event;

/** An event whose effect a listener can stop. */
public interface Cancellable {
	boolean isCancelled();
}
