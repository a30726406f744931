// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.util;

/** Three rotation angles in radians; immutable, every change returns a new angle. */
public class EulerAngle {
	public static final EulerAngle ZERO = new EulerAngle(0, 0, 0);
	private final double x, y, z;

	public EulerAngle(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public EulerAngle add(double x, double y, double z) { return new EulerAngle(this.x + x, this.y + y, this.z + z); }

	@Override
	public String toString() { return x + "," + y + "," + z; }
}
