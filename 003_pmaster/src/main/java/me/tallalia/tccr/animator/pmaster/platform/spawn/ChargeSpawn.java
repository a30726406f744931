/*
 * Plays a short particle burst above an openable chest's middle, then pauses silently and reports
 * completion, counting down one step per tick() call.
 */
package me.tallalia.tccr.animator.pmaster.platform.spawn;

import me.tallalia.tccr.animator.pmaster.platform.OpenableChest;
import me.tallalia.tccr.animator.pmaster.platform.SpawnMethod;
import me.tallalia.tccr.utils.Utils;
import me.tallalia.utils.v6.mc.Particles;

public class ChargeSpawn extends SpawnMethod
{
	private static final int MAX_TICKS = 60, SIL_TICKS = 42;
	private final Particles particle;
	private int tick = MAX_TICKS;
	public ChargeSpawn(OpenableChest openableChest)
	{
		super(openableChest);
		// The option is an AParticle spec ("NAME" or rainbow "NAME#"); flying particles take no colour.
		particle = Particles.valueOf(openableChest.getPlatformMaster().options.chestsSpawnParticle.replace("#", ""));
	}
	@Override
	public void tick()
	{
		if(tick > 0)
		{
			// Particles show only while tick is above 42. That covers 60 down to 43, so 18 ticks
			// of ten particles each, followed by 42 quiet ticks.
			if(tick > SIL_TICKS) for(int i = 0; i < 10; i++) particle.display(Utils.getRandomVector().multiply(3), 1.0F, openableChest.getMiddle().clone().add(0, 0.5, 0), 8.0);
			tick--;
		}
		else done();
	}
}
