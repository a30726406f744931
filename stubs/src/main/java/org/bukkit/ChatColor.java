// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit;

/** Chat formatting codes; toString() gives the section sign and the code character. */
public enum ChatColor {
	/**
	 * Only YELLOW, unlike Bukkit's full set of codes.
	 */
	YELLOW('e');

	public static final char COLOR_CHAR = '\u00A7';
	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	/** Removes every section-sign code from the text. */
	public static String stripColor(String input) {
		if (input == null) return null;
		return input.replaceAll("(?i)" + COLOR_CHAR + "[0-9A-FK-ORX]", "");
	}

	@Override
	public String toString() {
		return new String(new char[] {COLOR_CHAR, code});
	}
}
