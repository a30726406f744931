// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

/** Something in the world with a position: players, armor stands, fireworks, dropped items. */
public class Entity {
	private static final AtomicInteger IDS = new AtomicInteger();
	private final int id = IDS.incrementAndGet();
	private final UUID uuid = UUID.randomUUID();
	private final EntityType type;
	protected volatile Location location;
	private volatile Vector velocity = new Vector();
	private volatile boolean removed;
	private volatile String customName;
	private volatile boolean customNameVisible, gravity = true, invulnerable, silent, glowing;
	private final List<Entity> passengers = new ArrayList<>();

	public Entity(Location location, EntityType type) {
		this.location = location.clone();
		this.type = type;
	}

	public int getEntityId() { return id; }
	public UUID getUniqueId() { return uuid; }
	public EntityType getType() { return type; }
	public String getName() { return customName != null ? customName : type.name(); }
	public World getWorld() { return location.getWorld(); }
	public Location getLocation() { return location.clone(); }

	public Location getLocation(Location into) {
		if (into == null) return null;
		into.setWorld(location.getWorld());
		into.setX(location.getX());
		into.setY(location.getY());
		into.setZ(location.getZ());
		into.setYaw(location.getYaw());
		into.setPitch(location.getPitch());
		return into;
	}

	public boolean teleport(Location to) {
		if (removed) return false;
		this.location = to.clone();
		synchronized (passengers) {
			for (Entity p : passengers) p.teleport(to);
		}
		return true;
	}

	public boolean teleport(Entity to) { return teleport(to.getLocation()); }

	/** The stand-in moves the entity by the velocity once, on the next tick. */
	public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }
	public Vector getVelocity() { return velocity.clone(); }

	public void remove() {
		removed = true;
		if (location.getWorld() != null) location.getWorld().removeEntity(this);
	}

	public boolean isDead() { return removed; }
	public boolean isValid() { return !removed; }
	public void setCustomName(String name) { this.customName = name; }
	public String getCustomName() { return customName; }
	public void setCustomNameVisible(boolean visible) { this.customNameVisible = visible; }
	public boolean isCustomNameVisible() { return customNameVisible; }
	public void setGravity(boolean gravity) { this.gravity = gravity; }
	public boolean hasGravity() { return gravity; }
	public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
	public boolean isInvulnerable() { return invulnerable; }
	public void setSilent(boolean silent) { this.silent = silent; }
	public boolean isSilent() { return silent; }
	public void setGlowing(boolean glowing) { this.glowing = glowing; }
	public boolean isGlowing() { return glowing; }

	public List<Entity> getPassengers() {
		synchronized (passengers) {
			return new ArrayList<>(passengers);
		}
	}

	public boolean addPassenger(Entity passenger) {
		synchronized (passengers) {
			passengers.add(passenger);
		}
		passenger.teleport(location);
		return true;
	}

	public boolean removePassenger(Entity passenger) {
		synchronized (passengers) {
			return passengers.remove(passenger);
		}
	}

	public List<Entity> getNearbyEntities(double x, double y, double z) {
		List<Entity> list = new ArrayList<>(getWorld().getNearbyEntities(location, x, y, z));
		list.remove(this);
		return list;
	}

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
