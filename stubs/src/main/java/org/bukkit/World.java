// Stand-in for the Minecraft server API (Bukkit), written for this project; not the real API.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.LightningStrike;
import org.bukkit.standin.BlockRecord;
import org.bukkit.standin.StandInServer;

/**
 * A flat world: every block at y <= 64 is STONE and above is AIR unless set. Keeps the entities.
 * Lightning, particles and sounds are only printed or counted.
 */
public class World {
	private final String name;
	private final Map<List<Integer>, BlockRecord> blocks = new ConcurrentHashMap<>();
	private final List<Entity> entities = new CopyOnWriteArrayList<>();

	public World(String name) {
		this.name = name;
	}

	public String getName() { return name; }

	public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

	/** Stand-in: what is kept at the position (the natural block if nothing was set); create stores it so it can be changed in place. */
	public BlockRecord blockRecord(int x, int y, int z, boolean create) {
		List<Integer> key = List.of(x, y, z);
		BlockRecord r = blocks.get(key);
		if (r != null) return r;
		r = new BlockRecord(y <= 64 ? Material.STONE : Material.AIR);
		if (create) {
			BlockRecord prev = blocks.putIfAbsent(key, r);
			if (prev != null) r = prev;
		}
		return r;
	}

	/** Stand-in: stores the block. */
	public void setBlockRecord(int x, int y, int z, BlockRecord record) {
		blocks.put(List.of(x, y, z), record);
	}

	public List<Entity> getEntities() { return new ArrayList<>(entities); }

	/** Entities within the box of half-sizes x, y, z around the location. */
	public Collection<Entity> getNearbyEntities(Location location, double x, double y, double z) {
		List<Entity> out = new ArrayList<>();
		for (Entity e : entities) {
			Location l = e.getLocation();
			if (Math.abs(l.getX() - location.getX()) <= x && Math.abs(l.getY() - location.getY()) <= y && Math.abs(l.getZ() - location.getZ()) <= z) out.add(e);
		}
		return out;
	}

	/** Spawns an armor stand, the one class the plug-in spawns by class. */
	public <T extends Entity> T spawn(Location location, Class<T> type) {
		// Always an armor stand, so any other class fails in the cast; Bukkit spawns the class
		// asked for.
		ArmorStand stand = new ArmorStand(location);
		entities.add(stand);
		return type.cast(stand);
	}

	/** Spawns a firework, the one type the plug-in spawns by type. */
	public Entity spawnEntity(Location location, EntityType type) {
		// The type is ignored and a firework always spawned; Bukkit spawns the given type.
		Firework firework = new Firework(location);
		entities.add(firework);
		return firework;
	}

	/** Stand-in: adds an entity made elsewhere (players). */
	public void addEntity(Entity entity) {
		entities.add(entity);
	}

	/** Stand-in: called by Entity.remove(). */
	public void removeEntity(Entity entity) {
		entities.remove(entity);
	}

	/** Stand-in: moves and ages the entities; called once a tick. */
	public void tickEntities() {
		for (Entity e : entities) e.tick();
	}

	public LightningStrike strikeLightningEffect(Location location) {
		StandInServer.get().print("[" + name + "] lightning at " + StandInServer.xyz(location));
		return new LightningStrike(location);
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		StandInServer.get().countSound(sound.name());
	}

	public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra, T data) {
		StandInServer.get().countParticle(particle.name(), count);
	}

	@Override
	public String toString() {
		return "World{" + name + "}";
	}
}
