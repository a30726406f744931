/*
 * Spawns a firework at an openable chest with one random two-colour ball effect, detonates it on
 * the first tick() and reports completion on the fourth.
 */
package me.tallalia.tccr.animator.pmaster.platform.spawn;

import java.util.Random;

import me.tallalia.tccr.animator.pmaster.platform.OpenableChest;
import me.tallalia.tccr.animator.pmaster.platform.SpawnMethod;

import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.inventory.meta.FireworkMeta;

public class FireworkSpawn extends SpawnMethod
{
	Firework firework;
	int ticks = 0;
	public FireworkSpawn(OpenableChest openableChest)
	{
		super(openableChest);
		firework = (Firework) openableChest.getMiddle().getWorld().spawnEntity(openableChest.getMiddle().clone().add(0, 0.5, 0), EntityType.FIREWORK);
		FireworkMeta fireworkMeta = firework.getFireworkMeta();
		fireworkMeta.setPower(0);
		FireworkEffect.Builder effectBuilder = FireworkEffect.builder();
		Random random = new Random();
		// Each channel comes from nextInt(255), so it ranges from 0 to 254.
		effectBuilder.withColor(Color.fromRGB(random.nextInt(255), random.nextInt(255), random.nextInt(255)), Color.fromRGB(random.nextInt(255), random.nextInt(255), random.nextInt(255)));
		effectBuilder.with(FireworkEffect.Type.BALL);
		effectBuilder.flicker(false);
		effectBuilder.trail(true);
		fireworkMeta.addEffect(effectBuilder.build());
		firework.setFireworkMeta(fireworkMeta);
	}
	
	@Override
	public void tick()
	{
		ticks++;
		// Detonation uses the meta set in the constructor. done() waits until the fourth call,
		// three ticks after the burst.
		if(ticks == 1) firework.detonate();
		if(ticks == 4) this.done();
	}
}
