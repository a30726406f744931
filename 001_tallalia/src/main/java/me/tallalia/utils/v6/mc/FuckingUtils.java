package me.tallalia.utils.v6.mc;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/**
 * Small helpers for colours, random numbers and block locations.
 */
public final class FuckingUtils {

    /**
     * Both cases are matched, and the code is written out lowercase.
     */
    private static final String COLOR_CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRr";

    private FuckingUtils() {
    }

    /**
     * Turns '&' colour codes into section-sign codes, e.g. "&aHi" into "§aHi". An '&' not followed
     * by a code character stays.
     */
    public static String replaceColors(String text) {
        if (text == null) return null;
        char[] chars = text.toCharArray();
        // Stops before the last character, since a trailing '&' has no code after it; "&&a" gives
        // "&§a".
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == '&' && COLOR_CODES.indexOf(chars[i + 1]) > -1) {
                chars[i] = '\u00A7';
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }

    /**
     * @return a random number from 0 to {@code bound} - 1
     */
    public static int randomInt(int bound) {
        // bound must be positive, or nextInt throws IllegalArgumentException.
        return ThreadLocalRandom.current().nextInt(bound);
    }

    /**
     * @return a random number from 0 (inclusive) to 1 (exclusive)
     */
    public static double randomDouble() {
        return ThreadLocalRandom.current().nextDouble();
    }

    /**
     * @return the value or its negation, with even chances
     */
    public static int randomNegative(int value) {
        // Integer.MIN_VALUE negates to itself.
        return ThreadLocalRandom.current().nextBoolean() ? value : -value;
    }

    /**
     * @return the value or its negation, with even chances
     */
    public static double randomNegative(double value) {
        return ThreadLocalRandom.current().nextBoolean() ? value : -value;
    }

    /**
     * @return true if a location of the list lies in the same block (same world) as {@code location}
     */
    public static boolean contains(List<Location> locations, Location location) {
        return locations.stream().anyMatch(l -> sameBlock(l, location));
    }

    /**
     * @return true if both locations lie in the same block of the same world
     */
    public static boolean sameBlock(Location a, Location b) {
        // Worlds are compared by identity.
        return a.getWorld() == b.getWorld() && a.getBlockX() == b.getBlockX() && a.getBlockY() == b.getBlockY() && a.getBlockZ() == b.getBlockZ();
    }

    /**
     * The block of a location as "world;x;y;z", e.g. "world;10;64;-3"; {@link #str2location(String)}
     * reads it back.
     */
    public static String blockLocation2str(Location location) {
        // Coordinates are floored to the block, so x -2.5 is written as -3.
        return location.getWorld().getName() + ";" + location.getBlockX() + ";" + location.getBlockY() + ";" + location.getBlockZ();
    }

    /**
     * Reads "world;x;y;z" (as {@link #blockLocation2str(Location)} writes it) into a location.
     */
    public static Location str2location(String string) {
        String[] parts = string.trim().split(";");
        // An unknown world name gives a location with a null world. The numbers are read as
        // written, so "10" is the block's corner, not its centre.
        return new Location(Bukkit.getWorld(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]), Double.parseDouble(parts[3]));
    }
}
