// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.Reader;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.representer.Representer;

/** A configuration read and written as YAML through snakeyaml. */
public class YamlConfiguration extends FileConfiguration {
	private static Yaml yaml() {
		DumperOptions dump = new DumperOptions();
		dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		dump.setIndent(2);
		dump.setWidth(4096);
		dump.setAllowUnicode(true);
		return new Yaml(new SafeConstructor(new LoaderOptions()), new Representer(dump), dump);
	}

	@Override
	public String saveToString() {
		applyCopyDefaults();
		Map<String, Object> values = plain(this);
		return values.isEmpty() ? "" : yaml().dump(values);
	}

	@Override
	public void loadFromString(String contents) throws InvalidConfigurationException {
		Object data;
		try {
			data = yaml().load(contents);
		} catch (RuntimeException e) {
			throw new InvalidConfigurationException("invalid YAML: " + e.getMessage(), e);
		}
		synchronized (map) {
			map.clear();
		}
		if (data == null) return;
		if (!(data instanceof Map)) throw new InvalidConfigurationException("top level is not a map");
		((Map<?, ?>) data).forEach((k, v) -> {
			if (v instanceof Map) createSection(String.valueOf(k), (Map<?, ?>) v);
			else set(String.valueOf(k), v);
		});
	}

	/** Reads the file; an unreadable or invalid file is logged and gives an empty configuration. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(file);
		} catch (Exception e) {
			Logger.getLogger("server").log(Level.SEVERE, "Cannot load " + file + ": " + e);
		}
		return config;
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(reader);
		} catch (Exception e) {
			Logger.getLogger("server").log(Level.SEVERE, "Cannot load configuration: " + e);
		}
		return config;
	}
}
