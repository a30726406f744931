/*
 * Base for chest appearance animations. Subclasses advance on each tick() and finish by calling
 * done(), which builds the chest block, runs the appearance action chain and marks the chest
 * spawned, so spawnTick() stops ticking it.
 */
package me.tallalia.tccr.animator.pmaster.platform;

public abstract class SpawnMethod {

    protected final OpenableChest openableChest;

    public SpawnMethod(OpenableChest openableChest) {
        this.openableChest = openableChest;
    }

    public abstract void tick();

    protected final void done() {
        this.openableChest.getBlock().build(true);
        this.openableChest.getPlatformMaster().options.chestAppearanceActionChain.execute(this.openableChest.getMiddle(), this.openableChest.getPlatformMaster().getMidLocation(), this.openableChest.getPlatformMaster().getUser());
        this.openableChest.spawned = true;
    }

}
