// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.inventory;

/** Whoever an inventory belongs to (plug-ins use it to recognise their own menus). */
public interface InventoryHolder {
}
