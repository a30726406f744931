// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.standin.StandInServer;

/**
 * Base class of a plug-in's main class. The stand-in server creates it with the no-argument
 * constructor after reading plugin.yml, then calls onEnable; on stop it calls onDisable.
 */
public abstract class JavaPlugin implements Plugin {
	private final PluginDescriptionFile description;
	private final File dataFolder;
	private final Logger logger;
	private volatile boolean enabled;
	private FileConfiguration config;

	protected JavaPlugin() {
		StandInServer server = StandInServer.get();
		this.description = server.getLoadingDescription();
		this.dataFolder = new File(new File(server.getDirectory(), "plugins"), description.getName());
		this.logger = server.createPluginLogger(description.getName());
	}

	public void onLoad() {
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	@Override
	public final String getName() { return description.getName(); }

	public final File getDataFolder() { return dataFolder; }

	public final Logger getLogger() { return logger; }

	@Override
	public final boolean isEnabled() { return enabled; }

	/** Stand-in: set by the server; turning off calls onDisable (the plug-in counts as disabled while it runs). */
	public final void setEnabled(boolean enabled) {
		if (this.enabled == enabled) return;
		this.enabled = enabled;
		if (enabled) onEnable();
		else onDisable();
	}

	protected final ClassLoader getClassLoader() {
		return getClass().getClassLoader();
	}

	/** The command of that name from plugin.yml, or null. */
	public PluginCommand getCommand(String name) {
		return StandInServer.get().getPluginCommand(this, name);
	}

	/** A resource packed with the plug-in, or null. */
	public InputStream getResource(String filename) {
		return getClassLoader().getResourceAsStream(filename);
	}

	/** Copies a packed resource into the data folder (kept if present unless replace). */
	public void saveResource(String resourcePath, boolean replace) {
		resourcePath = resourcePath.replace('\\', '/');
		File out = new File(dataFolder, resourcePath);
		try (InputStream in = getResource(resourcePath)) {
			if (in == null) throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
			// Returns silently here; Bukkit also logs a warning that the file already exists.
			if (out.exists() && !replace) return;
			out.getParentFile().mkdirs();
			Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveDefaultConfig() {
		if (!new File(dataFolder, "config.yml").exists()) saveResource("config.yml", false);
	}

	/** config.yml of the data folder, with the packed config.yml as defaults. */
	public FileConfiguration getConfig() {
		if (config == null) reloadConfig();
		return config;
	}

	public void reloadConfig() {
		YamlConfiguration loaded = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		InputStream defaults = getResource("config.yml");
		if (defaults != null) {
			loaded.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
		}
		config = loaded;
	}

	@Override
	public String toString() {
		return description.getFullName();
	}
}
