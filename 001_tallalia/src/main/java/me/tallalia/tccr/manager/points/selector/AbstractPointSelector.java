package me.tallalia.tccr.manager.points.selector;

import java.util.HashSet;
import java.util.Set;

import me.tallalia.tccr.manager.points.AbstractOpeningPoint;
import me.tallalia.tccr.manager.points.OpeningPointStatus;
import me.tallalia.tccr.manager.storage.AbstractUser;

import org.bukkit.entity.Player;

/**
 * The way a point lets its viewers pick a box; {@link #players} are the players currently choosing
 * at the point.
 */
public abstract class AbstractPointSelector {
    protected final AbstractOpeningPoint point;
    /**
     * A set, so a player added twice is still held once.
     */
    public final Set<Player> players = new HashSet<>();

    public AbstractPointSelector(AbstractOpeningPoint point, SelectorType type) {
        this.point = point;
    }

    public abstract void removePlayer(Player player);

    /**
     * Called every tick.
     */
    public abstract void update();

    public abstract void onStatusChange(OpeningPointStatus newStatus);

    public abstract void onClick(Player player, AbstractUser user);

    /**
     * Ends the selector; the players set is left to subclasses to empty.
     */
    public abstract void terminate();
}
