/*
 * Sends a title and a subtitle, each with %username% filled in, to the opener, or with --broadcast
 * to every online player.
 */
package me.tallalia.tccr.manager.actions.list;

import me.tallalia.tccr.manager.actions.Action;
import me.tallalia.tccr.manager.storage.AbstractUser;
import me.tallalia.utils.v6.dasha.DashaParser;
import me.tallalia.utils.v6.mc.FuckingUtils;

import org.bukkit.Location;

/**
 * {@code title [--broadcast] [-f FIRST] [-s SECOND]}: a title to the opener, or to every online
 * player.
 */
public class TitleAction extends Action {
	private final boolean broadcast;
	private final String first;
	private final String second;

	public TitleAction(DashaParser parser) {
		this.broadcast = parser.contains("broadcast");
		// Both -f and -s are optional and default to empty strings.
		this.first = FuckingUtils.replaceColors(parser.getValue("f").orElse(""));
		this.second = FuckingUtils.replaceColors(parser.getValue("s").orElse(""));
	}

	@Override
	public void execute(Location exec, Location mid, AbstractUser user) {
		String title = username(first, user);
		String subtitle = username(second, user);
		// The numbers are fade-in, stay and fade-out in ticks, as Bukkit's sendTitle takes them.
		recipients(broadcast, user).forEach(player -> player.sendTitle(title, subtitle, 10, 60, 10));
	}
}
