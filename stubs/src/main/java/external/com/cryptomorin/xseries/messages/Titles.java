// Stand-in for XSeries (Titles), written for this project: a small replacement working through the stand-in Bukkit API.
package external.com.cryptomorin.xseries.messages;

import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/** Sends titles to players. */
public final class Titles {

	/** Title and subtitle with '&' colour codes; fade-in, stay and fade-out in ticks. */
	public static void sendTitle(Player player, int fadeIn, int stay, int fadeOut, String title, String subtitle) {
		player.sendTitle(title == null ? "" : ChatColor.translateAlternateColorCodes('&', title),
				subtitle == null ? "" : ChatColor.translateAlternateColorCodes('&', subtitle), fadeIn, stay, fadeOut);
	}

	/** Reads "title", "subtitle", "fade-in", "stay" and "fade-out" from the section. */
	public static void sendTitle(Player player, ConfigurationSection config) {
		sendTitle(player, config.getInt("fade-in", 10), config.getInt("stay", 20), config.getInt("fade-out", 10),
				config.getString("title"), config.getString("subtitle"));
	}

	public static void clearTitle(Player player) {
		player.resetTitle();
	}
}
