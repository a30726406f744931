/*
 * Opens wheel boxes through StandIn.open, the example wheelex and one written by the test, and
 * checks the printed run: armor stands, particles, the barrier at the point, the winner title,
 * prize, command and history record.
 */
package me.tallalia.tccr.animator.wheel;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import me.tallalia.tccr.StandIn;

/** A wheel box opened at the point runs its session to the end. */
class WheelTest {
	/**
	 * JUnit gives this field a fresh folder for each test.
	 */
	@TempDir
	File dir;

	@Test
	void example() throws Exception {
		String out = StandIn.open(dir, "wheelex");
		assertTrue(out.contains("ARMOR_STAND") && out.contains("particle REDSTONE") && out.contains("0 65 3: BARRIER")
				&& out.contains("title: Wheel box | alice won!") && out.contains("[alice] You won") && out.contains("ran: give alice"), out);
		assertTrue(out.contains("[world] 1 entities\n[world] block 0 65 3: CHEST") && out.contains("\"unit\":\"wheelex\""), out);
	}

	/** recurringPrizeLimit 0: only the generated award goes on the wheel. */
	@Test
	void noRecurringPrize() throws Exception {
		// Award a carries all the chance and b none, on a wheel of six with recurringPrizeLimit 0.
		StandIn.write(dir, "boxes/a.yml", "options: {item: STONE, animator: wheel, advanced: {wheelCapacity: 6, recurringPrizeLimit: 0, rotationTime: 20}}",
				"awards: {a: {chance: 1, hologramText: A, hologramItem: STONE, actions: ['message -t won A']}, b: {chance: 0, hologramText: B, hologramItem: STONE}}");
		String out = StandIn.open(dir, "a");
		// Only stands named A appear, the message action runs, history records award a, and no
		// exception is logged.
		assertTrue(out.contains("name=\"A\"") && !out.contains("name=\"B\"") && out.contains("[alice] won A") && out.contains("\"award\":\"a\"") && !out.contains("Exception"), out);
	}
}
