// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** A player is leaving; still online while the handlers run. */
public class PlayerQuitEvent extends PlayerEvent {
	private String quitMessage;

	public PlayerQuitEvent(Player player, String quitMessage) {
		super(player);
		this.quitMessage = quitMessage;
	}

	public String getQuitMessage() { return quitMessage; }
}
