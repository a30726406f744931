/*
 * Loads the plma5x5.yml resource, edits it by text replacement and opens the copies on a StandIn,
 * following a pmaster session from platform build to restore. Blocks the platform covers are
 * backed up as files under restore, and the folder must be empty once the world is put back.
 * Restore files already present when the plug-in starts are applied then, and only those read in
 * full are deleted.
 */
package me.tallalia.tccr.animator.pmaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import me.tallalia.tccr.StandIn;
import me.tallalia.tccr.TCCR;
import me.tallalia.tccr.manager.units.SafeUnit;

/** A box opened with the pmaster animator (chests spawned by animation 5, charge). */
class PlatformMasterTest {

	static String box(String from, String to) throws Exception {
		// Reads the resource as UTF-8 and swaps one literal text; when from is absent the box
		// comes back unchanged.
		return new String(PlatformMasterTest.class.getResourceAsStream("/plma5x5.yml").readAllBytes(), "UTF-8").replace(from, to);
	}

	@Test
	void opensBuildsGivesAndRestores(@TempDir Path dir) throws Exception {
		File d = dir.toFile();
		// The charge box is plma5x5 with chest spawn animation 5 in place of 0.
		StandIn.write(d, "boxes/charge.yml", box("chestsSpawnAnimation: 0", "chestsSpawnAnimation: 5"));
		StandIn.write(d, "users/p.json", "{\"charge\":1}");
		try (StandIn s = new StandIn(d)) {
			// The torch stands in the platform's area, and the backup check below finds it there.
			String out = s.run("join P 0.5 65 0.5", "place P 2 65 0 TORCH", "as P tccr open charge", "wait 150", "block 0 64 0", "block 0 65 -2");
			// The built platform has GLOWSTONE under the player and a closed chest facing south at
			// 0 65 -2.
			assertTrue(out.contains("block 0 64 0: GLOWSTONE") && out.contains("CHEST facing=SOUTH open=false"), out);
			File restore = new File(d, "plugins/TCCR/restore");
			assertEquals(1, restore.list().length);
			assertTrue(new String(Files.readAllBytes(restore.listFiles()[0].toPath())).contains("TORCH at world;2;65;0")); // droppables are backed up too
			// Clicking the four chests gives four prizes: four "You won" matches split the output
			// into five parts, minus one gives 4.
			out = s.run("click P 0 65 -2", "click P 2 65 0", "click P 0 65 2", "click P -2 65 0", "wait 2", "block 0 65 -2");
			assertEquals(4, out.split("You won").length - 1, out);
			assertTrue(out.contains("ran: give P") && out.contains("open=true"), out);
			// After the closing wait the STONE floor is back, the chest is gone and the backup
			// file deleted.
			out = s.run("wait 200", "block 0 64 0", "block 0 65 -2");
			assertTrue(out.contains("Thanks for opening") && out.contains("0 64 0: STONE") && out.contains("-2: AIR"), out);
			assertEquals(0, restore.list().length);
		}
	}

	@Test
	void refusals(@TempDir Path dir) throws Exception {
		File d = dir.toFile();
		// Each copy differs from plma5x5 in one setting: an unknown platform, or opening only at a
		// point.
		StandIn.write(d, "boxes/pmmiss.yml", box("platform: 5x5", "platform: nosuch"));
		StandIn.write(d, "boxes/pmpoint.yml", box("onlyInPoint: false", "onlyInPoint: true"));
		StandIn.write(d, "users/p.json", "{\"pmmiss\":1,\"pmpoint\":1,\"plma5x5\":1}");
		StandIn.write(d, "users/q.json", "{\"plma7x7\":1}");
		try (StandIn s = new StandIn(d)) {
			String out = s.run("join P 0.5 65 0.5", "join Q 4.5 65 0.5", "as P tccr open pmmiss", "as P tccr open pmpoint");
			// No build starts: the only-at-point refusal is shown and no "being built" text.
			assertTrue(out.contains("[P] [TCCR] Этот кейс можно открыть только в точке открытия.") && !out.contains("being built"), out);
			// Both refused boxes keep their count of 1.
			for (String b : new String[]{"pmmiss", "pmpoint"}) assertEquals(1, TCCR.getStorage().getUser("P").getAmount(SafeUnit.of(b)), b);
			out = s.run("as P tccr open plma5x5", "as Q tccr open plma7x7", "wait 2", "block 1 64 0");
			// Q, four blocks from P, is refused with the overlap message while P's platform puts
			// STONE_BRICKS at 1 64 0, and Q keeps the box.
			assertTrue(out.contains("[Q] [TCCR] Обнаружено пересечение") && out.contains("STONE_BRICKS"), out);
			assertEquals(1, TCCR.getStorage().getUser("Q").getAmount(SafeUnit.of("plma7x7")));
		}
	}

	@Test
	void restoreFilesRebuiltOnStart(@TempDir Path dir) throws Exception {
		File d = dir.toFile();
		// Each entry is "MATERIAL at world;x;y;z", with block data such as "-f EAST" before "at".
		StandIn.write(d, "restore/a.json", "{\"data\":[\"GOLD_BLOCK at world;1;64;1\",\"CHEST -f EAST at world;1;65;1\"]}");
		StandIn.write(d, "restore/b.json", "{\"data\":[\"broken\"]}");
		try (StandIn s = new StandIn(d)) {
			String out = s.run("block 1 64 1", "block 1 65 1");
			assertTrue(out.contains("GOLD_BLOCK") && out.contains("CHEST facing=EAST"), out);
			// A file applied in full is deleted; the one with the unreadable "broken" entry is
			// kept.
			assertFalse(new File(d, "plugins/TCCR/restore/a.json").exists());
			assertTrue(new File(d, "plugins/TCCR/restore/b.json").exists());
		}
	}
}
