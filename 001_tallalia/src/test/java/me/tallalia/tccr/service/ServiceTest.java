/*
 * Runs the service's reloads, its lock, the debugger and message placeholders against a started
 * plug-in with one joined player p. Each step's output is read from a remembered index onward
 * through since. Messages from the service and the debugger reach both the player, as lines
 * starting with [p], and the console as warnings, and the tests check both copies.
 */
package me.tallalia.tccr.service;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import me.tallalia.tccr.StandIn;
import me.tallalia.tccr.TCCR;
import me.tallalia.tccr.manager.AbstractManager;
import me.tallalia.tccr.manager.messages.TreasureMessages;
import me.tallalia.tccr.manager.storage.AbstractUser;
import me.tallalia.tccr.manager.units.SafeUnit;

/** Service reloads and lock, debugger from config.yml, placeholders in messages. */
class ServiceTest {
	/**
	 * Joins the output lines printed since index from, which is the output size taken just before
	 * the step under test.
	 */
	static String since(StandIn s, int from) {
		List<String> o = s.server.getOutput();
		return String.join("\n", o.subList(from, o.size()));
	}

	@Test
	void reloadsAndLock(@TempDir File d) throws Exception {
		StandIn.write(d, "boxes/b.yml", "options: {item: STONE, animator: circuexp}");
		try (StandIn s = new StandIn(d)) {
			s.run("join p");
			TreasureService t = TCCR.getTreasureService();
			// The key file is written after the start, so only the reloads can make unit k known.
			StandIn.write(d, "keys/k.yml", "options: {item: STONE}");
			int from = s.server.getOutput().size();
			t.reloadComponents(); t.reloadMessages(); t.reloadUnits(); t.reloadPoints();
			t.reloadStorage(); t.reloadSessions(); t.reloadGUIs();
			assertNotNull(TCCR.getUnitManager().getUnit("k"));
			// The second reloadGUIs call is the only step after this registration, so the failure
			// reported for X must come from it.
			TCCR.getManagerController().register(7, new AbstractManager() {
				public String getNameOfTheManager() { return "X"; }
				public boolean reload() { return false; }
			});
			t.reloadGUIs();
			String out = since(s, from);
			for (String m : "ComponentManager TreasureMessages UnitManager PointManager StorageManager SessionManager GUIManager".split(" "))
				assertTrue(out.contains("[p] [TreasureService] " + m + " reloaded.") && out.contains("WARNING: [TreasureService] " + m + " reloaded."), m);
			assertTrue(out.contains("[p] [TreasureService] Failed to reload X.") && out.contains("WARNING: [TreasureService] Failed to reload X."));

			AbstractUser u = TCCR.getStorage().getUser("p");
			u.addAmount(SafeUnit.of("b"), 1);
			// While locked, an automatic opening must return false and leave the player's one box
			// untouched.
			t.lockAllOperations();
			try {
				assertTrue(TreasureService.isOperationsLocked());
				assertFalse(TCCR.getSessionManager().newOpener(u, SafeUnit.of("b"), null, null).auto());
				assertEquals(1, u.getAmount(SafeUnit.of("b")));
			} finally {
				// Unlocks in finally, because the lock is static and would still be held for other
				// tests after a failed assertion.
				t.unlockAllOperations();
			}
			assertFalse(TreasureService.isOperationsLocked());
			// Registering the same error twice keeps it only once.
			t.registerError("e");
			t.registerError("e");
			assertEquals(List.of("e"), t.getRegisteredErrors());
		}
	}

	@Test
	void debuggerFromConfig(@TempDir File d) throws Exception {
		// Only folder d gets this config; its subfolder off starts with none, so there the
		// debugger has no level and prints nothing.
		StandIn.write(d, "config.yml", "debug: {enabled: true, level: 2}");
		for (File dir : new File[] {d, new File(d, "off")}) {
			try (StandIn s = new StandIn(dir)) {
				s.run("join p");
				// Tells the two runs apart by comparing the folder with d by identity.
				boolean on = dir == d;
				int from = s.server.getOutput().size();
				TCCR.getTreasureDebugger().sendDebugMessage("hi");
				String out = since(s, from);
				assertEquals(on, TCCR.getTreasureDebugger().hasParameter("level"));
				assertEquals(on, out.contains("[p] [TreasureDebugger] hi"));
				assertEquals(on, out.contains("WARNING: [TreasureDebugger] hi"));
			}
		}
	}

	@Test
	void placeholders(@TempDir File d) throws Exception {
		StandIn.write(d, "keys/k.yml", "options: {item: STONE}");
		try (StandIn s = new StandIn(d)) {
			s.run("join p");
			AbstractUser u = TCCR.getStorage().getUser("p");
			u.addAmount(SafeUnit.of("k"), 3);
			int from = s.server.getOutput().size();
			// As the assertion below shows, the amount placeholder becomes the 3 keys, an amount
			// for unknown unit x becomes unknown unit, and unknown placeholder y becomes INVALID.
			TCCR.getActionManager().createAction("message -t A ${amount_k} ${amount_x} ${y}").execute(null, null, u);
			// The registered message t uses the same amount placeholder and must resolve it for u
			// as well.
			TreasureMessages.register("t", "RUSSIAN", true, false, "B ${amount_k}");
			TreasureMessages.prepare("t", u).send();
			String out = since(s, from);
			assertTrue(out.contains("[p] A 3 unknown unit INVALID"), out);
			assertTrue(out.contains("[p] B 3"), out);
		}
	}
}
