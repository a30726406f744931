/*
 * Reports completion straight from the constructor with no visual effect, so tick() has nothing
 * left to do.
 */
package me.tallalia.tccr.animator.pmaster.platform.spawn;

import me.tallalia.tccr.animator.pmaster.platform.OpenableChest;
import me.tallalia.tccr.animator.pmaster.platform.SpawnMethod;

public class InstantSpawn extends SpawnMethod
{
	public InstantSpawn(OpenableChest openableChest)
	{
		super(openableChest);
		done();
	}
	@Override
	public void tick()
	{
	}
}
