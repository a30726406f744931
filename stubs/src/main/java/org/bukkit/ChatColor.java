// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit;

/** Chat formatting codes; toString() gives the section sign and the code character. */
public enum ChatColor {
	YELLOW('e');

	public static final char COLOR_CHAR = '\u00A7';
	private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx";
	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	/** Removes every section-sign code from the text. */
	public static String stripColor(String input) {
		if (input == null) return null;
		return input.replaceAll("(?i)" + COLOR_CHAR + "[0-9A-FK-ORX]", "");
	}

	/** Turns altChar followed by a code character into the section-sign code. */
	public static String translateAlternateColorCodes(char altChar, String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length - 1; i++) {
			if (chars[i] == altChar && CODES.indexOf(chars[i + 1]) > -1) {
				chars[i] = COLOR_CHAR;
				chars[i + 1] = Character.toLowerCase(chars[i + 1]);
			}
		}
		return new String(chars);
	}

	@Override
	public String toString() {
		return new String(new char[] {COLOR_CHAR, code});
	}
}
