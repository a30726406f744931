package me.tallalia.tccr.service;

import java.text.MessageFormat;
import java.util.logging.Logger;

import me.tallalia.tccr.TCCR;
import me.tallalia.utils.v6.json.JsonWrapper;
import me.tallalia.utils.v6.mc.FuckingUtils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

/**
 * We need to test things.
 */
public final class TreasureDebugger extends JsonWrapper {
	public boolean enabled = false;
	public final Logger logger;

	/**
	 * @param logger logging instance
	 */
	public TreasureDebugger(Logger logger) {
		this.logger = logger;
	}

	public static TreasureDebugger get() {
		return TCCR.getTreasureDebugger();
	}

	/**
	 * Checks whether debugger is enabled or not and key is present in one.
	 *
	 * @param key to be checked
	 * @return true if both conditions are true false if otherwise
	 */
	public boolean hasParameter(String key) {
		if (!enabled) return false;
		return contains(key);
	}

	/**
	 * Logs at WARNING level with color codes stripped, since the console does not render chat
	 * colors. Does nothing while the debugger is disabled.
	 */
	public void sendConsoleDebugMessage(String message) {
		if (enabled) logger.warning(ChatColor.stripColor(message));
	}

	/**
	 * Sends message to all the players who have "tccr.debug" permission.
	 *
	 * @param message to be sent
	 * @param direct  avoids message modification.
	 */
	public void sendBroadcastDebugMessage(String message, boolean direct) {
		if (enabled) {
			// Color codes are translated even in direct mode, and only the prefix is left out
			// then.
			message = (direct ? "" : "[TreasureDebugger] ") + FuckingUtils.replaceColors(message);
			// The lambda below needs an effectively final copy, because message is reassigned
			// above.
			final String finalMessage = message;

			// Goes only to online players holding "tccr.debug", so nothing is sent if none of them
			// has it.
			Bukkit.getOnlinePlayers().stream()
					.filter(p -> p.hasPermission("tccr.debug"))
					.forEach(p -> p.sendMessage(finalMessage));
		}
	}

	/**
	 * @see #sendBroadcastDebugMessage(String, boolean)
	 */
	public void sendBroadcastDebugMessage(String message) {
		sendBroadcastDebugMessage(message, false);
	}

	/**
	 * Simply sends console and broadcast meesages.
	 *
	 * @param message to be sent
	 * @see #sendConsoleDebugMessage(String)
	 * @see #sendBroadcastDebugMessage(String)
	 */
	public void sendDebugMessage(String message, boolean direct) {
		// The broadcast is sent before the console line, and each call checks the enabled flag on
		// its own.
		sendBroadcastDebugMessage(message, direct);
		sendConsoleDebugMessage(message);
	}

	/**
	 * @see #sendDebugMessage(String, boolean)
	 */
	public void sendDebugMessage(String message) {
		sendDebugMessage(message, false);
	}

	/**
	 * Every "@@" in the message is replaced with the duration plus "ms", so 42 gives "42ms".
	 */
	public String getDirectDurationMessage(String message, long duration) {
		return message.replace("@@", duration + "ms");
	}

	/**
	 * Duration is calculated by start and now.
	 * <p>
	 * Exact moment is defined by nanoTime.
	 *
	 * @param message to get converted
	 * @param start   defines start point
	 * @return formatted string
	 */
	public String getDurationMessage(String message, long start) {
		// Dividing nanoseconds by 1000000 gives whole milliseconds and drops any fraction, so
		// 2,500,000 ns becomes "2ms". The start value has to come from System.nanoTime().
		return getDirectDurationMessage(message, (System.nanoTime() - start) / 1000000);
	}

	/**
	 * Formats given message and then sends it as a debug by {@link #sendDebugMessage(String)}.
	 *
	 * @param message raw message to get formatted by
	 * @param start   start point
	 * @param vars    arguments to be passed inside message formatter
	 * @see #getDurationMessage(String, long)
	 * @see MessageFormat
	 * @see #sendDebugMessage(String)
	 */
	public void sendDurationDebugMessage(String message, long start, Object... vars) {
		// "@@" is substituted before MessageFormat runs, so the duration is not a format argument.
		// Single quotes and braces in the message still follow MessageFormat rules.
		sendDebugMessage(MessageFormat.format(getDurationMessage(message, start), vars));
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public Logger getLogger() {
		return this.logger;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
