// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Location;
import org.bukkit.util.Vector;

/** Something in the world with a position: players, armor stands, fireworks, dropped items. */
public class Entity {
	private static final AtomicInteger IDS = new AtomicInteger();
	private final int id = IDS.incrementAndGet();
	private final EntityType type;
	protected volatile Location location;
	private volatile Vector velocity = new Vector();
	private volatile boolean removed;
	private volatile String customName;
	private final List<Entity> passengers = new ArrayList<>();

	public Entity(Location location, EntityType type) {
		this.location = location.clone();
		this.type = type;
	}

	public EntityType getType() { return type; }
	public String getName() { return customName != null ? customName : type.name(); }
	public Location getLocation() { return location.clone(); }

	public boolean teleport(Location to) {
		if (removed) return false;
		this.location = to.clone();
		synchronized (passengers) {
			for (Entity p : passengers) p.teleport(to);
		}
		return true;
	}

	/** The stand-in moves the entity by the velocity once, on the next tick. */
	public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }

	public void remove() {
		removed = true;
		if (location.getWorld() != null) location.getWorld().removeEntity(this);
	}

	public boolean isDead() { return removed; }
	public void setCustomName(String name) { this.customName = name; }
	public String getCustomName() { return customName; }
	/**
	 * Ignored here. Bukkit shows the name and sets gravity.
	 */
	public void setCustomNameVisible(boolean visible) { }
	public void setGravity(boolean gravity) { }

	/** Stand-in: called once a tick by the world. */
	public void tick() {
		Vector v = velocity;
		if (v.lengthSquared() > 0) {
			location.add(v);
			velocity = new Vector();
		}
	}

	@Override
	public String toString() {
		return type + "#" + id;
	}
}
