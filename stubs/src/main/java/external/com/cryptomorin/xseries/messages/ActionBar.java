// Stand-in for XSeries (ActionBar), written for this project: a small replacement working through the stand-in Bukkit API.
package external.com.cryptomorin.xseries.messages;

import org.bukkit.entity.Player;
import org.bukkit.standin.StandInServer;

/** Shows a line above a player's hotbar. */
public final class ActionBar {

	/** The text is sent as given (colour codes already translated). */
	public static void sendActionBar(Player player, String message) {
		StandInServer.get().actionBar(player, message == null ? "" : message);
	}
}
