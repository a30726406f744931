/*
 * Turns clicks on a point's block into selector calls. The block is looked up through the manager,
 * the event is cancelled, and the custom OPENING_POINT_CLICK event may stop things there.
 * Otherwise the user's current point is set and the selector is told of the click.
 */
package me.tallalia.tccr.manager.points;

import me.tallalia.tccr.TCCR;
import me.tallalia.tccr.events.TreasureEvent;
import me.tallalia.tccr.manager.storage.AbstractUser;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Clicks on a point's block go to the point's selector, unless an OPENING_POINT_CLICK handler
 * cancels them.
 */
public class OpeningPointListener implements Listener {
    private final PointManager manager;

    public OpeningPointListener(PointManager manager) {
        this.manager = manager;
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        if (event.getClickedBlock() == null) {
            return;
        }
        AbstractOpeningPoint point = manager.getPoint(event.getClickedBlock().getLocation());
        if (point == null) {
            return;
        }
        // This is cancelled before the custom event runs, so the normal block interaction is
        // stopped even when a handler cancels the click.
        event.setCancelled(true);
        Player player = event.getPlayer();
        if (TreasureEvent.OPENING_POINT_CLICK.execute(point, player).isCancelled()) {
            return;
        }
        AbstractUser user = TCCR.getStorage().getUser(player);
        // The point is recorded on the user even when the point has no selector.
        user.setPoint(point);
        if (point.getSelector() != null) {
            point.getSelector().onClick(player, user);
        }
    }
}
