/*
 * Opens the example circuexp box at its point through StandIn.open and checks the printed session:
 * particles, the point block cleared to air, the firework and the announcement, prize and command.
 */
package me.tallalia.tccr.animator.ciex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import me.tallalia.tccr.StandIn;

/** The circuexp example box opened at the point runs its session to the end. */
class CircularExplosionTest {

	@Test
	void example(@TempDir File dir) throws Exception {
		String out = StandIn.open(dir, "ciexanex");
		assertTrue(out.contains("particle CRIT") && out.contains("particle REDSTONE") && out.contains("0 65 3: AIR") && out.contains("firework detonated at 0.5 66 3.5")
				&& out.contains("[alice] alice opened a Circular explosion box!") && out.contains("[alice] You won") && out.contains("ran: give alice"), out);
		// Once the session ends, one entity remains at the point, its chest is back and a history
		// record for ciexanex is written.
		assertTrue(out.contains("[world] 1 entities\n[world] block 0 65 3: CHEST") && out.contains("\"unit\":\"ciexanex\""), out);
	}
}
