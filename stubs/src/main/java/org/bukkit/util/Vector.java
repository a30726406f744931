// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.util;

/** A mutable 3D vector; the arithmetic methods change this vector and return it. */
public class Vector implements Cloneable {
	protected double x, y, z;

	public Vector() {
	}

	public Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vector(int x, int y, int z) {
		this((double) x, y, z);
	}

	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public Vector setX(double x) { this.x = x; return this; }
	public Vector setY(double y) { this.y = y; return this; }
	public Vector setZ(double z) { this.z = z; return this; }

	public Vector subtract(Vector v) { x -= v.x; y -= v.y; z -= v.z; return this; }
	public Vector multiply(double m) { x *= m; y *= m; z *= m; return this; }
	public Vector multiply(int m) { return multiply((double) m); }
	public Vector multiply(float m) { return multiply((double) m); }

	public double lengthSquared() { return x * x + y * y + z * z; }
	public double length() { return Math.sqrt(lengthSquared()); }
	public double dot(Vector o) { return x * o.x + y * o.y + z * o.z; }

	public Vector normalize() {
		double l = length();
		// A zero-length vector stays unchanged in this stub, unlike Bukkit, whose normalize
		// divides by the zero length and gives NaN components.
		if (l != 0) { x /= l; y /= l; z /= l; }
		return this;
	}

	@Override
	public Vector clone() { return new Vector(x, y, z); }

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Vector)) return false;
		Vector v = (Vector) o;
		return Math.abs(x - v.x) < 1e-6 && Math.abs(y - v.y) < 1e-6 && Math.abs(z - v.z) < 1e-6;
	}

	@Override
	public int hashCode() { return java.util.Objects.hash(Math.round(x * 1e4), Math.round(y * 1e4), Math.round(z * 1e4)); }

	@Override
	public String toString() { return x + "," + y + "," + z; }
}
