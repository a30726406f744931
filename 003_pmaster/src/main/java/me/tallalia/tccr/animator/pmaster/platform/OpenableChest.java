/*
 * Represents one reward chest on a platform, from its animated appearance to its opening. spawn()
 * picks a SpawnMethod from the configured animation number, and spawnTick() drives it until the
 * method's done() sets spawned. After that, the block-interact handler registered in the
 * constructor lets only the session's player open the chest, once, and releases the next generated
 * award. collapsarTick() shows particles while that player looks at the unopened chest and, with
 * the debugger enabled, shows the upcoming award name; unlook() clears that name. destroy()
 * detaches the handler and removes the block.
 */
package me.tallalia.tccr.animator.pmaster.platform;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import lombok.Getter;
import me.tallalia.tccr.TCCR;
import me.tallalia.tccr.animator.pmaster.PlatformMaster;
import me.tallalia.tccr.animator.pmaster.platform.spawn.ChargeSpawn;
import me.tallalia.tccr.animator.pmaster.platform.spawn.CircularSpawn;
import me.tallalia.tccr.animator.pmaster.platform.spawn.FireworkSpawn;
import me.tallalia.tccr.animator.pmaster.platform.spawn.HelixSpawn;
import me.tallalia.tccr.animator.pmaster.platform.spawn.InstantSpawn;
import me.tallalia.tccr.animator.pmaster.platform.spawn.ThunderboltSpawn;
import me.tallalia.tccr.manager.hologram.TCCRHologram;
import me.tallalia.tccr.manager.other.Award;
import me.tallalia.tccr.service.TreasureDebugger;
import me.tallalia.tccr.utils.Utils;
import me.tallalia.utils.v6.mc.Particles;
import me.tallalia.utils.v6.mc.blocks.BlockInfo;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;

@Getter
public class OpenableChest {

    /**
     * Maps the chestsSpawnAnimation option number to a spawn animation constructor.
     */
    @SuppressWarnings("serial")
    private static final Map<Integer, Function<OpenableChest, SpawnMethod>> METHODS = new HashMap<Integer, Function<OpenableChest, SpawnMethod>>() {{
        put(0, InstantSpawn::new);
        put(1, ThunderboltSpawn::new);
        put(2, HelixSpawn::new);
        put(3, FireworkSpawn::new);
        put(4, CircularSpawn::new);
        put(5, ChargeSpawn::new);
    }};

    protected final PlatformMaster platformMaster;
    protected final BlockInfo block;
    protected final Location middle;
    protected SpawnMethod spawnMethod;
    /**
     * spawn is set when an animation has started, spawned when SpawnMethod.done() has run, and
     * opened when the player has used the chest.
     */
    protected boolean spawn = false;
    protected boolean spawned = false;
    protected boolean opened = false;
    protected boolean destroyed = false;
    protected TCCRHologram hologram;

    /**
     * Tracks whether the debugger currently shows this chest's upcoming award, so the text is set
     * once and cleared once.
     */
    boolean look = false;

    public OpenableChest(PlatformMaster platformMaster, BlockInfo chestBlock, Location location) {
        this.platformMaster = platformMaster;
        this.block = chestBlock.clone().attach(location);
        // Horizontal centre of the block, used as the base point for particles, award effects and
        // the hologram.
        this.middle = location.clone().add(0.5, 0, 0.5);

        TCCR.getBlockInteractListener().attach(this.block, (player, event) -> {
            // Every interaction is cancelled, so the chest block never opens on its own. Only the
            // session's player, after spawning and before opening, passes the filter.
            event.setCancelled(true);
            this.platformMaster.getUser().getPlayer()
                    .filter(user -> user == player && spawned && !opened)
                    .ifPresent(user -> {
                        // The next award is the one whose index equals the number already
                        // released; with 3 generated and 1 released, award 1 is used. If all
                        // awards are already released, the chest is still marked opened, but
                        // without an award.
                        if (this.platformMaster.getReleasedAwards().size() < this.platformMaster.getGeneratedAwards().size()) {
                            Award award = this.platformMaster.getGeneratedAward(this.platformMaster.getReleasedAwards().size());
                            if (this.platformMaster.options.breakChestAfterOpen) {
                                this.block.destroy(true);
                            } else {
                                this.block.open(true);
                            }
                            // Award effects run 1.7 blocks above the chest centre. The hologram is
                            // created at the same point, but only when the chain's completion
                            // callback runs.
                            Location exec = this.middle.clone().add(0, 1.7, 0);
                            this.platformMaster.getBox().getFullChainForAward(award).execute(exec, this.platformMaster.getMidLocation(), this.platformMaster.getUser(), () -> {
                                this.hologram = this.platformMaster.createHologram(exec);
                                this.hologram.appendTextLine(award.getHologramText());
                                this.hologram.appendItemLine(award.getHologramItem());
                            });
                            // These are recorded right away, before the chain finishes, so the
                            // released count advances and the next chest opened gets the following
                            // award.
                            this.platformMaster.setOpenedAnything(true);
                            this.platformMaster.releaseAward(award);
                            this.platformMaster.settn("opened chest with " + award.getAwardName());

                        }
                        // unlook() must run before opened is set, because it does nothing once
                        // opened is true.
                        unlook();
                        this.opened = true;
                    });
        });
    }

    public void destroy() {
        TCCR.getBlockInteractListener().detach(block);
        block.open(false);
        block.destroy(true);
        destroyed = true;
    }

    public void spawn() {
        spawn = true;
        // Each call replaces spawnMethod with a new instance. An animation number missing from
        // METHODS falls back to the instant animation.
        spawnMethod = METHODS.getOrDefault(this.platformMaster.options.chestsSpawnAnimation, InstantSpawn::new).apply(this);
    }

    public void spawnTick() {
        // This returns early before spawn() or after the animation has marked the chest spawned,
        // so callers can tick every chest unconditionally.
        if (!spawn || spawned) {
            return;
        }
        this.spawnMethod.tick();
    }

    public void collapsarTick() {
        // Particles appear only while the chest is spawned and unopened and is the block the
        // player targets within 6 blocks. Otherwise any debugger text is cleared.
        if (!spawned || opened || !block.isAt(this.platformMaster.getUser().getPlayer().get().getTargetBlock((Set<Material>) null, 6).getLocation())) {
            unlook();
            return;
        }
        // The random direction is negated when collapsarInversion is on and scaled by
        // collapsarRadius. The effect is centred half a block above the chest centre.
        Particles.valueOf(this.platformMaster.options.collapsarParticle).display(
                Utils.getRandomVector().multiply((this.platformMaster.options.collapsarInversion ? -1 : 1)).multiply(this.platformMaster.options.collapsarRadius),
                (float) this.platformMaster.options.collapsarForce,
                this.middle.clone().add(0, 0.5, 0),
                16
        );
        if (TreasureDebugger.get().isEnabled() && this.platformMaster.getReleasedAwards().size() < this.platformMaster.getGeneratedAwards().size()) {
            // Set only on the first tick of a look, so the debugger text is not rewritten every
            // tick.
            if (!look) {
                look = true;
                this.platformMaster.getProcessor().getSessionDebugger().setDisplayAdditional(ChatColor.YELLOW + this.platformMaster.getGeneratedAward(this.platformMaster.getReleasedAwards().size()).getAwardName());
            }
        }
    }

    private void unlook() {
        // Clears only text this chest set, and only while it is spawned and unopened.
        if (spawned && !opened && look) {
            look = false;
            this.platformMaster.getProcessor().getSessionDebugger().setDisplayAdditional(null);
        }
    }

}
