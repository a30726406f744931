package me.tallalia.utils.v6.mc;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

/**
 * Particle kinds by their configuration names, shown through the host world. The {@code range}
 * arguments are the distance the particles are meant to be seen from; the host decides who
 * receives them.
 */
public enum Particles {
    /**
     * Each name must also be a Particle constant of the running server; otherwise display throws
     * IllegalArgumentException from valueOf.
     */
    EXPLOSION_NORMAL, EXPLOSION_LARGE, EXPLOSION_HUGE, FIREWORKS_SPARK, WATER_BUBBLE, WATER_SPLASH, WATER_WAKE,
    SUSPENDED, SUSPENDED_DEPTH, CRIT, CRIT_MAGIC, SMOKE_NORMAL, SMOKE_LARGE, SPELL, SPELL_INSTANT, SPELL_MOB,
    SPELL_MOB_AMBIENT, SPELL_WITCH, DRIP_WATER, DRIP_LAVA, VILLAGER_ANGRY, VILLAGER_HAPPY, TOWN_AURA, NOTE, PORTAL,
    ENCHANTMENT_TABLE, FLAME, LAVA, CLOUD, REDSTONE, SNOWBALL, SNOW_SHOVEL, SLIME, HEART, BARRIER, WATER_DROP,
    MOB_APPEARANCE, DRAGON_BREATH, END_ROD, DAMAGE_INDICATOR, SWEEP_ATTACK, TOTEM, SPIT;

    /**
     * Dust kinds need options to spawn, so they get this colour when none is given.
     */
    private static final Color DEFAULT_DUST = Color.RED;

    /**
     * Shows {@code amount} particles spread by the offsets around the location.
     */
    public void display(float offX, float offY, float offZ, float speed, int amount, Location location, double range) {
        spawn(location, amount, offX, offY, offZ, speed, DEFAULT_DUST, null);
    }

    /**
     * Shows one particle flying along {@code direction} with the given speed.
     */
    public void display(Vector direction, float speed, Location location, double range) {
        // A count of 0 makes the offsets a direction and the extra value its speed.
        spawn(location, 0, direction.getX(), direction.getY(), direction.getZ(), speed, DEFAULT_DUST, null);
    }

    /**
     * Shows one particle of the given colour.
     */
    public void display(OrdinaryColor color, Location location, double range) {
        display(color, location, 1, null);
    }

    /**
     * Shows {@code amount} particles of the given colour, to {@code receiver} only, or to everyone
     * when it is null.
     */
    public void display(OrdinaryColor color, Location location, int amount, Player receiver) {
        // Dust kinds take the colour through their options and keep amount as the count.
        if (isDust()) {
            spawn(location, amount, 0, 0, 0, 0, color.toColor(), receiver);
        } else {
            // Colourable kinds without options take the colour as offsets with a count of 0.
            for (int i = 0; i < amount; i++) {
                // Each call spawns one particle, so the loop gives amount of them. The colour
                // (255, 128, 0) becomes offsets 1.0, about 0.5 and 0, with extra 1.
                spawn(location, 0, color.red / 255D, color.green / 255D, color.blue / 255D, 1, null, receiver);
            }
        }
    }

    /**
     * Shows {@code amount} particles at the location, to {@code receiver} only, or to everyone when
     * it is null.
     */
    public void display(Location location, int amount, Player receiver) {
        spawn(location, amount, 0, 0, 0, 0, DEFAULT_DUST, receiver);
    }

    private boolean isDust() {
        return toBukkit().getDataType() == Particle.DustOptions.class;
    }

    private Particle toBukkit() {
        return Particle.valueOf(name());
    }

    private void spawn(Location location, int count, double offX, double offY, double offZ, double extra, Color dust, Player receiver) {
        Particle particle = toBukkit();
        // Only dust kinds get data; for all others the dust colour is dropped.
        Object data = isDust() ? new Particle.DustOptions(dust == null ? DEFAULT_DUST : dust, 1F) : null;
        // With a receiver only that player sees them. With null they go through the location's
        // world, which must be set.
        if (receiver != null) {
            receiver.spawnParticle(particle, location, count, offX, offY, offZ, extra, data);
        } else {
            location.getWorld().spawnParticle(particle, location, count, offX, offY, offZ, extra, data);
        }
    }

    /**
     * An RGB colour for coloured particles, each channel 0-255.
     */
    public static final class OrdinaryColor {
        /**
         * Channels are not checked here; Color.fromRGB rejects values outside 0-255 for dust
         * kinds.
         */
        private final int red, green, blue;

        public OrdinaryColor(int red, int green, int blue) {
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        Color toColor() {
            return Color.fromRGB(red, green, blue);
        }
    }
}
