// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.plugin;

/** Thrown when a disabled plug-in tries to schedule a task or register a listener. */
public class IllegalPluginAccessException extends RuntimeException {
	public IllegalPluginAccessException(String message) {
		super(message);
	}
}
