// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.plugin;

/** A loaded plug-in. */
public interface Plugin {
	String getName();

	boolean isEnabled();
}
