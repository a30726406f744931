// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** A player has joined and is online. */
public class PlayerJoinEvent extends PlayerEvent {
	private String joinMessage;

	public PlayerJoinEvent(Player player, String joinMessage) {
		super(player);
		this.joinMessage = joinMessage;
	}

	public String getJoinMessage() { return joinMessage; }
}
