package me.tallalia.tccr.manager.messages;

import me.tallalia.tccr.manager.storage.AbstractUser;

/**
 * One of the core's own messages addressed to a user.
 */
public class Message {
	/**
	 * The text and prefix are resolved at construction, so a later language change does not alter
	 * this message.
	 */
	private final TreasureMessages.PreparedMessage prepared;

	/**
	 * For an offline user the message has no recipient and send() does nothing.
	 */
	public Message(AbstractUser user, MessageList message) {
		this.prepared = TreasureMessages.prepare(message.getKey(), user);
	}

	public void send() {
		prepared.send();
	}
}
