// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.block.data;

import org.bukkit.Axis;

/** Block data of a block that lies along an axis (logs, pillars, ...). */
public interface Orientable extends BlockData {
	Axis getAxis();

	void setAxis(Axis axis);
}
