/*
 * Opens the all-selection inventory for players who click a point that is WAITING and tracks them
 * in players. Removal clears the user's point and closes the player's inventory, and any status
 * other than WAITING removes everyone.
 */
package me.tallalia.tccr.manager.points.selector;

import java.util.ArrayList;

import me.tallalia.tccr.TCCR;
import me.tallalia.tccr.manager.points.AbstractOpeningPoint;
import me.tallalia.tccr.manager.points.OpeningPointStatus;
import me.tallalia.tccr.manager.storage.AbstractUser;

import org.bukkit.entity.Player;

public class InventorySelector extends AbstractPointSelector {
    public InventorySelector(AbstractOpeningPoint point) {
        super(point, SelectorType.INVENTORY);
    }

    @Override
    public void removePlayer(Player player) {
        // Clearing the point, removing the player and closing the inventory all happen while
        // holding the lock on players.
        synchronized (this.players) {
            TCCR.getStorage().getUser(player).setPoint(null);
            this.players.remove(player);
            player.closeInventory();
        }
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

    @Override
    public void onClick(Player player, AbstractUser user) {
        // Clicks on a point that is not WAITING are ignored.
        if (point.getStatus() == OpeningPointStatus.WAITING) {
            user.setPoint(point);
            this.players.add(player);
            TCCR.getGuiManager().getAllSelectionInventory().open(player);
        }
    }

    @Override
    public void terminate() {
        // Iterates a copy because removePlayer removes from players.
        new ArrayList<>(this.players).forEach(this::removePlayer);
    }
}
