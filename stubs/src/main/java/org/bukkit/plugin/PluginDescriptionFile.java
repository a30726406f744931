// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.plugin;

/** What plugin.yml says: name, version, main class. */
public final class PluginDescriptionFile {
	private final String name, version, main;

	public PluginDescriptionFile(String name, String version, String main) {
		this.name = name;
		this.version = version;
		this.main = main;
	}

	public String getName() { return name; }
	public String getMain() { return main; }
	public String getFullName() { return name + " v" + version; }
}
