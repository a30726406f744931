// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.event;

/** Something that happened on the server, handed to the listeners' @EventHandler methods. */
public abstract class Event {
	public String getEventName() {
		return getClass().getSimpleName();
	}
}
