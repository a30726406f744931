/*
 * Runs each /tccr converter direction on a StandIn whose config start() writes, with a local
 * MariaDB database as the SQL side. sql() sets up and reads tables over JDBC, and file() reads
 * what the plug-in wrote. Conversions report locked and unlocked operations, so tests wait for the
 * unlock message. end() unlocks, closes the StandIn and drops every table used, so each test
 * starts with none of them.
 */
package me.tallalia.tccr.converter;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import me.tallalia.tccr.StandIn;
import me.tallalia.tccr.manager.messages.TreasureMessages;
import me.tallalia.tccr.service.TreasureService;

/** /tccr converter DIRECTION on the stand-in (SQL: the tccr_test MariaDB). */
class ConverterTest {
	@TempDir
	File dir;
	StandIn s;

	@AfterEach
	void end() throws Exception {
		// Unlocking first keeps a conversion that did not finish from leaving operations locked.
		TreasureService.get().unlockAllOperations();
		s.close();
		sql("DROP TABLE IF EXISTS tccr_users, tccr_history, TCCReloadedPlayers, TCCReloadedHistory");
	}

	String start(String storage) throws Exception {
		// The SQL settings are written even for DEFAULT storage, because the old and new SQL
		// conversions read that database.
		StandIn.write(dir, "config.yml", "storage: {type: " + storage + "}", "sql: {host: 'localhost:3306', username: tccr, password: tccr, database: tccr_test}");
		s = new StandIn(dir);
		return String.join("\n", s.server.getOutput());
	}

	/** Runs the statements; rows of the queries as "col1 col2;". */
	static String sql(String... statements) throws Exception {
		String rows = "";
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://localhost:3306/tccr_test", "tccr", "tccr"); Statement st = c.createStatement()) {
			// Only statements that return a result set add rows; each row gives its first two
			// columns joined by a space and ended by ";", e.g. "gold Alex;".
			for (String q : statements) if (st.execute(q)) for (ResultSet r = st.getResultSet(); r.next(); ) rows += r.getString(1) + " " + r.getString(2) + ";";
		}
		return rows;
	}

	String file(String path) throws Exception {
		// Paths are relative to plugins/TCCR in the test folder.
		return Files.readString(new File(dir, "plugins/TCCR/" + path).toPath());
	}

	@Test
	void oldUnitsAreRewrittenAndOpen() throws Exception {
		// An old-style box: "CHEST:glowing" item, "broadcast@" and "command@" actions, awards
		// grouped under g and a "head:Steve" item.
		StandIn.write(dir, "boxes/old.yml", "options: {name: Old, item: 'CHEST:glowing', animator: circuexp, advanced: {dots: 4}}",
				"onBoxOpenActions: ['broadcast@hi $player']", "awards: {g: {a: {chance: 1, hologramText: A, hologramItem: 'head:Steve', actions: ['command@say won $player']}}}");
		StandIn.write(dir, "boxes/w.yml", "options: {item: STONE, animator: ringan, advanced: {}}", "awards: {g: {a: {chance: 1, hologramText: A, hologramItem: STONE}}}");
		StandIn.write(dir, "boxes/p.yml", "options: {item: STONE, animator: plmaan, advanced: {}}", "awards: {g: {a: {chance: 1, hologramText: A, hologramItem: STONE}}}");
		StandIn.write(dir, "users/alex.json", "{\"old\":1}");
		// The start log shows 6 boxes; after oldunits it shows 9.
		assertTrue(start("DEFAULT").contains("Units loaded: 6 boxes"));
		// After conversion Alex clicks the point and picks slot 1; tickUntil runs until the
		// converted award command shows.
		String out = s.run("join Alex", "tccr converter oldunits", "click Alex 0 65 3", "slot Alex 1") + s.tickUntil(o -> o.contains("say won"));
		assertTrue(out.contains("operations are locked") && out.contains("Units loaded: 9 boxes") && out.contains("[Alex] hi Alex") && out.contains("ran: say won Alex"), out);
		// The old head item is rewritten as HEAD --from Steve.
		assertTrue(file("boxes/old.yml").contains("HEAD --from Steve"));
	}

	@Test
	void oldDefaultData() throws Exception {
		// Old player data keeps boxes and keys apart; converted, both go into one map in
		// users/alex.json, the name lower-cased.
		StandIn.write(dir, "playerdata/Alex.json", "{\"boxes\": {\"ciexanex\": 3}, \"keys\": {\"k\": 2}}");
		// The first line's six fields map to unit wheelex, award gold, user Alex and timestamp
		// 1600000000000; the second line is short.
		StandIn.write(dir, "history.data", "wheelex:box:gold:Alex:t:1600000000000", "wheelex:box:short");
		start("DEFAULT");
		assertTrue(s.run("tccr converter olddef2c", "wait 300").contains("operations are unlocked"));
		assertEquals("{\"ciexanex\":3,\"k\":2}", file("users/alex.json"));
		assertTrue(file("history.json").contains("\"unit\":\"wheelex\",\"award\":\"gold\",\"user\":\"Alex\",\"timestamp\":1600000000000"));
	}

	@Test
	void oldSqlData() throws Exception {
		// The old SQL tables hold player JSON by name and history lines in the same colon form as
		// history.data.
		sql("CREATE OR REPLACE TABLE TCCReloadedPlayers (player TEXT, data TEXT)", "CREATE OR REPLACE TABLE TCCReloadedHistory (data TEXT)",
				"INSERT INTO TCCReloadedPlayers VALUES ('Carl', '{\"boxes\": {\"ciexanex\": 4}}')", "INSERT INTO TCCReloadedHistory VALUES ('wheelex:box:gold:Carl:t:1600000000000'), ('wheelex:short')");
		start("DEFAULT");
		assertTrue(s.run("tccr converter oldsql2c", "wait 300").contains("operations are unlocked"));
		// Carl's data lands in users/carl.json, the name lower-cased.
		assertEquals("{\"ciexanex\":4}", file("users/carl.json"));
		assertTrue(file("history.json").contains("\"user\":\"Carl\",\"timestamp\":1600000000000"));
	}

	@Test
	void defaultToSql() throws Exception {
		StandIn.write(dir, "users/alex.json", "{\"ciexanex\":3}");
		StandIn.write(dir, "history.json", "{\"records\":[{\"unit\":\"wheelex\",\"award\":\"gold\",\"user\":\"Alex\",\"timestamp\":7}]}");
		// Dropping the new tables first means def2c starts with none.
		sql("DROP TABLE IF EXISTS tccr_users, tccr_history");
		start("SQL");
		assertTrue(s.run("tccr converter def2c", "wait 400").contains("operations are unlocked"));
		// One user row and one history row come back as "alex {...};gold Alex;".
		assertEquals("alex {\"ciexanex\":3};gold Alex;", sql("SELECT * FROM tccr_users", "SELECT award, user FROM tccr_history"));
		// With SQL storage in use, sql2c is refused as the wrong way.
		assertTrue(s.run("tccr converter sql2c").contains(m("converter_invalidway")));
	}

	@Test
	void sqlToDefault() throws Exception {
		sql("CREATE OR REPLACE TABLE tccr_users (name TEXT, data TEXT)", "CREATE OR REPLACE TABLE tccr_history (unit TEXT, award TEXT, user TEXT, timestamp BIGINT, id SERIAL)",
				"INSERT INTO tccr_users VALUES ('bob', '{\"gold\":2}')", "INSERT INTO tccr_history VALUES ('wheelex', 'gold', 'Bob', 7, NULL)");
		// zed exists only in the file storage and is gone after sql2c, so the user files are
		// replaced, not merged.
		StandIn.write(dir, "users/zed.json", "{\"old\":5}");
		start("DEFAULT");
		assertTrue(s.run("tccr converter sql2c", "wait 400").contains("operations are unlocked"));
		assertEquals("{\"gold\":2}", file("users/bob.json"));
		assertFalse(new File(dir, "plugins/TCCR/users/zed.json").exists());
		assertTrue(file("history.json").contains("\"user\":\"Bob\",\"timestamp\":7"));
		assertTrue(s.run("tccr converter def2c").contains(m("converter_invalidway")));
	}

	@Test
	void refusals() throws Exception {
		StandIn.write(dir, "history.data", "wheelex:box:gold:Alex:1600000000000"); // five fields are too few
		start("DEFAULT");
		// Each pair is the argument and its message key suffix: none, an unknown direction, then
		// the three old directions, each answered with converter_invalidold here.
		String[][] cases = {{"", "usage"}, {"foo", "unknown"}, {"oldunits", "invalidold"}, {"olddef2c", "invalidold"}, {"oldsql2c", "invalidold"}};
		for (String[] c : cases) assertTrue(s.run("tccr converter " + c[0]).contains(m("converter_" + c[1])), c[0]);
		// Tab completion lists all five directions.
		assertTrue(s.run("tab console tccr converter ").contains("tab: oldunits, olddef2c, oldsql2c, def2c, sql2c"));
		// With MEMORY storage loaded by reloadStorage, sql2c is refused as incompatible.
		StandIn.write(dir, "config.yml", "storage: {type: MEMORY}");
		TreasureService.get().reloadStorage();
		assertTrue(s.run("tccr converter sql2c").contains(m("converter_incompatible")));
	}

	static String m(String key) {
		// Colour codes are stripped so the message matches the plain output.
		return ChatColor.stripColor(TreasureMessages.string(key));
	}
}
