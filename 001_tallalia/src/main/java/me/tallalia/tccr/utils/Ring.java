package me.tallalia.tccr.utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.util.Vector;

/**
 * A circle of evenly spaced dots around a location. The circle starts flat (horizontal), is turned
 * by the X, Y and Z angles, then tilted by the pitch and turned by the yaw; all angles are in
 * degrees, pitch and yaw as the host's (yaw 0 looks along +Z, 90 along -X). With a pitch of 90 it
 * stands upright facing along the yaw, and the dot 3/4 of the way round is its top; a pitch of
 * 90 - p faces an eye that looks at it with pitch p.
 */
public class Ring {

	private Location location;
	private int dots = 16;
	private double radius = 1;
	private double xAngle, yAngle, zAngle;
	private double pitch, yaw;

	private List<Location> ring;

	public Ring setLocation(Location location) {
		// A first call always stores, since equals(null) is false; an equal location keeps the
		// cached dots.
		if (!location.equals(this.location)) {
			// Stored as a clone, so later changes to the caller's location do not move the ring.
			this.location = location.clone();
			this.ring = null;
		}
		return this;
	}

	/**
	 * @return a copy of the centre
	 */
	public Location getLocation() {
		return location.clone();
	}

	public Ring setDots(int dots) {
		if (dots != this.dots) {
			this.dots = dots;
			this.ring = null;
		}
		return this;
	}

	public Ring setRadius(double radius) {
		if (radius != this.radius) {
			this.radius = radius;
			this.ring = null;
		}
		return this;
	}

	public Ring addRadius(double radius) {
		return setRadius(this.radius + radius);
	}

	public double getRadius() {
		return radius;
	}

	public Ring setXAngle(double angle) {
		this.xAngle = angle;
		this.ring = null;
		return this;
	}

	public Ring addXAngle(double angle) {
		return setXAngle(xAngle + angle);
	}

	public Ring setYAngle(double angle) {
		this.yAngle = angle;
		this.ring = null;
		return this;
	}

	public Ring addYAngle(double angle) {
		return setYAngle(yAngle + angle);
	}

	public Ring addZAngle(double angle) {
		this.zAngle += angle;
		this.ring = null;
		return this;
	}

	public Ring setPitch(double pitch) {
		if (pitch != this.pitch) {
			this.pitch = pitch;
			this.ring = null;
		}
		return this;
	}

	public Ring setYaw(double yaw) {
		if (yaw != this.yaw) {
			this.yaw = yaw;
			this.ring = null;
		}
		return this;
	}

	/**
	 * @return the dots, from index 0 on; the list is made again only after a change
	 */
	public List<Location> getRing() {
		// The cached list itself is returned, so a caller that changes it changes the ring until
		// the next rebuild.
		List<Location> current = ring;
		if (current == null) {
			current = new ArrayList<>(dots);
			for (int i = 0; i < dots; i++) {
				// Dot 0 lies on +X and the dots run towards -Z: with 16 dots and radius 1, dot 4
				// is at (0, 0, -1). Zero dots give an empty list.
				double angle = 2 * Math.PI * i / dots;
				Vector v = new Vector(radius * Math.cos(angle), 0, -radius * Math.sin(angle));
				// Rotations do not commute, so this order matters: own angles first, then pitch,
				// then yaw.
				rotateX(v, xAngle);
				rotateY(v, yAngle);
				rotateZ(v, zAngle);
				// Tilted and turned the host's way round, so the ring faces the look direction.
				rotateX(v, -pitch);
				rotateY(v, -yaw);
				current.add(location.clone().add(v));
			}
			ring = current;
		}
		return current;
	}

	/**
	 * Right-hand turn about X: 90 degrees takes +Y to +Z.
	 */
	private static void rotateX(Vector v, double degrees) {
		double a = Math.toRadians(degrees), cos = Math.cos(a), sin = Math.sin(a);
		double y = v.getY() * cos - v.getZ() * sin;
		double z = v.getY() * sin + v.getZ() * cos;
		v.setY(y).setZ(z);
	}

	/**
	 * Right-hand turn about Y: 90 degrees takes +Z to +X and +X to -Z.
	 */
	private static void rotateY(Vector v, double degrees) {
		double a = Math.toRadians(degrees), cos = Math.cos(a), sin = Math.sin(a);
		double x = v.getX() * cos + v.getZ() * sin;
		double z = -v.getX() * sin + v.getZ() * cos;
		v.setX(x).setZ(z);
	}

	/**
	 * Right-hand turn about Z: 90 degrees takes +X to +Y.
	 */
	private static void rotateZ(Vector v, double degrees) {
		double a = Math.toRadians(degrees), cos = Math.cos(a), sin = Math.sin(a);
		double x = v.getX() * cos - v.getY() * sin;
		double y = v.getX() * sin + v.getY() * cos;
		v.setX(x).setY(y);
	}
}
