// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A configuration section kept in memory: an ordered map whose nested sections are MemorySections. */
public class MemorySection implements ConfigurationSection {
	protected final Map<String, Object> map = new LinkedHashMap<>();
	private final MemorySection parent;
	private final String path;

	/** A root section. */
	protected MemorySection() {
		this.parent = null;
		this.path = "";
	}

	protected MemorySection(MemorySection parent, String name) {
		this.parent = parent;
		this.path = parent.path.isEmpty() ? name : parent.path + "." + name;
	}

	/** The defaults of the root (FileConfiguration overrides this); null when none. */
	protected ConfigurationSection getDefaultsOfRoot() {
		MemorySection root = (MemorySection) getRoot();
		return root == this ? null : root.getDefaultsOfRoot();
	}

	@Override
	public Set<String> getKeys(boolean deep) {
		return new LinkedHashSet<>(getValues(deep).keySet());
	}

	@Override
	public Map<String, Object> getValues(boolean deep) {
		// Only this section's own entries are listed, here and through getKeys. Bukkit also adds
		// the keys and values of the defaults when the root's copyDefaults option is on.
		Map<String, Object> out = new LinkedHashMap<>();
		synchronized (map) {
			for (Map.Entry<String, Object> e : map.entrySet()) {
				out.put(e.getKey(), e.getValue());
				if (deep && e.getValue() instanceof MemorySection) {
					((MemorySection) e.getValue()).getValues(true).forEach((k, v) -> out.put(e.getKey() + "." + k, v));
				}
			}
		}
		return out;
	}

	@Override
	public boolean contains(String path) {
		return get(path) != null;
	}

	public ConfigurationSection getRoot() {
		MemorySection s = this;
		while (s.parent != null) s = s.parent;
		return s;
	}

	public Object get(String path) {
		Object value = get(path, null);
		if (value == null) {
			ConfigurationSection defaults = getDefaultsOfRoot();
			if (defaults != null) value = defaults.get(this.path.isEmpty() ? path : this.path + "." + path, null);
		}
		return value;
	}

	@Override
	public Object get(String path, Object def) {
		if (path.isEmpty()) return this;
		int dot = path.indexOf('.');
		Object value;
		synchronized (map) {
			value = map.get(dot < 0 ? path : path.substring(0, dot));
		}
		if (dot < 0) return value == null ? def : value;
		return value instanceof MemorySection ? ((MemorySection) value).get(path.substring(dot + 1), def) : def;
	}

	@Override
	public void set(String path, Object value) {
		int dot = path.indexOf('.');
		if (dot >= 0) {
			String head = path.substring(0, dot);
			Object child;
			synchronized (map) {
				child = map.get(head);
			}
			if (!(child instanceof MemorySection)) {
				if (value == null) return;
				child = createSection(head);
			}
			((MemorySection) child).set(path.substring(dot + 1), value);
			return;
		}
		if (value == null) {
			synchronized (map) {
				map.remove(path);
			}
		} else if (value instanceof ConfigurationSection) {
			createSection(path, plain((ConfigurationSection) value));
		} else if (value instanceof Map) {
			createSection(path, (Map<?, ?>) value);
		} else {
			synchronized (map) {
				map.put(path, value);
			}
		}
	}

	/** The section as nested plain maps. */
	protected static Map<String, Object> plain(ConfigurationSection section) {
		Map<String, Object> out = new LinkedHashMap<>();
		section.getValues(false).forEach((k, v) -> out.put(k, v instanceof ConfigurationSection ? plain((ConfigurationSection) v) : v));
		return out;
	}

	public ConfigurationSection createSection(String path) {
		int dot = path.indexOf('.');
		if (dot >= 0) {
			String head = path.substring(0, dot);
			Object child;
			synchronized (map) {
				child = map.get(head);
			}
			if (!(child instanceof MemorySection)) child = createSection(head);
			return ((MemorySection) child).createSection(path.substring(dot + 1));
		}
		MemorySection section = new MemorySection(this, path);
		synchronized (map) {
			map.put(path, section);
		}
		return section;
	}

	@Override
	public ConfigurationSection createSection(String path, Map<?, ?> values) {
		ConfigurationSection section = createSection(path);
		values.forEach((k, v) -> {
			if (v instanceof Map) section.createSection(String.valueOf(k), (Map<?, ?>) v);
			else section.set(String.valueOf(k), v);
		});
		return section;
	}

	@Override
	public String getString(String path) {
		Object v = get(path);
		return v == null ? null : v.toString();
	}

	@Override
	public String getString(String path, String def) {
		Object v = get(path, def);
		return v == null ? null : v.toString();
	}

	private static Double number(Object v) {
		if (v instanceof Number) return ((Number) v).doubleValue();
		if (v instanceof String) {
			try {
				return Double.parseDouble(((String) v).trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	@Override
	public int getInt(String path) { return getInt(path, 0, true); }

	@Override
	public int getInt(String path, int def) { return getInt(path, def, false); }

	private int getInt(String path, int def, boolean useDefaults) {
		Object v = useDefaults ? get(path) : get(path, null);
		if (v instanceof Number) return ((Number) v).intValue();
		// Bukkit gives the default for any value that is not a Number. This stub parses a numeric
		// string instead, so "12.9" becomes 12.9 and then 12.
		Double d = number(v);
		return d == null ? def : d.intValue();
	}

	@Override
	public boolean getBoolean(String path) {
		Object v = get(path);
		// This stub parses a string with Boolean.parseBoolean, so "true" gives true. Bukkit
		// accepts only a Boolean and otherwise gives the default.
		return v instanceof Boolean ? (Boolean) v : v instanceof String && Boolean.parseBoolean((String) v);
	}

	@Override
	public boolean getBoolean(String path, boolean def) {
		Object v = get(path, null);
		return v instanceof Boolean ? (Boolean) v : v instanceof String ? Boolean.parseBoolean((String) v) : def;
	}

	@Override
	public double getDouble(String path) {
		// Numeric strings are parsed here as well, so "2.5" gives 2.5. Bukkit gives the default
		// unless the value is a Number.
		Double d = number(get(path));
		return d == null ? 0 : d;
	}

	@Override
	public double getDouble(String path, double def) {
		Double d = number(get(path, null));
		return d == null ? def : d;
	}

	public List<?> getList(String path) {
		Object v = get(path);
		return v instanceof List ? (List<?>) v : null;
	}

	@Override
	public List<String> getStringList(String path) {
		List<String> out = new ArrayList<>();
		List<?> list = getList(path);
		if (list != null) for (Object o : list) if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) out.add(o.toString());
		return out;
	}

	@Override
	public ConfigurationSection getConfigurationSection(String path) {
		// When only the defaults hold a section at this path, this stub returns that default
		// section itself. Bukkit instead creates a matching section in this configuration.
		Object v = get(path);
		return v instanceof ConfigurationSection ? (ConfigurationSection) v : null;
	}

	@Override
	public boolean isConfigurationSection(String path) {
		return get(path) instanceof ConfigurationSection;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[path='" + path + "', values=" + plain(this) + "]";
	}
}
