// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;

/** A player's inventory view was closed. */
public class InventoryCloseEvent extends Event {
}
