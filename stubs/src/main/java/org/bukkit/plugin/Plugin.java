// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;

/** A loaded plug-in. */
public interface Plugin {
	String getName();

	File getDataFolder();

	Logger getLogger();

	boolean isEnabled();

	FileConfiguration getConfig();

	PluginDescriptionFile getDescription();
}
