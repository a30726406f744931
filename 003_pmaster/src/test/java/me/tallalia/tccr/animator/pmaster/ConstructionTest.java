/*
 * Runs /tccr pmaster construct on a StandIn and steers its floating menu as a player would:
 * click() finds the menu entity whose stripped name starts with a message text, turns P toward it
 * and clicks. build() makes a two-stage platform with one chest from a fixed series of placements,
 * and the tests check the written JSON, the platform registered in PlatformMasterComponent and the
 * command's refusals. Each test sets the field s first, because click and build use it.
 */
package me.tallalia.tccr.animator.pmaster;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.standin.StandInServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import me.tallalia.tccr.StandIn;
import me.tallalia.tccr.manager.messages.TreasureMessages;
import me.tallalia.utils.v6.mc.command.SubCommand;

/** /tccr pmaster construct, driven through the menu wheel by looking and clicking. */
class ConstructionTest {
	StandIn s;

	static String msg(String key) {
		// Menu texts and replies are compared without colour codes, as StandInServer.strip leaves
		// them in the output.
		return StandInServer.strip(TreasureMessages.string("pmaster.construction." + key));
	}

	/** Turns P's eyes to the menu element showing the text, then clicks. */
	String click(String key) {
		// The first entity whose name starts with the menu text is taken; get() throws when the
		// menu has no such element, which fails the test.
		Entity e = s.server.getWorld().getEntities().stream().filter(x -> StandInServer.strip(x.getCustomName()).startsWith(msg("menu." + key))).findFirst().get();
		Location eye = Bukkit.getPlayerExact("P").getEyeLocation();
		// Aims 0.2 below the element's location; setDirection turns that vector into the yaw and
		// pitch passed to tp.
		eye.setDirection(e.getLocation().add(0, -0.2, 0).toVector().subtract(eye.toVector()));
		// P is put back at 10.5 65 0.5 with the new facing, so every click is made from the same
		// spot.
		return s.run("tp P 10.5 65 0.5 " + eye.getYaw() + " " + eye.getPitch(), "click P", "wait 1");
	}

	String build(String name) {
		s.run("as P tccr pmaster construct " + name, "wait 1");
		click("start");
		// breaking on stage 0 starts over: 10 65 5 becomes the middle
		s.run("place P 9 65 5 DIRT", "break P 9 65 5", "place P 10 65 5 STONE", "place P 11 65 5 OAK_FENCE", "wait 1");
		click("chests"); // no chests on stage 0
		click("nextstage");
		// After nextstage, stage 0's STONE shows as white stained glass and its fence as white
		// stained glass pane.
		assertEquals("[world] block 10 65 5: WHITE_STAINED_GLASS\n[world] block 11 65 5: WHITE_STAINED_GLASS_PANE", s.run("block 10 65 5", "block 11 65 5"));
		// DIRT placed now goes into stage 1; looking at the glass for a while brings its STONE
		// back into view.
		s.run("place P 10 66 6 DIRT", "look P 10 65 5", "wait 2");
		assertTrue(s.run("block 10 65 5").endsWith("STONE"));
		click("chests");
		// In chests mode, breaking a stage block leaves it standing, while the placed CHEST is
		// recorded as a chest.
		s.run("break P 10 65 5", "place P 12 65 5 CHEST");
		assertTrue(s.run("block 10 65 5").endsWith("STONE"));
		// Returns the end reply plus both placed blocks, which ending has cleared to AIR.
		return click("end") + s.run("block 10 66 6", "block 12 65 5");
	}

	@Test
	void constructsPlatformABoxCanUse(@TempDir Path dir) throws Exception {
		try (StandIn standIn = new StandIn(dir.toFile())) {
			s = standIn;
			s.run("join P 10.5 65 0.5");
			String out = build("t");
			assertTrue(out.contains("platforms/t.json") && out.endsWith("6 6: AIR\n[world] block 12 65 5: AIR"), out);
			String json = new String(Files.readAllBytes(dir.resolve("plugins/TCCR/platforms/t.json")));
			// Offsets are from the middle 10 65 5: STONE 0_0_0, fence 1_0_0, DIRT at 10 66 6 as
			// 0_1_1, chest at 12 65 5 as 2_0_0; whitespace is stripped, so "CHEST -f NORTH" reads
			// CHEST-fNORTH.
			assertEquals("{\"stages\":{\"0\":{\"0_0_0\":\"STONE\",\"1_0_0\":\"OAK_FENCE\"},\"1\":{\"0_1_1\":\"DIRT\"}},\"chests\":{\"2_0_0\":\"CHEST-fNORTH\"}}", json.replaceAll("\\s", ""));
			assertEquals(1, PlatformMasterComponent.getPlatformMasterComponent().getPlatforms().get("t").chests());
		}
	}

	@Test
	void nextStageBeforeTheFirstBlock(@TempDir Path dir) throws Exception {
		try (StandIn standIn = new StandIn(dir.toFile())) {
			s = standIn;
			s.run("join P 10.5 65 0.5", "as P tccr pmaster construct n", "wait 1");
			click("start");
			click("nextstage");
			s.run("place P 10 65 5 STONE", "wait 1");
			click("nextstage");
			s.run("place P 10 66 6 DIRT", "wait 1");
			click("chests");
			s.run("place P 12 65 5 CHEST");
			click("end");
			String json = new String(Files.readAllBytes(dir.resolve("plugins/TCCR/platforms/n.json")));
			assertEquals("{\"stages\":{\"0\":{\"0_0_0\":\"STONE\"},\"1\":{\"0_1_1\":\"DIRT\"}},\"chests\":{\"2_0_0\":\"CHEST-fNORTH\"}}", json.replaceAll("\\s", ""));
		}
	}

	@Test
	void refusals(@TempDir Path dir) {
		try (StandIn standIn = new StandIn(dir.toFile())) {
			s = standIn;
			// A console sender is turned away with the only-players message.
			assertTrue(s.run("tccr pmaster construct x").contains(StandInServer.strip(SubCommand.onlyPlayersMessage)));
			s.run("join P 10.5 65 0.5");
			assertTrue(s.run("as P tccr pmaster").contains("/tccr pmaster construct"));
			assertTrue(s.run("as P tccr pmaster construct").contains(StandInServer.strip(TreasureMessages.string("pmaster.commands.construct.usage"))));
			// Constructing under the name of the existing 5x5 platform gives the replace message.
			assertTrue(s.run("as P tccr pmaster construct 5x5").contains(msg("replace")));
			s.run("as P tccr pmaster construct a", "wait 1");
			// A second construct while P's first is still open is refused as concurrent.
			assertTrue(s.run("as P tccr pmaster construct b").contains(msg("concurrent")));
			// Quitting ends P's construction and removes every menu entity, and after rejoining P
			// can build again.
			s.run("quit P", "wait 2");
			assertTrue(s.server.getWorld().getEntities().isEmpty()); // the menu is gone
			s.run("join P 10.5 65 0.5");
			// With a parent-directory part in the name, the end reply shows platforms/../x.json,
			// yet no x.json appears in the TCCR folder and no platform x is registered.
			assertTrue(build("../x").contains("platforms/../x.json"));
			assertFalse(new File(dir.toFile(), "plugins/TCCR/x.json").exists());
			assertFalse(PlatformMasterComponent.getPlatformMasterComponent().getPlatforms().containsKey("x"));
		}
	}
}
