// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/** A player clicks a block or the air with a hand. */
public class PlayerInteractEvent extends PlayerEvent {
	private final Block clickedBlock;
	private boolean cancelled;

	public PlayerInteractEvent(Player who, Block clickedBlock) {
		super(who);
		this.clickedBlock = clickedBlock;
	}

	public Block getClickedBlock() { return clickedBlock; }
	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
