package me.tallalia.tccr.manager.points;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.Getter;
import me.tallalia.tccr.manager.points.selector.AbstractPointSelector;
import me.tallalia.tccr.manager.sessions.AbstractSession;
import me.tallalia.tccr.manager.units.SafeUnit;
import me.tallalia.utils.v6.json.JsonWrapper;
import me.tallalia.utils.v6.mc.blocks.BlockInfo;

import org.bukkit.Location;

/**
 * A block in the world where boxes are opened.
 */
@Getter
public abstract class AbstractOpeningPoint {

    /**
     * Display settings of the point.
     */
    public static class PointConfiguration {
        /**
         * Overridden by hologramHeight in the point's section.
         */
        public double hologramHeight = 1.5;
        public List<String> hologramLines = new ArrayList<>();
    }

    private final String name;
    /**
     * Block location of the point (whole coordinates).
     */
    private final Location location;
    private final BlockInfo block;
    private final PointConfiguration pointConfiguration = new PointConfiguration();
    /**
     * Boxes that can be opened at this point.
     */
    private final List<SafeUnit> available = new ArrayList<>();
    /**
     * Effector aliases; PointManager enables them on load and disables them on terminate.
     */
    private final List<String> effectors = new ArrayList<>();
    private final OpeningPointParameters parameters = new OpeningPointParameters();
    /**
     * May be null; every caller checks before use.
     */
    protected AbstractPointSelector selector;
    private OpeningPointStatus status = OpeningPointStatus.WAITING;

    protected AbstractOpeningPoint(String name, Location location, BlockInfo block) {
        this.name = name;
        this.location = location;
        this.block = block;
    }

    /**
     * Tells the selector; a point coming back from BUSY rebuilds its block, which the session may
     * have destroyed.
     */
    public void setStatus(OpeningPointStatus status) {
        // The old status is read first so the BUSY to WAITING transition can be detected.
        OpeningPointStatus old = this.status;
        this.status = status;
        // Only BUSY to WAITING rebuilds the block; going to LOCKED leaves it as it is. The rebuild
        // happens before the selector is told.
        if (old == OpeningPointStatus.BUSY && status == OpeningPointStatus.WAITING) {
            block.build(false);
        }
        if (selector != null) {
            // The selector is told on every call, even when the status does not change.
            selector.onStatusChange(status);
        }
    }

    /**
     * The point's block handed to a session to open or destroy; a copy, so the point keeps its
     * own record of the block to rebuild it.
     */
    public Optional<BlockInfo> getBlockForModification(AbstractSession session) {
        // A new copy on every call; the result is always present.
        return Optional.of(block.clone());
    }

    /**
     * Where a box is opened: the centre of the point's block.
     */
    public Location getOpeningLocation(SafeUnit box) {
        // For example, a point at (10, 64, -3) opens at (10.5, 64.5, -2.5).
        return location.clone().add(0.5, 0.5, 0.5);
    }

    /**
     * Adds the fields of a new instance of the parameter class that the point's parameters under
     * the alias lack, so the points file shows every default.
     */
    public void registerParametersFromJsonClass(Class<?> parametersClass, String alias) {
        JsonWrapper own = parameters.sub(alias);
        // Field defaults of a fresh parameters object, kept in field order.
        Map<String, JsonElement> missing = JsonWrapper.getFromObject(JsonWrapper.empty().createObject(parametersClass)).asLinkedMap();
        // Values the point already has are kept; only absent keys are added.
        missing.keySet().removeIf(own::contains);
        missing.forEach(own::set);
        // The points file is written only when something was added, not on every load.
        if (!missing.isEmpty()) {
            onParametersRegistered(alias, own);
        }
    }

    /**
     * Called when defaults were added to the parameters of the alias.
     */
    protected abstract void onParametersRegistered(String alias, JsonWrapper parameters);
}
