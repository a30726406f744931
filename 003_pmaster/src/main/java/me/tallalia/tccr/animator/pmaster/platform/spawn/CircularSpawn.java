/*
 * Draws a shrinking, tumbling particle ring that sinks onto an openable chest, two opposite dots
 * per tick, and reports completion once the radius drops below 0.4.
 */
package me.tallalia.tccr.animator.pmaster.platform.spawn;

import me.tallalia.tccr.animator.pmaster.platform.OpenableChest;
import me.tallalia.tccr.animator.pmaster.platform.SpawnMethod;
import me.tallalia.tccr.utils.Ring;
import me.tallalia.tccr.utils.g.AParticle;
import me.tallalia.utils.v6.mc.FuckingUtils;

import org.bukkit.Location;

public class CircularSpawn extends SpawnMethod
{
	private final AParticle particle;
	public CircularSpawn(OpenableChest openableChest)
	{
		super(openableChest);
		this.particle = new AParticle(openableChest.getPlatformMaster().options.chestsSpawnParticle);
		
	}
	Location lastDot;
	
	double rXMod = FuckingUtils.randomInt(1200) / 100.0;
	double rYMod = FuckingUtils.randomInt(1200) / 100.0;
	float ringRadiusMod = 0.04F;
	double locationYMod = 0.08;
	
	/**
	 * Starts 4.5 above the chest middle. tick() moves this same Location down 0.08 each time,
	 * because Location.add changes it in place.
	 */
	Location ringCurrent = openableChest.getMiddle().clone().add(0, 4.5, 0);
	Ring ring = new Ring()
			.setDots(64)
			.setLocation(ringCurrent)
			.setXAngle(FuckingUtils.randomInt(4000) / 100.0)
			.setYAngle(FuckingUtils.randomInt(4000) / 100.0)
			.setRadius(2.4f);
	
	int currentDot = 0;
	@Override
	public void tick()
	{
		// The radius starts at 2.4 and loses 0.04 per tick, so this check ends the effect after
		// about 50 ticks.
		if(ring.getRadius() < 0.4f)
		{
			done();
			return;
		}
		
		// draw two opposite dots of the ring
		particle.display(ring.getRing().get(currentDot));
		// The index wraps past 63, so dot 40 pairs with 72 - 64 = 8.
		particle.display(ring.getRing().get(currentDot + 32 >= 64 ? currentDot + 32 - 64 : currentDot + 32));
		
		currentDot++;
		if(currentDot >= 64) currentDot = 0;
		
		ring.addXAngle(rXMod).addYAngle(rYMod).addRadius(-ringRadiusMod).setLocation(ringCurrent.add(0, -locationYMod, 0));
	}
}
