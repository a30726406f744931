// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.configuration;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A tree of values addressed by dot-separated paths ("options.item"). Nested maps are sections;
 * a missing value falls back to the root's defaults when no default is given.
 */
public interface ConfigurationSection {
	Set<String> getKeys(boolean deep);

	Map<String, Object> getValues(boolean deep);

	boolean contains(String path);

	Object get(String path, Object def);

	/** Sets the value; null removes it, a Map or a section becomes a section. */
	void set(String path, Object value);

	ConfigurationSection createSection(String path, Map<?, ?> map);

	String getString(String path);

	String getString(String path, String def);

	int getInt(String path);

	int getInt(String path, int def);

	boolean getBoolean(String path);

	boolean getBoolean(String path, boolean def);

	double getDouble(String path);

	double getDouble(String path, double def);

	List<String> getStringList(String path);

	ConfigurationSection getConfigurationSection(String path);

	boolean isConfigurationSection(String path);
}
