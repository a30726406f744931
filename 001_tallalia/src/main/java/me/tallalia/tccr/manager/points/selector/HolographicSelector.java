/*
 * Holds the players whose holographic wheel is on at a point; SingleHolographicSelector adds them
 * when its wheel turns on and removes them through removePlayer. Removing clears the user's point
 * but, unlike the other selectors, closes no inventory. Any status other than WAITING removes
 * everyone.
 */
package me.tallalia.tccr.manager.points.selector;

import java.util.ArrayList;

import me.tallalia.tccr.TCCR;
import me.tallalia.tccr.manager.points.AbstractOpeningPoint;
import me.tallalia.tccr.manager.points.OpeningPointStatus;
import me.tallalia.tccr.manager.storage.AbstractUser;

import org.bukkit.entity.Player;

public class HolographicSelector extends AbstractPointSelector {
    public HolographicSelector(AbstractOpeningPoint point) {
        super(point, SelectorType.HOLOGRAPHIC);
    }

    @Override
    public void removePlayer(Player player) {
        TCCR.getStorage().getUser(player).setPoint(null);
        this.players.remove(player);
    }

    @Override
    public void update() {

    }

    @Override
    public void onStatusChange(OpeningPointStatus newStatus) {
        if (newStatus != OpeningPointStatus.WAITING) {
            terminate();
        }
    }

    /**
     * Does nothing; players join through the wheel turning on, not through clicks here.
     */
    @Override
    public void onClick(Player player, AbstractUser user) {

    }

    @Override
    public void terminate() {
        // Iterates a copy because removePlayer removes from players.
        new ArrayList<>(this.players).forEach(this::removePlayer);
    }
}
