/*
 * Starts a StandIn with one chest point using the floateff effector with a DIAMOND item. It checks
 * the stand, its movement, the barrier and the particles, then that terminating the point manager
 * removes the stand and puts the chest back.
 */
package me.tallalia.tccr.effector.floating;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import me.tallalia.tccr.StandIn;
import me.tallalia.tccr.TCCR;

/** A floateff point floats a stand over a barrier; taken down, the block comes back. */
class FloatingEffectorTest {

	@Test
	void floats(@TempDir Path dir) throws Exception {
		StandIn.write(dir.toFile(), "points.yml", "points:",
				" f: {location: world 0 65 3, block: CHEST, effectors: [floateff], parameters: {floateff: {item: DIAMOND}}}");
		try (StandIn s = new StandIn(dir.toFile())) {
			String a = s.run("wait 5", "entities"), b = s.run("wait 5", "entities", "block 0 65 3", "particles");
			// The stand wears the DIAMOND as an invisible stand's helmet.
			assertTrue(a.contains("helmet=DIAMOND invisible"), a);
			// The first entities line differs between the two waits, so the stand has moved.
			assertNotEquals(a.split("\n")[0], b.split("\n")[0]);
			// While floating, the point block reads BARRIER and CLOUD particles show.
			assertTrue(b.contains("BARRIER") && b.contains("CLOUD"), b);
			TCCR.getPointManager().terminate();
			b = s.run("entities", "block 0 65 3");
			assertTrue(!b.contains("ARMOR_STAND") && b.contains("CHEST"), b);
		}
	}
}
