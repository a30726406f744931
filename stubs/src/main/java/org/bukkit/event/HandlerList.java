// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.event;

import org.bukkit.standin.StandInServer;

/** Registry of event handlers; here only the removal of a listener from every event. */
public class HandlerList {
	public static void unregisterAll(Listener listener) {
		StandInServer.get().getPluginManager().unregister(listener);
	}
}
