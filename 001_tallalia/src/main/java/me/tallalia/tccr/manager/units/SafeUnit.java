package me.tallalia.tccr.manager.units;

import lombok.Getter;

import me.tallalia.tccr.TCCR;

/**
 * A unit reference by name. It stays usable across unit reloads: {@link #get()} looks the unit up
 * again each time. Equal by name, so it can be used as a map key.
 */
public final class SafeUnit {
	@Getter
	private final String name;

	private SafeUnit(String name) {
		this.name = name;
	}

	public static SafeUnit of(String name) {
		// No check that the unit exists; an unknown name gives a reference whose get returns null.
		return new SafeUnit(name);
	}

	/**
	 * @return true if a box or key with this name is currently loaded
	 */
	public boolean isValid() {
		return get() != null;
	}

	/**
	 * @return the loaded unit, null if there is none under this name
	 */
	public AbstractUnit get() {
		// Looked up on each call, so after a reload it finds the new unit or null.
		return TCCR.getUnitManager().getUnit(name);
	}

	@Override
	public boolean equals(Object o) {
		// Equal only by exact, case-sensitive name.
		return this == o || (o instanceof SafeUnit && name.equals(((SafeUnit) o).name));
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
