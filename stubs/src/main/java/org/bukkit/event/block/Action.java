// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.event.block;

/** What kind of click a PlayerInteractEvent is. */
public enum Action {
	LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK, LEFT_CLICK_AIR, RIGHT_CLICK_AIR, PHYSICAL
}
