// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.plugin;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** What plugin.yml says: name, version, main class, commands. */
public final class PluginDescriptionFile {
	private final String name, version, main;
	private final Map<String, Map<String, Object>> commands;

	public PluginDescriptionFile(String name, String version, String main, Map<String, Map<String, Object>> commands) {
		this.name = name;
		this.version = version;
		this.main = main;
		this.commands = commands == null ? new LinkedHashMap<>() : commands;
	}

	public String getName() { return name; }
	public String getVersion() { return version; }
	public String getMain() { return main; }
	public String getFullName() { return name + " v" + version; }
	public Map<String, Map<String, Object>> getCommands() { return Collections.unmodifiableMap(commands); }
}
