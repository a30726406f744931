package me.tallalia.tccr.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

import lombok.SneakyThrows;
import me.tallalia.tccr.utils.g.AParticle;
import me.tallalia.utils.v6.json.JsonWrapper;
import me.tallalia.utils.v6.mc.FuckingUtils;
import me.tallalia.utils.v6.mc.Particles;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.util.Vector;

@SuppressWarnings({"unused", "WeakerAccess"})
public class Utils {

	// Wraps input into the range [0, max). With max 8, an input of 10 gives 2, -3 gives 5 and 8
	// gives 0. If max is 0 or less and the input is out of range, the loops never end.
	public static int rotation(int input, int max) {
		if (input > max) while (input > max) input -= max;
		else if (input < 0) while (input < 0) input += max;
		if (input == max) input = 0;

		return input;
	}

	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration configuration = new YamlConfiguration();
		loadConfiguration(file, configuration);
		return configuration;
	}

	@SneakyThrows
	public static void loadConfiguration(File file, YamlConfiguration configuration) {
		configuration.load(file);
	}

	@SneakyThrows
	public static void saveConfiguration(File file, YamlConfiguration configuration) {
		configuration.save(file);
	}

	/**
	 * Fills wrapper with YAML config.
	 *
	 * @param wrapper to be filled
	 * @param yaml to be read
	 * @return List of modified elements
	 */
	public static List<String> fillWrapperWithYaml(final JsonWrapper wrapper, final ConfigurationSection yaml) {
		final List<String> modified = new ArrayList<>();

		// Reads only top-level keys. Every key is added to the result, including values of
		// unhandled types that were never written into the wrapper.
		yaml.getValues(false).forEach((key, value) -> {
			if (value instanceof String) {
				wrapper.strings().set(key, (String) value);
			} else if (value instanceof Boolean) {
				wrapper.booleans().set(key, (Boolean) value);
			} else if (value instanceof Integer || value instanceof Long || value instanceof Byte
					|| value instanceof Short || value instanceof Double || value instanceof Float) {
				wrapper.numbers().set(key, (Number) value);
			} else if (value instanceof Collection) {
				// The cast is unchecked, so a list holding non-strings is copied in as it is.
				wrapper.stringLists().set(key, new ArrayList<>((Collection<String>) value));
			}

			modified.add(key);
		});

		return modified;
	}

	/**
	 * Retrieves list entities within certain radius.
	 *
	 * @param location center point
	 * @param radius boundaries of the finder
	 * @return List of entities
	 */
	public static List<Entity> getNearbyEntities(final Location location, final double radius) {
		// The radius is applied on all three axes, so this searches a box and not a sphere.
		return new ArrayList<>(location.getWorld().getNearbyEntities(location, radius, radius, radius));
	}

	/**
	 * Gets you good vector line points.
	 *
	 * @param from    starting point
	 * @param to      ending point
	 * @param particles to display
	 * @return list of fine locations
	 */
	public static List<Location> drawLocationLine(Location from, Location to, int particles) {
		List<Location> list = new ArrayList<>();
		Location loc = from.clone();
		Location target = to.clone();

		final Vector link = target.toVector().subtract(loc.toVector());
		// Length is taken before normalizing, because normalize() changes link in place.
		final float length = (float) link.length();
		link.normalize();

		// Points are length / particles apart: for a length of 10 and 5 particles they fall at
		// 0, 2, 4, 6 and 8. A particles value of 0 returns an empty list.
		final float ratio = length / particles;
		final Vector v = link.multiply(ratio);

		// The start is moved back one step, so the first add inside the loop lands on "from".
		Location point = loc.clone().subtract(v);
		int step = 0;

		for (int i = 0; i < particles; i++) {
			if (step >= particles) step = 0;

			step++;
			point.add(v);
			list.add(point.clone());
		}

		return list;
	}

	public static void drawParticleLine(Location from, Location to, Particles effect, int particles, int r, int g, int b) {
		drawLocationLine(from, to, particles).forEach(l -> {
			effect.display(0, 0, 0, 0, 1, l, 128);
		});
	}

	public static void drawParticleLine(Location from, Location to, AParticle effect, int particles, boolean fixed) {
		// The effect's step counter stays fixed for the whole line, and step() moves it forward
		// only once at the end.
		if (fixed) effect.setFixedStep(true);
		drawLocationLine(from, to, particles).forEach(l -> {
			effect.display(l, 3, null);
		});
		if (fixed) effect.step();
	}

	/**
	 * Returns list of locations which forms a sphere with given parameters.
	 *
	 * @implSpec this is not a perfect sphere it it unstable.
	 * It is used by {@link #createSphere(Location, double, int, Particles)} method.
	 *
	 * @param location center of the sphere
	 * @param radius of the sphere
	 * @param dots defines accuracy
	 * @return list of locations forming that sphere
	 */
	public static List<Location> getSphere(Location location, double radius, int dots) {
		ArrayList<Location> locations = new ArrayList<>();

		for (int i = 0; i < dots; i++) {
			// Each dot is a random direction scaled to the radius; a dot in a block that already
			// has one is skipped.
			Vector vector = getRandomVector().multiply(radius);
			location.add(vector);

			if (!FuckingUtils.contains(locations, location)) locations.add(location.clone());
			location.subtract(vector);
		}

		return locations;
	}

	public static void createSphere(Location location, double radius, int dots, Particles eff) {
		getSphere(location, radius, dots).forEach(l -> {
			eff.display(0, 0, 0, 0, 1, l, 128);
		});
	}

	/**
	 * Gets you random but appropriate vector to be used.
	 * <p>
	 * It might be displayed as random point on the unit sphere.
	 *
	 * @return {@link Vector}
	 */
	public static Vector getRandomVector() {
		// Picks each coordinate from [-1, 1) and then normalizes, which gives unit length but not
		// an even spread over the sphere.
		double x = new Random().nextDouble() * 2 - 1;
		double y = new Random().nextDouble() * 2 - 1;
		double z = new Random().nextDouble() * 2 - 1;
		return new Vector(x, y, z).normalize();
	}

	/**
	 * Displays particle with certain speed.
	 *
	 * @param eff   particle which will be displayed
	 * @param loc   location to spawn particle at
	 * @param count of the particles
	 * @param speed of the particles
	 */
	public static void display(Particles eff, Location loc, int count, float speed) {
		eff.display(0, 0, 0, speed, count, loc, 128);
	}

	public static void display(Particles eff, Location loc, int count) {
		eff.display(0, 0, 0, 0, count, loc, 128);
	}

	public static void display(Particles eff, Location loc) {
		display(eff, loc, 1);
	}

	public static void display(Particles eff, double offX, double offY, double offZ, Location loc, int count) {
		eff.display((float) offX, (float) offY, (float) offZ, 0, count, loc, 128);
	}

	public static void display(Particles eff, int r, int g, int b, Location loc, int count) {
		// Each call shows a single colored particle, so count is applied by looping.
		for (int i = 0; i < count; i++) {
			eff.display(new Particles.OrdinaryColor(r, g, b), loc, 128);
		}
	}

	public static void display(int r, int g, int b, Location loc) {
		display(Particles.REDSTONE, r, g, b, loc, 5);
	}

	public static void display(Particles eff, int r, int g, int b, Location loc) {
		display(eff, r, g, b, loc, 1);
	}

	/**
	 * Retrieves normalized offset vector of specific locations.
	 *
	 * @param location first location
	 * @param origin second location
	 * @param inversion inverts direction for correct results
	 * @return vector to introduce difference between two locations
	 */
	public static Vector getOffsetVector(Location location, Location origin, boolean inversion) {
		double offsetX = location.getX() - origin.getX();
		double offsetY = location.getY() - origin.getY();
		double offsetZ = location.getZ() - origin.getZ();
		// The offset points from origin toward location. Inversion flips it to point from location
		// toward origin.
		// Identical locations normalize a zero vector.
		return new Vector(offsetX, offsetY, offsetZ).multiply(inversion ? -1 : 1).normalize();
	}

}
