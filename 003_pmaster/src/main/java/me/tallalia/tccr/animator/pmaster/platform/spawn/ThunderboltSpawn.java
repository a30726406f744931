/*
 * Strikes a lightning effect at an openable chest's middle, which Bukkit shows without damage or
 * fire, and reports completion at once.
 */
package me.tallalia.tccr.animator.pmaster.platform.spawn;

import me.tallalia.tccr.animator.pmaster.platform.OpenableChest;
import me.tallalia.tccr.animator.pmaster.platform.SpawnMethod;

public class ThunderboltSpawn extends SpawnMethod
{
	
	public ThunderboltSpawn(OpenableChest openableChest)
	{
		super(openableChest);
		openableChest.getMiddle().getWorld().strikeLightningEffect(openableChest.getMiddle());
		done();
	}
	
	@Override
	public void tick()
	{
	}
}
