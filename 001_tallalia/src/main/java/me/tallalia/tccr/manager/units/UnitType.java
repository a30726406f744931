package me.tallalia.tccr.manager.units;

/**
 * Kinds of units a user can own: boxes (from boxes/*.yml) and keys (from keys/*.yml).
 */
public enum UnitType {
	/**
	 * Constant names are what name() gives and valueOf() accepts.
	 */
	BOX,
	KEY
}
