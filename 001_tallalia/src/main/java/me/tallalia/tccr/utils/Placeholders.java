package me.tallalia.tccr.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.Data;
import me.tallalia.tccr.TCCR;
import me.tallalia.tccr.manager.storage.AbstractUser;
import me.tallalia.tccr.manager.units.SafeUnit;

/**
 * This class exists for only one purpose and it is preprocessing messages
 * which contain some low-case values like amount of selected unit in
 * order to display them correctly.
 */
public class Placeholders {
	/**
	 * Matches ${...} and captures the text between the braces, so "${amount_gold}" yields
	 * "amount_gold".
	 */
	public static final Pattern defaultRegex = Pattern.compile("\\$\\{([^}]*)}");

	public static List<Placeholder> find(String content) {
		return find(content, defaultRegex);
	}

	/**
	 * Finds all placeholders in a message.
	 *
	 * @param content message to get checked
	 * @param regex   pattern whose first group is the placeholder content
	 * @return found placeholders
	 */
	public static List<Placeholder> find(String content, Pattern regex) {
		List<Placeholder> found = new ArrayList<>();

		Matcher matcher = regex.matcher(content);
		while (matcher.find()) found.add(new Placeholder(matcher.group(1), matcher.group()));

		return found;
	}

	/**
	 * Representation of placeholder with content and direct application in it.
	 * <p>
	 * It always gonna be like "amount_id".
	 */
	@Data
	public static class Placeholder {
		public final String content, placeholder;
	}

	/**
	 * @param player  player to get replaced for
	 * @param content string with difficult logic
	 * @return finished message
	 * @see #find(String)
	 * @see #replace(String, String)
	 */
	public static String findAndReplace(String player, String content) {
		for (Placeholder placeholder : find(content)) {
			// A repeated placeholder is replaced everywhere on its first pass, and the later
			// passes find nothing left to replace.
			content = content.replace(placeholder.getPlaceholder(), replace(player, placeholder.getContent()));
		}

		return content;
	}

	/**
	 * @param player player to get replaced for
	 * @param content placeholder's inner content
	 * @return replaced value
	 */
	public static String replace(String player, String content) {
		// amount_id
		String parts[] = content.split("_");
		// The user is fetched before the key is checked, even for unknown keys.
		AbstractUser user = TCCR.getStorage().getUser(player);

		switch (parts[0]) {
			case "amount":
				if (parts.length < 2) return "unknown unit";
				SafeUnit unit = SafeUnit.of(parts[1]);
				return unit.isValid() ? String.valueOf(user.getAmount(unit)) : "unknown unit";
		}

		// Returned for any key other than "amount". The § code shows it in dark red in chat.
		return "§4INVALID";
	}
 }
