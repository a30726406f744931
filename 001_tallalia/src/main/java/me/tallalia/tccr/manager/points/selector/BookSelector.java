/*
 * Lets players pick a box from a selection book that opens when they click a point that is
 * WAITING, and remembers where each player was looking when it opened. A timer runs every 20
 * ticks, starting after 20, and removes any player who has turned away from that direction.
 * removePlayer clears the user's point, forgets the player and closes their inventory. Leaving
 * WAITING removes every player, and LOCKED also cancels the timer.
 */
package me.tallalia.tccr.manager.points.selector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.tallalia.tccr.TCCR;
import me.tallalia.tccr.TreasureLauncher;
import me.tallalia.tccr.manager.points.AbstractOpeningPoint;
import me.tallalia.tccr.manager.points.OpeningPointStatus;
import me.tallalia.tccr.manager.storage.AbstractUser;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class BookSelector extends AbstractPointSelector {
    /**
     * Scheduler id of the look-direction timer, kept so LOCKED can cancel it.
     */
    private final int task;
    /**
     * Location of each player when their book opened, used as the reference look direction.
     */
    private final Map<Player, Location> locations = new HashMap<>();

    public BookSelector(AbstractOpeningPoint point) {
        super(point, SelectorType.BOOK);
        // The timer iterates a copy because removePlayer removes entries from locations during the
        // loop.
        task = Bukkit.getScheduler().runTaskTimer(TreasureLauncher.get(), () -> new HashMap<>(locations).forEach((player, location) -> {
            Location loc = player.getLocation();
            // Turning more than 20 degrees in yaw (the shorter way round) or pitch from the look
            // direction at opening counts as leaving the book.
            if (Math.abs(((loc.getYaw() - location.getYaw()) % 360 + 540) % 360 - 180) > 20F || Math.abs(loc.getPitch() - location.getPitch()) > 20F) {
                AbstractUser user = TCCR.getStorage().getUser(player);
                // Clears the user's GUI state before removal, since the player looked away from
                // the book.
                user.setCurrentGUIType(0);
                user.setCurrentGUI(null);
                removePlayer(player);
            }
        }), 20L, 20L).getTaskId();
    }

    @Override
    public void removePlayer(Player player) {
        TCCR.getStorage().getUser(player).setPoint(null);
        this.players.remove(player);
        locations.remove(player);
        player.closeInventory();
    }

    @Override
    public void update() {

    }

    @Override
    public void onStatusChange(OpeningPointStatus newStatus) {
        if (newStatus != OpeningPointStatus.WAITING) {
            terminate();
        }
        if (newStatus == OpeningPointStatus.LOCKED) {
            // Other non-WAITING statuses keep the timer running with no tracked players, but
            // LOCKED stops it for good.
            Bukkit.getScheduler().cancelTask(task);
        }
    }

    @Override
    public void onClick(Player player, AbstractUser user) {
        // Clicks on a point that is not WAITING are ignored, and the look direction is recorded
        // before the book opens.
        if (point.getStatus() == OpeningPointStatus.WAITING) {
            user.setPoint(point);
            this.players.add(player);
            locations.put(player, player.getLocation());
            TCCR.getGuiManager().getBoxSelectionBook().open(player);
        }
    }

    @Override
    public void terminate() {
        // Iterates a copy because removePlayer removes from players.
        new ArrayList<>(this.players).forEach(this::removePlayer);
    }
}
