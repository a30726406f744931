/*
 * Drives SessionManager.newOpener against a started StandIn and checks that auto() returns false
 * when the user has no box, when TreasureService operations are locked and when the point is BUSY.
 * Once each condition is lifted, it returns true, takes the box and marks the point busy.
 */
package me.tallalia.tccr.animator.ciex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import me.tallalia.tccr.StandIn;
import me.tallalia.tccr.TCCR;
import me.tallalia.tccr.manager.points.AbstractOpeningPoint;
import me.tallalia.tccr.manager.points.OpeningPointStatus;
import me.tallalia.tccr.manager.storage.AbstractUser;
import me.tallalia.tccr.manager.units.SafeUnit;

/** The opener's refusals: no box, operations locked, busy point; each lifted, the opening succeeds. */
class OpeningRulesTest {

	@Test
	void refusals(@TempDir Path dir) throws Exception {
		// Only alice gets a box; bob joins with none, so the first refusal comes from the missing
		// box.
		StandIn.write(dir.toFile(), "users/alice.json", "{\"ciexanex\": 1}");
		try (StandIn s = new StandIn(dir.toFile())) {
			s.run("join alice", "join bob");
			SafeUnit box = SafeUnit.of("ciexanex");
			AbstractOpeningPoint point = TCCR.getPointManager().getPoints().iterator().next();
			AbstractUser alice = TCCR.getStorage().getUser("alice");
			assertFalse(TCCR.getSessionManager().newOpener(TCCR.getStorage().getUser("bob"), box, null, point).auto());
			// The finally unlocks even when the assertion fails, so the lock cannot carry into the
			// rest of the test.
			try {
				TCCR.getTreasureService().lockAllOperations();
				assertFalse(TCCR.getSessionManager().newOpener(alice, box, null, point).auto());
			} finally {
				TCCR.getTreasureService().unlockAllOperations();
			}
			// Setting BUSY by hand stands for a point already in use; WAITING frees it again.
			point.setStatus(OpeningPointStatus.BUSY);
			assertFalse(TCCR.getSessionManager().newOpener(alice, box, null, point).auto());
			point.setStatus(OpeningPointStatus.WAITING);
			// None of the refused attempts may have spent the box or started a session.
			assertEquals(1, alice.getAmount(box));
			assertEquals(0, TCCR.getSessionManager().getProcessors().size());
			// The accepted opening takes the one box and leaves the point BUSY for its session.
			assertTrue(TCCR.getSessionManager().newOpener(alice, box, null, point).auto());
			assertEquals(0, alice.getAmount(box));
			assertEquals(OpeningPointStatus.BUSY, point.getStatus());
		}
	}
}
