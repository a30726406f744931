/*
 * Loads a platform definition from a JSON file: a list of build stages and one section of chest
 * positions, each parsed into a PlatformStage of voxel offsets. Files in the older layout,
 * detected by the text "offsets" anywhere in their JSON, are rewritten to the newer layout and
 * saved before parsing. Accessors give counts, bounds-checked lookups, and the combined voxel list
 * from which createSpace builds a PlatformSpace.
 */
package me.tallalia.tccr.animator.pmaster.platform;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import me.tallalia.tccr.service.TreasureService;
import me.tallalia.utils.v6.file.JsonFileStorage;
import me.tallalia.utils.v6.json.JsonWrapper;

import org.bukkit.Location;

public class PlatformInfo {

    /**
     * Rewrites an old "NAME:VALUE" block string. For non-log blocks, VALUE becomes a -f argument;
     * for logs, EAST, SOUTH and UP map to axes X, Z and Y. For example, "OAK_LOG:UP" gives
     * "OAK_LOG -a Y" and "CHEST:NORTH" gives "CHEST -f NORTH". A log with any other value, or a
     * string without a colon, is returned unchanged.
     */
    private static String transformBlock(String block) {
        if (block.contains(":")) {
            String[] parts = block.split(":");
            if (!parts[0].endsWith("_LOG")) {
                return parts[0] + " -f " + parts[1];
            }
            switch (parts[1]) {
                case "EAST":
                    return parts[0] + " -a X";
                case "SOUTH":
                    return parts[0] + " -a Z";
                case "UP":
                    return parts[0] + " -a Y";
            }
        }
        return block;
    }

    private final JsonFileStorage configuration;

    private final List<PlatformStage> stages = new ArrayList<>();
    private final PlatformStage chests;

    public PlatformInfo(File file) {
        this.configuration = new JsonFileStorage(file);
        this.configuration.load();
        // AUTO TRANSFORM OLD-STYLE PLATFORMS
        if (configuration.toJsonString(false).contains("offsets")) {
            // Each old stage keeps its delay, and its method name is mapped to the new names.
            // Method names not listed in the switch are dropped, so the stage falls back to the
            // default method.
            configuration.sub("stages").map(JsonWrapper::asLinkedMap).ifPresent(map -> map.forEach((stage, section) -> {
                JsonWrapper jstage = JsonWrapper.empty();
                if (section.getAsJsonObject().has("delay")) {
                    jstage.set("delay", section.getAsJsonObject().get("delay").getAsInt());
                }
                if (section.getAsJsonObject().has("method")) {
                    switch (section.getAsJsonObject().get("method").getAsString()) {
                        case "DEFAULT":
                            jstage.set("method", "INSTANT");
                            break;
                        case "BLOCK_BY_BLOCK":
                            jstage.set("method", "ROTATION");
                            break;
                        case "RANDOM":
                            jstage.set("method", "RANDOM");
                            break;
                    }
                }
                // The old offsets object is flattened into the stage object itself, next to delay
                // and method, which PlatformStage later strips before reading offsets.
                new JsonWrapper(section.getAsJsonObject().getAsJsonObject("offsets")).asLinkedMap().forEach((offset, element) -> jstage.set(offset, transformBlock(element.getAsString())));
                configuration.set("stages." + stage, jstage);
            }));
            // Chest entries keep their keys and only have their block strings rewritten.
            configuration.sub("chests").map(JsonWrapper::asLinkedMap).ifPresent(map -> map.forEach((offset, element) -> configuration.set("chests." + offset, transformBlock(element.getAsString()))));
            configuration.setPrettyPrint(true);
            // Saving means later loads read the new layout directly.
            configuration.save();
            TreasureService.get().sendServiceMessage("PlatformMaster: converted old-style platform \"" + file.getName() + "\".");
        }
        // END OF AUTO TRANSFORMER
        this.configuration.sub("stages").map(JsonWrapper::asLinkedMap).ifPresent(map -> map.forEach((stage, section) -> this.stages.add(new PlatformStage(new JsonWrapper(section.getAsJsonObject())))));
        // A file without a chests section fails here with a NullPointerException.
        this.chests = new PlatformStage(this.configuration.sub("chests").orElseThrow(NullPointerException::new));
    }

    public int stages() {
        return this.stages.size();
    }

    public int chests() {
        return this.chests.voxels.size();
    }

    public Optional<PlatformStage> getStage(int stage) {
        // Returns empty for any index at or past the stage count.
        return Optional.ofNullable(this.stages() > stage ? this.stages.get(stage) : null);
    }

    public Optional<VoxelOffset> getChest(int chest) {
        return Optional.ofNullable(this.chests() > chest ? this.chests.voxels.get(chest) : null);
    }

    public List<VoxelOffset> getVoxels() {
        // Chest voxels come first, then each stage's voxels in stage order. An offset used in
        // several sections appears once per section.
        List<VoxelOffset> voxels = new ArrayList<>(this.chests.voxels);
        this.stages.forEach(stage -> voxels.addAll(stage.voxels));
        return voxels;
    }

    public PlatformSpace createSpace(Location start) {
        return new PlatformSpace(this, start);
    }

}
