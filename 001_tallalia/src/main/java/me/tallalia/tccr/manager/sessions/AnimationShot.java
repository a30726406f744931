package me.tallalia.tccr.manager.sessions;

/**
 * One frame computed by a session's async() and played by its tick().
 */
public abstract class AnimationShot {

	/**
	 * Frees whatever the frame holds.
	 */
	protected abstract void clean();

	/**
	 * Marks the frame as played; it is cleaned right away.
	 */
	public void animated() {
		clean();
	}

}
