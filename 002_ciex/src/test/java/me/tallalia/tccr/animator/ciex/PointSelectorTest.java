/*
 * Starts a StandIn with four points: chests using the INVENTORY, BOOK and HOLOGRAPHIC selectors,
 * and a fourth holographic point limited to ciexanex with user activation. It then checks that
 * each selector shows its menu to the right player and that choosing the box starts a session,
 * counted through the SessionManager processors.
 */
package me.tallalia.tccr.animator.ciex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import me.tallalia.tccr.StandIn;
import me.tallalia.tccr.TCCR;
import me.tallalia.tccr.events.TreasureEvent;

/** The three selectors open the circuexp box at their point. */
class PointSelectorTest {

	static StandIn start(File dir) throws Exception {
		StandIn.write(dir, "users/alice.json", "{\"ciexanex\": 1}");
		// The item line's %amount% gives the "Amount 1" and "Amount 0" texts asserted in the
		// holographic test; the empty line's text must not appear there.
		StandIn.write(dir, "points.yml", "points:",
				" inv: {location: world 0 65 3, block: CHEST, selector: INVENTORY}",
				" book: {location: world 10 65 3, block: CHEST, selector: BOOK}",
				" holo: {location: world 20 65 3, block: CHEST, selector: HOLOGRAPHIC}",
				" holo2: {location: world 40 65 3, selector: HOLOGRAPHIC, available: [ciexanex], parameters: {holographic: {userActivation: true}}}",
				"holographicSelector: {item: ['t:Amount %amount%'], empty: ['t:none'], guidance: {title: Click}}");
		StandIn s = new StandIn(dir);
		s.run("join alice 0.5 65 0.5", "join bob 0.5 65 0.5");
		return s;
	}

	static int sessions() {
		return TCCR.getSessionManager().getProcessors().size();
	}

	@Test
	void inventory(@TempDir Path dir) throws Exception {
		try (StandIn s = start(dir.toFile())) {
			// With a listener that returns true attached to OPENING_POINT_CLICK, the click must
			// not show the inventory; detaching it before the next runs restores normal handling.
			TreasureEvent.OPENING_POINT_CLICK.attach(this, o -> true);
			String out = s.run("click alice 0 65 3");
			TreasureEvent.OPENING_POINT_CLICK.detach(this);
			assertFalse(out.contains("inventory"), out);
			// Both players open the menu; bob, holding no box, picks slot 0 and no session starts.
			// Only alice's choice opens one, and it also closes bob's menu.
			out = s.run("click bob 0 65 3", "click alice 0 65 3", "slot bob 0");
			assertTrue(out.contains("[alice] inventory"), out);
			assertEquals(0, sessions());
			out = s.run("slot alice 0");
			assertEquals(1, sessions());
			assertTrue(out.contains("[bob] closed inventory"), out);
		}
	}

	@Test
	void book(@TempDir Path dir) throws Exception {
		try (StandIn s = start(dir.toFile())) {
			// bob moves 25 blocks away, and after the wait his menu is closed while alice's stays
			// open; her book lists the box with the /tccr open command that opens it.
			String out = s.run("click bob 10 65 3", "click alice 10 65 3", "tp bob 0.5 65 0.5 25 0", "wait 21");
			assertTrue(out.contains("[alice] book") && out.contains("Circular explosion box (1) -> /tccr open ciexanex"), out);
			assertTrue(out.contains("[bob] closed inventory") && !out.contains("[alice] closed"), out);
			// bob's recorded GUI type is back to 0 once his menu has been closed.
			assertEquals(0, TCCR.getStorage().getUser("bob").getCurrentGUIType());
			s.run("as alice tccr open ciexanex");
			assertEquals(1, sessions());
		}
	}

	@Test
	void holographic(@TempDir Path dir) throws Exception {
		try (StandIn s = start(dir.toFile())) {
			// alice stands before the holo point and bob far off; the entities must show her count
			// of 1 and none of the empty text.
			String out = s.run("tp alice 20.5 65 0.5", "tp bob 40.5 65 -20", "wait 2", "entities");
			assertTrue(out.contains("Amount 1") && !out.contains("none"), out);
			// With alice moved away, bob clicks the holo2 block, looks at the hologram above it
			// and clicks; then only his count of 0 shows.
			out = s.run("tp alice 20.5 65 -20", "click bob 40 65 3", "wait 2", "look bob 41 66 3", "wait 2", "click bob", "wait 2", "entities");
			assertTrue(out.contains("Amount 0") && !out.contains("Amount 1"), out);
			// Back at holo, alice looking at the hologram gets the guidance title, REDSTONE
			// particles show, and her click opens the one session.
			out = s.run("tp alice 20.5 65 0.5", "wait 2", "look alice 21 66 3", "wait 2", "particles", "click alice");
			assertTrue(out.contains("[alice] title: Click") && out.contains("REDSTONE"), out);
			assertEquals(1, sessions());
		}
	}
}
