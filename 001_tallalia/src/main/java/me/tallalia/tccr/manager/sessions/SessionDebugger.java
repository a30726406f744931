package me.tallalia.tccr.manager.sessions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import me.tallalia.tccr.service.TreasureDebugger;

/**
 * Debug output of one session, sent through the {@link TreasureDebugger} (console and
 * "tccr.debug" holders) and only while it is enabled.
 * <p>
 * A label may hold "@": the value is put in its place ("math took@" gives "math took 2.5ms"),
 * otherwise the line reads "label: value".
 */
public class SessionDebugger {

	/**
	 * Shared by all sessions: ids start at 1 and are unique while the server runs.
	 */
	private static final AtomicInteger IDS = new AtomicInteger();

	private final SessionProcessor processor;
	private final int id = IDS.incrementAndGet();
	/**
	 * Lines appended before the session started; they are sent with the start report.
	 */
	private final List<String> lines = new ArrayList<>();
	private boolean started = false;
	private String displayAdditional;

	SessionDebugger(SessionProcessor processor) {
		this.processor = processor;
	}

	/**
	 * @param nanos   duration in nanoseconds
	 * @param precise milliseconds with three decimals rather than whole ones
	 */
	public static String duration(long nanos, boolean precise) {
		// 2,500,000 ns gives "2.500ms" when precise and "2ms" otherwise (whole milliseconds are
		// truncated). Locale.ROOT keeps the decimal point a dot.
		if (precise) return String.format(Locale.ROOT, "%.3fms", nanos / 1000000D);
		return (nanos / 1000000L) + "ms";
	}

	private static String line(String label, Object value) {
		// Every "@" in the label is replaced.
		if (label.contains("@")) return label.replace("@", " " + value);
		return label + ": " + value;
	}

	private String prefix() {
		AbstractSession session = processor.getSession();
		// The session is null until attached.
		if (session == null) return "&e[session #" + id + "]&r ";
		return "&e[session #" + id + " " + session.getBox().getName() + " / " + session.getUser().getName() + "]&r ";
	}

	private void send(String message) {
		TreasureDebugger.get().sendDebugMessage(prefix() + message);
	}

	/**
	 * Adds a line to the session's report: kept until the session starts, sent at once afterwards.
	 */
	public synchronized void append(String label, Object value) {
		if (started) send(line(label, value));
		else lines.add(line(label, value));
	}

	/**
	 * Sends a line about the running session at once.
	 */
	public void session(String label, Object value) {
		send(line(label, value));
	}

	/**
	 * Text shown after the tick name in the session's status line (e.g. the award of the looked-at
	 * chest); null clears it.
	 */
	public void setDisplayAdditional(String displayAdditional) {
		this.displayAdditional = displayAdditional;
		// Clearing sends nothing.
		if (displayAdditional != null) display();
	}

	/**
	 * Sends the status line: current tick name and the additional text.
	 */
	void display() {
		AbstractSession session = processor.getSession();
		send("tick: " + session.getTickName() + (displayAdditional == null ? "" : "&r | " + displayAdditional));
	}

	synchronized void started() {
		started = true;
		AbstractSession session = processor.getSession();
		send("started" + (session.getPoint() == null ? "" : " at point " + session.getPoint().getName())
				+ ", generated awards: " + session.getGeneratedAwards().stream().map(a -> a.getAwardName()).reduce((a, b) -> a + ", " + b).orElse("none"));
		// Buffered lines follow the start line, in their order.
		lines.forEach(this::send);
		lines.clear();
	}

	void performance(int performance) {
		AbstractSession session = processor.getSession();
		send("&cperformance: " + performance + " ticks per second, expected "
				+ session.getParameters().lowerPerformanceThreshold + ".." + session.getParameters().upperPerformanceThreshold);
	}

	void terminated(long nanos, String reason) {
		AbstractSession session = processor.getSession();
		send("terminated (" + reason + ") after " + duration(nanos, false) + ", released awards: "
				+ session.getReleasedAwards().size() + "/" + session.getGeneratedAwards().size());
	}

}
