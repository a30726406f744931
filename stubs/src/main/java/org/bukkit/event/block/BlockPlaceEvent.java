// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/** A player places a block; the block already shows the new material, and a cancel puts the old one back. */
public class BlockPlaceEvent extends BlockEvent implements Cancellable {
	private final Player player;
	private boolean cancelled;

	public BlockPlaceEvent(Block placed, Player player) {
		super(placed);
		this.player = player;
	}

	public Player getPlayer() { return player; }
	public Block getBlockPlaced() { return block; }
	@Override public boolean isCancelled() { return cancelled; }
}
