/*
 * Spawns a firework entity at the exec location with one trailing ball effect in a random colour,
 * then detonates it at once so it bursts where it was spawned.
 */
package me.tallalia.tccr.manager.actions.list;

import java.util.concurrent.ThreadLocalRandom;

import me.tallalia.tccr.manager.actions.Action;
import me.tallalia.tccr.manager.storage.AbstractUser;

import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.inventory.meta.FireworkMeta;

/**
 * {@code firework}: a random-coloured firework detonated at once at the action's location.
 */
public class FireworkAction extends Action {
	@Override
	public void execute(Location exec, Location mid, AbstractUser user) {
		Firework firework = (Firework) exec.getWorld().spawnEntity(exec, EntityType.FIREWORK);
		FireworkMeta meta = firework.getFireworkMeta();
		// Power 0 is the shortest flight; detonate() below ends it immediately anyway.
		meta.setPower(0);
		ThreadLocalRandom random = ThreadLocalRandom.current();
		// nextInt(256) excludes 256, so each of red, green and blue falls between 0 and 255, the
		// range Color.fromRGB accepts.
		meta.addEffect(FireworkEffect.builder()
				.withColor(Color.fromRGB(random.nextInt(256), random.nextInt(256), random.nextInt(256)))
				.with(FireworkEffect.Type.BALL)
				.trail(true)
				.build());
		// The edited meta is written back before detonating, so the burst uses the new effect.
		firework.setFireworkMeta(meta);
		firework.detonate();
	}
}
