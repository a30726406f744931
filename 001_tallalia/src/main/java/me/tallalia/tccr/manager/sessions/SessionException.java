package me.tallalia.tccr.manager.sessions;

/**
 * Thrown by an animator that refuses to create its session; the opener then gives the box back.
 */
public class SessionException extends RuntimeException {

	/**
	 * Also thrown by executeBegining when the box draws no award.
	 */
	public SessionException(String message) {
		super(message);
	}

}
