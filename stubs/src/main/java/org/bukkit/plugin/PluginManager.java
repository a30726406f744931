// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

/** Registers listeners and hands events to them; knows the loaded plug-ins. */
public interface PluginManager {
	void registerEvents(Listener listener, Plugin plugin);
}
