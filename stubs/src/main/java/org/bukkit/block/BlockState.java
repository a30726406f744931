// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.block;

/** A snapshot of a block. Chests' states are also Lidded. */
public class BlockState {
	protected final Block block;

	public BlockState(Block block) {
		this.block = block;
	}
}
