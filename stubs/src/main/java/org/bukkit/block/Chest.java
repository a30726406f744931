// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.block;

/** The state of a chest block; its lid can be opened and closed. */
public class Chest extends BlockState implements Lidded {
	public Chest(Block block) {
		super(block);
	}

	@Override
	public void open() {
		block.getWorld().blockRecord(block.getX(), block.getY(), block.getZ(), true).open = true;
	}

	@Override
	public void close() {
		block.getWorld().blockRecord(block.getX(), block.getY(), block.getZ(), true).open = false;
	}
}
