package me.tallalia.tccr.animator.wheel;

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

/** Job 5: a wheel box opened at the point runs its session to the end. */
class WheelTest {
	@TempDir
	File dir;

	/** Opens the box (inventory slot 0), waits for the point; output, then the history file. */
	String open(String box) throws Exception {
		StandIn.write(dir, "users/alice.json", "{\"" + box + "\": 2}");
		try (StandIn s = new StandIn(dir)) {
			AbstractOpeningPoint p = TCCR.getPointManager().getPoints().iterator().next();
			String out = s.run("join alice", "click alice 0 65 3", "slot alice 0", "block 0 65 3");
			for (int i = 0; i < 3000 && p.getStatus() != OpeningPointStatus.WAITING; i++) {
				out += s.run("wait 1", i == 60 ? "entities" : "wait 0");
				Thread.sleep(1);
			}
			out += s.run("particles", "entities", "block 0 65 3");
			assertEquals(1, TCCR.getStorage().getUser("alice").getAmount(SafeUnit.of(box)));
			return out + Files.readString(new File(dir, "plugins/TCCR/history.json").toPath());
		}
	}

	@Test
	void example() throws Exception {
		String out = open("wheelex");
		assertTrue(out.contains("ARMOR_STAND") && out.contains("particle REDSTONE") && out.contains("0 65 3: BARRIER")
				&& out.contains("title: Wheel box | alice won!") && out.contains("[alice] You won") && out.contains("ran: give alice"), out);
		assertTrue(out.contains("[world] 1 entities\n[world] block 0 65 3: CHEST") && out.contains("\"unit\":\"wheelex\""), out);
	}

	/** recurringPrizeLimit 0: only the generated award goes on the wheel. */
	@Test
	void noRecurringPrize() throws Exception {
		StandIn.write(dir, "boxes/a.yml", "options: {item: STONE, animator: wheel, advanced: {wheelCapacity: 6, recurringPrizeLimit: 0, rotationTime: 20}}",
				"awards: {a: {chance: 1, hologramText: A, hologramItem: STONE, actions: ['message -t won A']}, b: {chance: 0, hologramText: B, hologramItem: STONE}}");
		String out = open("a");
		assertTrue(out.contains("name=\"A\"") && !out.contains("name=\"B\"") && out.contains("[alice] won A") && out.contains("\"award\":\"a\"") && !out.contains("Exception"), out);
	}
}
