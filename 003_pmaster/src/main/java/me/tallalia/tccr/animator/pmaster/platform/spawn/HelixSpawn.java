/*
 * Starts two helices of the configured particle around an openable chest that differ only in their
 * last argument (0 and 90), and finishes when the second one reports done.
 */
package me.tallalia.tccr.animator.pmaster.platform.spawn;

import me.tallalia.tccr.animator.pmaster.platform.OpenableChest;
import me.tallalia.tccr.animator.pmaster.platform.SpawnMethod;
import me.tallalia.tccr.utils.g.AParticle;
import me.tallalia.tccr.utils.g.Helix;

public class HelixSpawn extends SpawnMethod
{
	public HelixSpawn(OpenableChest openableChest)
	{
		super(openableChest);
		final AParticle particle = new AParticle(openableChest.getPlatformMaster().options.chestsSpawnParticle);
		new Helix(openableChest.getMiddle(), particle, 0.5, 3, 0);
		new Helix(openableChest.getMiddle(), particle, 0.5, 3, 90)
			.setOnDone(() -> {
				// A destroyed chest gets no completion call.
				if(openableChest.isDestroyed()) return;
				done();
			});
	}
	@Override
	public void tick()
	{
	}
}
