// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemorySection;

/** A root configuration that can be read from and written to text. */
public abstract class FileConfiguration extends MemorySection {
	private ConfigurationSection defaults;
	private final Options options = new Options();

	/** Settings of the configuration. */
	public class Options {
		/**
		 * Nothing in this stub sets copyDefaults, so it stays false and applyCopyDefaults never
		 * copies anything. Bukkit sets it through options().copyDefaults(boolean).
		 */
		private boolean copyDefaults;
	}

	public void setDefaults(ConfigurationSection defaults) {
		this.defaults = defaults;
	}

	@Override
	protected ConfigurationSection getDefaultsOfRoot() {
		return defaults;
	}

	public abstract String saveToString();

	public abstract void loadFromString(String contents) throws InvalidConfigurationException;

	protected void applyCopyDefaults() {
		if (options.copyDefaults && defaults != null) {
			defaults.getValues(true).forEach((k, v) -> {
				if (!(v instanceof ConfigurationSection) && get(k, null) == null) set(k, v);
			});
		}
	}

	public void save(File file) throws IOException {
		if (file.getAbsoluteFile().getParentFile() != null) file.getAbsoluteFile().getParentFile().mkdirs();
		try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			writer.write(saveToString());
		}
	}

	public void load(File file) throws IOException, InvalidConfigurationException {
		loadFromString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	public void load(Reader reader) throws IOException, InvalidConfigurationException {
		StringBuilder sb = new StringBuilder();
		char[] buf = new char[4096];
		for (int n; (n = reader.read(buf)) > 0; ) sb.append(buf, 0, n);
		loadFromString(sb.toString());
	}
}
