// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

/** A player places a block; the block already shows the new material, and a cancel puts the old one back. */
public class BlockPlaceEvent extends BlockEvent implements Cancellable {
	private final Player player;
	private final ItemStack itemInHand;
	private boolean cancelled;

	public BlockPlaceEvent(Block placed, Player player, ItemStack itemInHand) {
		super(placed);
		this.player = player;
		this.itemInHand = itemInHand;
	}

	public Player getPlayer() { return player; }
	public Block getBlockPlaced() { return block; }
	public ItemStack getItemInHand() { return itemInHand; }
	@Override public boolean isCancelled() { return cancelled; }
	@Override public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
