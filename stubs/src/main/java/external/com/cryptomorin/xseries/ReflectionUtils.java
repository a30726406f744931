// Stand-in for XSeries (ReflectionUtils), written for this project: a small replacement working through the stand-in Bukkit API.
package external.com.cryptomorin.xseries;

/** Version checks against the stand-in server, which behaves like a 1.16 server. */
public final class ReflectionUtils {
	/** The minor version of the server (1.16 -> 16). */
	public static final int VER = 16;

	/** True when the server's minor version is at least the given one. */
	public static boolean supports(int minorVersion) {
		// VER is fixed; XSeries detects it.
		return VER >= minorVersion;
	}
}
