// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.block.data;

/** Block data of a block that opens (doors, trapdoors, gates). */
public interface Openable extends BlockData {
	boolean isOpen();

	void setOpen(boolean open);
}
