// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit;

/** Sound kinds; the names are shared with XSound. */
public enum Sound {
	UI_BUTTON_CLICK,
	ENTITY_PLAYER_LEVELUP,
}
