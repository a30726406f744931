/*
 * Snapshots every block in a platform's space when constructed, writes a text backup
 * asynchronously, and later puts the original blocks back. Blocks whose material is in
 * DROPPABLE_BLOCKS are kept apart: removeDroppable() clears them, and they are queued after all
 * other blocks in the restore order. restoreDynamic() spreads restoration over ticks and skips
 * openable positions, while restoreRemaining() rebuilds whatever is still queued at once and
 * deletes the backup.
 */
package me.tallalia.tccr.animator.pmaster.platform;

import external.com.cryptomorin.xseries.ReflectionUtils;
import external.com.cryptomorin.xseries.XMaterial;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import me.tallalia.tccr.TreasureLauncher;
import me.tallalia.utils.v6.file.JsonFileStorage;
import me.tallalia.utils.v6.mc.blocks.BlockInfo;

import org.bukkit.Bukkit;

public class SpaceRestorer {

    /**
     * Name filters add every XMaterial constant with the given suffix or prefix. GRASS is added
     * only when ReflectionUtils.supports(13) holds.
     */
    public static final List<XMaterial> DROPPABLE_BLOCKS = new ArrayList<XMaterial>() {{
        if (ReflectionUtils.supports(13)) add(XMaterial.GRASS);
        Arrays.stream(XMaterial.values()).filter(xm -> xm.name().endsWith("SAPLING")).forEach(this::add);
        add(XMaterial.TALL_GRASS);
        add(XMaterial.FERN);
        Arrays.stream(XMaterial.values()).filter(xm -> xm.name().endsWith("TULIP")).forEach(this::add);
        add(XMaterial.FLOWER_POT);
        Arrays.stream(XMaterial.values()).filter(xm -> xm.name().startsWith("POTTED")).forEach(this::add);
        add(XMaterial.SEA_PICKLE);
        add(XMaterial.DANDELION);
        add(XMaterial.AZURE_BLUET);
        add(XMaterial.OXEYE_DAISY);
        add(XMaterial.POPPY);
        add(XMaterial.BLUE_ORCHID);
        add(XMaterial.ALLIUM);
        add(XMaterial.WITHER_ROSE);
        add(XMaterial.CORNFLOWER);
        add(XMaterial.LILY_OF_THE_VALLEY);
        add(XMaterial.DEAD_BUSH);
        add(XMaterial.TORCH);
        add(XMaterial.REDSTONE_TORCH);
        add(XMaterial.SNOW);
        Arrays.stream(XMaterial.values()).filter(xm -> xm.name().endsWith("BUTTON")).forEach(this::add);
        Arrays.stream(XMaterial.values()).filter(xm -> xm.name().endsWith("PRESSURE_PLATE")).forEach(this::add);
        add(XMaterial.REDSTONE);
        add(XMaterial.REDSTONE_WIRE);
        Arrays.stream(XMaterial.values()).filter(xm -> xm.name().endsWith("RAIL")).forEach(this::add);
        add(XMaterial.BAMBOO);
        add(XMaterial.LADDER);
        add(XMaterial.VINE);
        Arrays.stream(XMaterial.values()).filter(xm -> xm.name().endsWith("CARPET")).forEach(this::add);
        Arrays.stream(XMaterial.values()).filter(xm -> xm.name().endsWith("SIGN")).forEach(this::add);
        add(XMaterial.LILAC);
        add(XMaterial.ROSE_BUSH);
        add(XMaterial.SUNFLOWER);
        add(XMaterial.PEONY);
        add(XMaterial.LARGE_FERN);
    }};

    /**
     * blocks holds the non-droppable snapshot, restore the rebuild queue, and openable the chest
     * positions the timed pass must skip.
     */
    private final List<BlockInfo> blocks = new ArrayList<>();
    private final List<BlockInfo> droppable = new ArrayList<>();
    private final List<BlockInfo> restore = new ArrayList<>();
    private final List<BlockInfo> openable = new ArrayList<>();

    /**
     * -1 means no restore timer is running.
     */
    private int restorerSchedulerId = -1;
    private boolean restored = false;

    /**
     * The file name is the current time in milliseconds, written in hexadecimal, under restore/ in
     * the plugin data folder.
     */
    private final File backupFile = new File(TreasureLauncher.get().getDataFolder(), "restore/" + Long.toString(System.currentTimeMillis(), 16) + ".json");
    private final JsonFileStorage backupStorage = new JsonFileStorage(backupFile);

    protected SpaceRestorer(ActivePlatform activePlatform) {
        activePlatform.getSpace().getLocations().stream().map(BlockInfo::define).forEach(this.blocks::add);
        // The task writes a copy, since droppables are removed from blocks below meanwhile.
        final List<BlockInfo> backup = new ArrayList<>(this.blocks);
        Bukkit.getScheduler().runTaskAsynchronously(TreasureLauncher.get(), () -> {
            this.backupStorage.stringLists().set("data", backup.stream().map(block -> block.toString() + " at " + block.getLocationAsString()).collect(Collectors.toList()));
            this.backupStorage.save();
        });
        // Droppables are taken out of blocks here, so restoreAll() rebuilds them after the other
        // blocks.
        this.blocks.stream().filter(info -> DROPPABLE_BLOCKS.contains(info.getMaterial())).forEach(this.droppable::add);
        this.droppable.forEach(this.blocks::remove);
        this.restore.addAll(this.blocks);
        // Other blocks come first in random order, followed by droppables in their own random
        // order. For example, 40 stone blocks and 5 flowers give 40 shuffled stones, then 5
        // shuffled flowers.
        Collections.shuffle(this.restore);
        List<BlockInfo> shuffledDroppable = new ArrayList<>(this.droppable);
        Collections.shuffle(shuffledDroppable);
        this.restore.addAll(shuffledDroppable);
    }

    public void putOpenable(List<BlockInfo> openable) {
        // Only the first non-empty list is kept; later calls are ignored.
        if (this.openable.isEmpty()) {
            this.openable.addAll(openable);
        }
    }

    public void removeDroppable() {
        this.droppable.forEach(info -> info.destroy(false));
    }

    public void restoreDynamic(int ticks) {
        // A call while the timer is already running is ignored.
        if (this.restorerSchedulerId != -1) {
            return;
        }
        // Blocks per tick is the queue size divided by ticks, with a minimum of 1. For example,
        // 100 blocks over 40 ticks gives 2 per tick, and 10 blocks over 40 ticks gives 1. A ticks
        // value of 0 throws ArithmeticException.
        int restoreInTick = this.restore.size() / ticks;
        if (restoreInTick <= 0) {
            restoreInTick = 1;
        }
        final int blocksPerTick = restoreInTick;
        this.restorerSchedulerId = Bukkit.getScheduler().runTaskTimer(TreasureLauncher.get(), () -> {
            for (int i = 0; i < blocksPerTick; i++) {
                // The timer stops when the queue is empty, when only as many entries remain as
                // there are openable blocks, or when restored is set. Entries left over are
                // handled by restoreRemaining().
                if (restore.isEmpty() || restore.size() == openable.size() || restored) {
                    Bukkit.getScheduler().cancelTask(this.restorerSchedulerId);
                    this.restorerSchedulerId = -1;
                    this.restored = true;
                    return;
                }
                if (!this.restored) {
                    // Rotates the queue until its head is not at an openable location, so chest
                    // positions move to the back and are not built here.
                    for (BlockInfo zero = this.restore.get(0); zero.isIn(this.openable.stream().map(BlockInfo::getLocation).collect(Collectors.toList())); zero = this.restore.get(0)) {
                        Collections.rotate(this.restore, 1);
                    }
                    this.restore.get(0).build(false);
                    this.restore.remove(0);
                }
            }
        }, 0L, 1L).getTaskId();
    }

    public void restoreRemaining() {
        if (!this.restore.isEmpty()) {
            if (this.restorerSchedulerId > 0) {
                Bukkit.getScheduler().cancelTask(this.restorerSchedulerId);
                this.restorerSchedulerId = -1;
            }
            // Rebuilds everything still queued, including openable positions.
            this.restore.forEach(info -> info.build(true));
            this.restore.clear();
            this.restored = true;
        }
        // Also when the dynamic restoration has already emptied the list.
        this.backupFile.delete();
    }

    public void restoreAll() {
        // Rebuilds from the full snapshot, whatever the timed pass has already placed, and leaves
        // the restore queue as it is.
        this.blocks.forEach(block -> block.build(false));
        this.droppable.forEach(block -> block.build(false));
        this.restored = true;
        this.backupFile.delete();
    }

    public boolean isRestored() {
        return this.restored;
    }

}
