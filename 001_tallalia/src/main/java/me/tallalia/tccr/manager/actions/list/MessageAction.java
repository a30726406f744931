package me.tallalia.tccr.manager.actions.list;

import me.tallalia.tccr.manager.actions.Action;
import me.tallalia.tccr.manager.storage.AbstractUser;
import me.tallalia.tccr.utils.Placeholders;
import me.tallalia.utils.v6.dasha.DashaParser;
import me.tallalia.utils.v6.mc.FuckingUtils;

import org.bukkit.Location;

/**
 * {@code message [--broadcast] -t TEXT}: a chat message to the opener, or to every online player;
 * placeholders such as {@code ${amount_UNIT}} are filled for each recipient.
 */
public class MessageAction extends Action {
	private final boolean broadcast;
	private final String text;

	public MessageAction(DashaParser parser) {
		this.broadcast = parser.contains("broadcast");
		// Colour codes are translated once, when the line is parsed.
		this.text = FuckingUtils.replaceColors(parser.getNonEmptyValue("t", NullPointerException::new));
	}

	@Override
	public void execute(Location exec, Location mid, AbstractUser user) {
		// %username% is always the opener's name, the same for every recipient. The placeholders
		// below are filled with each recipient's own name.
		String message = username(text, user);
		recipients(broadcast, user).forEach(player -> player.sendMessage(Placeholders.findAndReplace(player.getName(), message)));
	}
}
