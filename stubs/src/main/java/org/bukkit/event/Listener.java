// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.event;

/** Marks a class whose @EventHandler methods receive events once registered. */
public interface Listener {
}
