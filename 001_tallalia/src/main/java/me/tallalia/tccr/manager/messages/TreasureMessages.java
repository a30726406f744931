package me.tallalia.tccr.manager.messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.tallalia.tccr.TreasureLauncher;
import me.tallalia.tccr.manager.AbstractManager;
import me.tallalia.tccr.manager.storage.AbstractUser;
import me.tallalia.tccr.utils.Placeholders;
import me.tallalia.utils.v6.mc.FuckingUtils;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Texts of the plug-in and its components by key and language.
 * <p>
 * {@code register(key, language, overwrite, prefixed, lines...)}: overwrite replaces a text already
 * registered under the key in that language (otherwise the first one stays); prefixed puts the
 * plug-in's chat prefix before every line. '&' colour codes are translated.
 */
public class TreasureMessages extends AbstractManager {
	/**
	 * Language of the core's own texts, and the fallback when the configured language has none.
	 */
	public static final String DEFAULT_LANGUAGE = "RUSSIAN";
	public static final String PREFIX = "&6[TCCR] &r";

	/**
	 * key -> language -> text
	 */
	private static final Map<String, Map<String, Text>> texts = new ConcurrentHashMap<>();
	/**
	 * Always upper-case, like the language keys stored by register(), so "russian" in config.yml
	 * matches.
	 */
	private static String language = DEFAULT_LANGUAGE;

	@Override
	public String getNameOfTheManager() {
		return "TreasureMessages";
	}

	/**
	 * Reads the language from config.yml and registers the core's own texts.
	 */
	@Override
	public boolean reload() {
		language = TreasureLauncher.get().getConfig().getString("language", DEFAULT_LANGUAGE).toUpperCase();
		for (MessageList message : MessageList.values()) {
			// Overwrite is true, so every reload restores the core texts in the default language.
			register(message.getKey(), DEFAULT_LANGUAGE, true, message.isPrefixed(), message.getLines());
		}
		return true;
	}

	public static void register(String key, String language, boolean overwrite, boolean prefixed, String... lines) {
		// The key is case-sensitive; only the language is upper-cased.
		Map<String, Text> languages = texts.computeIfAbsent(key, k -> new ConcurrentHashMap<>());
		if (overwrite || !languages.containsKey(language.toUpperCase())) {
			languages.put(language.toUpperCase(), new Text(prefixed, lines));
		}
	}

	/**
	 * Lines of the text in the configured language, else in the default one, with the prefix where
	 * the text has it; colour codes untranslated. An unknown key gives the key itself.
	 */
	private static List<String> raw(String key) {
		Map<String, Text> languages = texts.get(key);
		// A mutable list is returned so that PreparedMessage.replace can edit it.
		if (languages == null) return new ArrayList<>(Arrays.asList(key));

		Text text = languages.getOrDefault(language, languages.get(DEFAULT_LANGUAGE));

		List<String> lines = new ArrayList<>();
		// The prefix goes on every line, so a two-line prefixed text shows it twice.
		for (String line : text.lines) lines.add(text.prefixed ? PREFIX + line : line);
		return lines;
	}

	/**
	 * @return the coloured text, lines joined by '\n'
	 */
	public static String string(String key) {
		// Lines are joined before colours are translated; player placeholders are not applied
		// here.
		return FuckingUtils.replaceColors(String.join("\n", raw(key)));
	}

	public static PreparedMessage prepare(String key, CommandSender recipient) {
		return new PreparedMessage(raw(key), recipient);
	}

	/**
	 * The message goes to the user's player when online.
	 */
	public static PreparedMessage prepare(String key, AbstractUser user) {
		// An offline user gives a null recipient, and send() then drops the message.
		return new PreparedMessage(raw(key), user.getPlayer().orElse(null));
	}

	private static class Text {
		final boolean prefixed;
		final String[] lines;

		Text(boolean prefixed, String[] lines) {
			this.prefixed = prefixed;
			this.lines = lines;
		}
	}

	public static class PreparedMessage {
		private final List<String> lines;
		private final CommandSender recipient;

		PreparedMessage(List<String> lines, CommandSender recipient) {
			this.lines = lines;
			this.recipient = recipient;
		}

		public PreparedMessage replace(String what, String with) {
			// This edits the lines in place and returns this for chaining, so it must come before
			// send().
			lines.replaceAll(line -> line.replace(what, with));
			return this;
		}

		/**
		 * Sends every line; a player's lines go through {@link Placeholders#findAndReplace}.
		 */
		public void send() {
			if (recipient == null) return;

			for (String line : lines) {
				// Colours are translated before placeholders are filled, so '&' codes inside
				// placeholder values are not translated by this call.
				line = FuckingUtils.replaceColors(line);
				// Only players get placeholders, looked up by name; other senders get the line as
				// is.
				if (recipient instanceof Player) line = Placeholders.findAndReplace(recipient.getName(), line);
				recipient.sendMessage(line);
			}
		}
	}
}
