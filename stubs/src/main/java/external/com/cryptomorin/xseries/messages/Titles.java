// Stand-in for XSeries (Titles), written for this project: a small replacement working through the stand-in Bukkit API.
package external.com.cryptomorin.xseries.messages;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/** Sends titles to players. */
public final class Titles {

	/** Title and subtitle as given (colour codes already translated); fade-in, stay and fade-out in ticks. */
	public static void sendTitle(Player player, int fadeIn, int stay, int fadeOut, String title, String subtitle) {
		player.sendTitle(title, subtitle, fadeIn, stay, fadeOut);
	}

	/** Reads "title", "subtitle", "fade-in", "stay" and "fade-out" from the section; a time below 1 takes its default. */
	public static void sendTitle(Player player, ConfigurationSection config) {
		int fadeIn = config.getInt("fade-in"), stay = config.getInt("stay"), fadeOut = config.getInt("fade-out");
		sendTitle(player, fadeIn < 1 ? 10 : fadeIn, stay < 1 ? 20 : stay, fadeOut < 1 ? 10 : fadeOut,
				config.getString("title"), config.getString("subtitle"));
	}

	public static void clearTitle(Player player) {
		player.resetTitle();
	}
}
