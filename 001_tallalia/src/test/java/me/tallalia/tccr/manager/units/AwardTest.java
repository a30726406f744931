/*
 * Draws 4000 awards from each of two boxes and counts them by name. In w, ph (phantom) and zero
 * (chance 0) must never come up, and one versus three at weights 1:3 should give one about 1000 of
 * 4000. In even, both awards have chance 0, so each should get about half, near 2000.
 */
package me.tallalia.tccr.manager.units;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import me.tallalia.tccr.StandIn;
import me.tallalia.tccr.TCCR;

/** Awards are drawn by chance: phantom and chance-0 awards never, weights kept; all chance 0: evenly. */
class AwardTest {

	@Test
	void drawsByChance(@TempDir Path path) throws Exception {
		File dir = path.toFile();
		// Closes the inline map that each award line opens, so every award gets the same hologram
		// item.
		String item = "hologramItem: STONE}";
		StandIn.write(dir, "boxes/w.yml", "options: {item: CHEST}", "awards:", " ph: {chance: 100, phantom: true, " + item,
				" zero: {chance: 0, " + item, " one: {chance: 1, " + item, " three: {chance: 3, " + item);
		StandIn.write(dir, "boxes/even.yml", "options: {item: CHEST}", "awards:", " a: {chance: 0, " + item, " b: {chance: 0, " + item);
		try (StandIn s = new StandIn(dir)) {
			Map<String, Integer> drawn = new HashMap<>();
			for (int i = 0; i < 4000; i++) {
				drawn.merge(TCCR.getUnitManager().getBox("w").generateAward().getAwardName(), 1, Integer::sum);
				drawn.merge(TCCR.getUnitManager().getBox("even").generateAward().getAwardName(), 1, Integer::sum);
			}
			assertEquals(Set.of("one", "three", "a", "b"), drawn.keySet());
			// The bounds of 200 either side of the expected count leave room for chance.
			assertTrue(drawn.get("one") > 800 && drawn.get("one") < 1200, drawn.toString());
			assertTrue(drawn.get("a") > 1800 && drawn.get("a") < 2200, drawn.toString());
		}
	}
}
