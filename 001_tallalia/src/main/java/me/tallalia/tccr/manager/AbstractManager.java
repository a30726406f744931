package me.tallalia.tccr.manager;

/**
 * The first load also goes through reload.
 */
public abstract class AbstractManager {
	/**
	 * Used in the load and reload failure logs.
	 */
	public abstract String getNameOfTheManager();

	/**
	 * @return true when the manager (re)loaded successfully
	 */
	public abstract boolean reload();
}
