// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit;

/** An RGB colour. */
public final class Color {
	public static final Color RED = fromRGB(255, 0, 0);
	private final int red, green, blue;

	private Color(int red, int green, int blue) {
		if ((red | green | blue) < 0 || red > 255 || green > 255 || blue > 255) throw new IllegalArgumentException("colour out of range: " + red + "," + green + "," + blue);
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public static Color fromRGB(int red, int green, int blue) {
		return new Color(red, green, blue);
	}

	public int asRGB() { return red << 16 | green << 8 | blue; }

	@Override
	public boolean equals(Object o) { return o instanceof Color && ((Color) o).asRGB() == asRGB(); }

	@Override
	public int hashCode() { return asRGB(); }

	@Override
	public String toString() { return "Color[" + red + "," + green + "," + blue + "]"; }
}
