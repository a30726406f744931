/*
 * Checks that both storage types keep what a first run wrote. restart saves a user's amount and
 * one history record, closes that run and starts a second one in the same folder, and check reads
 * both back there. The default-storage test also attaches two handlers to the user-rewrite event:
 * a rewrite is cancelled while a handler answers true for the user, and is applied once only the
 * handler answering false is left.
 */
package me.tallalia.tccr.manager.storage;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import me.tallalia.tccr.StandIn;
import me.tallalia.tccr.TCCR;
import me.tallalia.tccr.events.TreasureEvent;
import me.tallalia.tccr.manager.units.SafeUnit;
import me.tallalia.utils.v6.json.JsonWrapper;

/** Default and SQL storages keep a user and a history record over a restart; rewrites can be cancelled. */
class StorageTest {
	static final SafeUnit BOX = SafeUnit.of("box");

	/** Saves user Tester (3 boxes) and a record, then starts again. */
	static StandIn restart(File dir, String type) throws Exception {
		// The sql section is written for both storage types, so one config file serves the SQL run
		// as well.
		StandIn.write(dir, "config.yml", "storage: {type: " + type + "}",
				"sql: {host: 'localhost:3306', username: tccr, password: tccr, database: tccr_test}");
		try (StandIn s = new StandIn(dir)) {
			// The user is saved as Tester but check looks it up as tester, so the lookups must
			// match names regardless of case.
			TCCR.getStorage().getUser("Tester").addAmount(BOX, 3);
			// Each field of this record (unit box, award gold, user Tester, timestamp 42) is
			// matched one by one in check.
			TCCR.getStorage().addHistoryRecord(new HistoryRecord("box", "gold", "Tester", 42));
		}
		// Closing the first run is what has to persist the data; this second run is returned open
		// and the caller closes it.
		return new StandIn(dir);
	}

	static void check() {
		assertEquals(3, TCCR.getStorage().getUser("tester").getAmount(BOX));
		// Loads the stored history records first, so the search below can see the record from the
		// first run.
		TCCR.getStorage().getStorage().loadAllPossibleHistoryRecords();
		assertTrue(TCCR.getStorage().getHistory().stream().anyMatch(r -> r.getUser().equals("Tester")
				&& r.getUnit().equals("box") && r.getRawAward().equals("gold") && r.getTimestamp() == 42));
	}

	@Test
	void defaultStorageAndRewrite(@TempDir Path dir) throws Exception {
		try (StandIn s = restart(dir.toFile(), "DEFAULT")) {
			check();
			MemoryUser user = TCCR.getStorage().getUser("tester");
			// Handler b answers true only for this user, so the rewrite below is cancelled and the
			// amount stays 3.
			TreasureEvent.STORAGE_USER_REWRITE.attach("b", o -> o[0] == user);
			// Handler a always answers false, and once b is detached the rewrite to 9 goes
			// through.
			TreasureEvent.STORAGE_USER_REWRITE.attach("a", o -> false);
			user.rewrite(JsonWrapper.getFromJsonString("{\"box\": 9}"));
			assertEquals(3, user.getAmount(BOX));
			TreasureEvent.STORAGE_USER_REWRITE.detach("b");
			user.rewrite(JsonWrapper.getFromJsonString("{\"box\": 9}"));
			assertEquals(9, user.getAmount(BOX));
		} finally {
			// The event is a static constant, so both handlers are detached even after a failed
			// assertion; otherwise they would stay attached for later tests.
			TreasureEvent.STORAGE_USER_REWRITE.detach("a");
			TreasureEvent.STORAGE_USER_REWRITE.detach("b");
		}
	}

	@Test
	void sqlStorage(@TempDir Path dir) throws Exception {
		// This test needs a reachable SQL server with the credentials from the config.
		try (StandIn s = restart(dir.toFile(), "SQL")) {
			check();
		} finally {
			// Removes the rows the test wrote, the user by lowercase name and the record by its
			// user, whether or not the check passed.
			try (Connection c = DriverManager.getConnection("jdbc:mariadb://localhost:3306/tccr_test", "tccr", "tccr")) {
				c.createStatement().executeUpdate("DELETE FROM tccr_users WHERE name = 'tester'");
				c.createStatement().executeUpdate("DELETE FROM tccr_history WHERE user = 'Tester'");
			}
		}
	}
}
