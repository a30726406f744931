// Stand-in for XSeries (XSound), written for this project: a small replacement working through the stand-in Bukkit API.
package external.com.cryptomorin.xseries;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.bukkit.Location;
import org.bukkit.Sound;

/** Version-independent sound names; each has the org.bukkit.Sound of the same name and may know an older name. */
public enum XSound {
	UI_BUTTON_CLICK("CLICK"),
	ENTITY_PLAYER_LEVELUP("LEVEL_UP");

	private final List<String> legacy;

	XSound(String... legacy) {
		this.legacy = Arrays.asList(legacy);
	}

	public Sound parseSound() {
		// Throws on unknown names; XSeries returns null instead.
		return Sound.valueOf(name());
	}

	/** Plays at the location to everyone near it, at volume 1 and pitch 1. */
	public void play(Location location) {
		play(location, 1F, 1F);
	}

	public void play(Location location, float volume, float pitch) {
		location.getWorld().playSound(location, parseSound(), volume, pitch);
	}

	/** Looks a current or older name up (case, spaces and a "minecraft:" prefix ignored). */
	public static Optional<XSound> matchXSound(String name) {
		if (name == null) return Optional.empty();
		String key = name.trim().toUpperCase(Locale.ROOT).replace(' ', '_').replace('.', '_').replace("MINECRAFT:", "");
		return Arrays.stream(values()).filter(x -> x.name().equals(key) || x.legacy.contains(key)).findFirst();
	}
}
