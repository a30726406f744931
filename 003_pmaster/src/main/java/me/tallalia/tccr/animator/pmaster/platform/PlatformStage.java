/*
 * Parses one JSON section into voxel offsets with their block data, plus an optional build method
 * and tick delay.
 */
package me.tallalia.tccr.animator.pmaster.platform;

import java.util.ArrayList;
import java.util.List;

import me.tallalia.utils.v6.json.JsonWrapper;
import me.tallalia.utils.v6.mc.blocks.BlockInfo;

public class PlatformStage {

    protected final List<VoxelOffset> voxels = new ArrayList<>();
    protected Method method = Method.INSTANT;
    protected int delay = 10;

    protected PlatformStage(JsonWrapper stage) {
        // An unrecognised method name keeps the INSTANT default. Method and delay are removed from
        // the passed wrapper, so every remaining key is read as an offset.
        if (stage.contains("method")) {
            try {
                this.method = Method.valueOf(stage.strings().unwrap("method"));
            } catch (Throwable ignored) {
                // ignored
            }
            stage.remove("method");
        }
        if (stage.contains("delay")) {
            // Without this key the delay stays at 10.
            this.delay = stage.numbers().unwrap("delay").intValue();
            stage.remove("delay");
        }
        // Entries follow the order given by asLinkedMap. Each key is an offset string and each
        // value is a block string for BlockInfo.assemble.
        stage.asLinkedMap().forEach((offset, element) -> {
            VoxelOffset voxel = new VoxelOffset(offset);
            voxel.attach(BlockInfo.assemble(element.getAsString()));
            this.voxels.add(voxel);
        });
    }

    public List<VoxelOffset> getVoxels() {
        return this.voxels;
    }

    public Method getMethod() {
        return this.method;
    }

    public int getDelay() {
        return this.delay;
    }

    public enum Method {
        INSTANT,
        ROTATION,
        RANDOM
    }

}
