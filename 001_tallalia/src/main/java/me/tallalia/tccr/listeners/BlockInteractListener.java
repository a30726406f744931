/*
 * Maps blocks, keyed by BlockInfo, to a click handler. On each player interaction with a block, it
 * looks up the clicked block's BlockInfo and calls that handler with the player and the event.
 */
package me.tallalia.tccr.listeners;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import me.tallalia.utils.v6.mc.blocks.BlockInfo;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Routes clicks on attached blocks to their handlers.
 */
public class BlockInteractListener implements Listener {
	/**
	 * A concurrent map with one handler per block: attaching again with an equal BlockInfo
	 * replaces the earlier handler.
	 */
	private final Map<BlockInfo, BiConsumer<Player, PlayerInteractEvent>> handlers = new ConcurrentHashMap<>();

	public void attach(BlockInfo block, BiConsumer<Player, PlayerInteractEvent> handler) {
		handlers.put(block, handler);
	}

	public void detach(BlockInfo block) {
		handlers.remove(block);
	}

	@EventHandler
	public void onInteract(PlayerInteractEvent event) {
		// Clicks in the air have no clicked block. The empty-map check skips building a BlockInfo
		// when nothing is attached.
		if (event.getClickedBlock() == null || handlers.isEmpty()) return;

		BiConsumer<Player, PlayerInteractEvent> handler = handlers.get(BlockInfo.define(event.getClickedBlock()));
		if (handler != null) handler.accept(event.getPlayer(), event);
	}
}
