package me.tallalia.tccr.animator.ciex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import me.tallalia.tccr.StandIn;
import me.tallalia.tccr.TCCR;
import me.tallalia.tccr.manager.points.AbstractOpeningPoint;
import me.tallalia.tccr.manager.points.OpeningPointStatus;
import me.tallalia.tccr.manager.units.SafeUnit;

/** Job 6: the circuexp example box opened at the point runs its session to the end. */
class CircularExplosionTest {

	@Test
	void example(@TempDir File dir) throws Exception {
		StandIn.write(dir, "users/alice.json", "{\"ciexanex\": 2}");
		try (StandIn s = new StandIn(dir)) {
			AbstractOpeningPoint p = TCCR.getPointManager().getPoints().iterator().next();
			String out = s.run("join alice", "click alice 0 65 3", "slot alice 0", "block 0 65 3");
			for (int i = 0; i < 3000 && p.getStatus() != OpeningPointStatus.WAITING; i++) {
				out += s.run("wait 1");
				Thread.sleep(1);
			}
			out += s.run("particles", "entities", "block 0 65 3") + Files.readString(new File(dir, "plugins/TCCR/history.json").toPath());
			assertTrue(out.contains("particle CRIT") && out.contains("particle REDSTONE") && out.contains("0 65 3: AIR") && out.contains("firework detonated at 0.5 66 3.5")
					&& out.contains("[alice] alice opened a Circular explosion box!") && out.contains("[alice] You won") && out.contains("ran: give alice"), out);
			assertTrue(out.contains("[world] 1 entities\n[world] block 0 65 3: CHEST") && out.contains("\"unit\":\"ciexanex\""), out);
			assertEquals(1, TCCR.getStorage().getUser("alice").getAmount(SafeUnit.of("ciexanex")));
		}
	}
}
