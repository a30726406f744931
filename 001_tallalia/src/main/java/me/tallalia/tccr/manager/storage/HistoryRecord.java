package me.tallalia.tccr.manager.storage;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * One released award: the box (unit) it came from, the award's name, the user, and the time in
 * milliseconds.
 */
@Getter
@AllArgsConstructor
public class HistoryRecord {

	private final String unit;
	private final String rawAward;
	private final String user;
	private final long timestamp;

	/**
	 * @param timestamp milliseconds as a string
	 * @throws NumberFormatException when the timestamp is not a number
	 */
	public static HistoryRecord tryAssemble(String unit, String rawAward, String user, String timestamp) {
		// Only an optional sign and digits parse: "1500" works, "12.5" and " 1500" throw.
		return new HistoryRecord(unit, rawAward, user, Long.parseLong(timestamp));
	}

}
