package me.tallalia.tccr.manager.storage;

import java.util.List;
import java.util.Optional;

import lombok.Getter;
import lombok.Setter;
import me.tallalia.tccr.manager.points.AbstractOpeningPoint;
import me.tallalia.tccr.manager.units.SafeUnit;
import me.tallalia.tccr.manager.units.UnitType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * A player as the plug-in knows him: the amounts of units he owns, and the point / GUI he is
 * working with at the moment (those are not stored).
 */
public abstract class AbstractUser {

	protected final String name;
	@Getter
	@Setter
	private AbstractOpeningPoint point;
	/**
	 * 0 means no GUI is open.
	 */
	@Getter
	@Setter
	private int currentGUIType;
	@Getter
	@Setter
	private Object currentGUI;

	public AbstractUser(String name) {
		this.name = name;
	}

	/**
	 * @return the online player's name (the stored one may be lower-case), else the stored name
	 */
	public String getName() {
		// Looks the player up on every call. An offline user gives the name it was created with.
		return getPlayer().map(Player::getName).orElse(name);
	}

	public Optional<Player> getPlayer() {
		// Empty while the player is offline. MemoryUser's expiry depends on this, so online users
		// are never unloaded.
		return Optional.ofNullable(Bukkit.getPlayerExact(name));
	}

	/**
	 * @return amount of the unit the user owns, 0 if none
	 */
	public abstract int getAmount(SafeUnit unit);

	/**
	 * Changes the amount by delta and saves the user.
	 */
	public abstract void addAmount(SafeUnit unit, int delta);

	/**
	 * @return loaded units of the type the user owns at least one of
	 */
	public abstract List<SafeUnit> getUnits(UnitType type);

	/**
	 * @return a value that changes whenever the user's units change
	 */
	public abstract String getContentSpot();

}
