/*
 * Checks the utility library's rules by example: time parsing and range checks, the dash-option
 * parser, dotted JSON paths, encrypted storage that can read back its own file, and the sphere and
 * folder helpers.
 */
package me.tallalia.utils.v6;

import static me.tallalia.utils.v6.Time.TimeCheck.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Optional;

import org.bukkit.Location;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import me.tallalia.tccr.utils.Utils;
import me.tallalia.utils.v6.dasha.DashaParser;
import me.tallalia.utils.v6.file.EncryptedStorage;
import me.tallalia.utils.v6.file.FileUtils;
import me.tallalia.utils.v6.json.JsonWrapper;

/** Rules of the utility library. */
class LibraryTest {
	@Test
	void timeRangesAndChecks() {
		// 1d2h is 26 hours, 26 * 3600000 = 93600000 ms; an amount that is not a number gives -1.
		assertEquals(93600000, Time.parseTime("1d2h"));
		assertEquals(-1, Time.parseTime("xd"));
		Time r = new Time("1h-2d");
		assertEquals(INV_DOWN, r.check("30m"));
		assertEquals(OK, r.check("1d"));
		assertEquals(INV_UP, r.check("3d"));
		// With 0 as the upper end, values out of range are forced instead of being invalid: 2h
		// gives FORCED_UP and 30m gives FORCED_DOWN, while a real upper bound, as in 0-1h, gives
		// INV_UP.
		Time f = new Time("1h-0");
		assertEquals(OK, f.check("1h"));
		assertEquals(FORCED_UP, f.check("2h"));
		assertEquals(FORCED_DOWN, f.check("30m"));
		assertEquals(INV_UP, new Time("0-1h").check("2h"));
		assertEquals(PERMANENT, new Time("permanent").check("1h"));
		// 3474000000 ms is 965 hours, that is 40 days 5 hours, shown as 1 month 10 days, so a
		// month counts 30 days. With true, 262800000 ms (3 days 1 hour) is shown without its hour.
		assertEquals("1 month 10 days 5 hours", Time.expiresToString(3474000000L, 0));
		assertEquals("3 days", Time.expiresToString(262800000L, 0, true));
	}

	@Test
	void dashaParserValues() {
		// The value of -t runs up to the next option and keeps its double space; the escaped dash
		// stops -x from being read as an option.
		DashaParser p = new DashaParser("-t a  b --broadcast --v \\\\-x");
		assertEquals(Optional.of("a  b"), p.getValue("t"));
		assertTrue(p.contains("broadcast"));
		assertEquals(Optional.of("-x"), p.getValue("v"));
		assertEquals(Optional.empty(), p.getValue("c"));
		// A flag that carries no value makes getNonEmptyValue throw the exception built by the
		// supplier.
		assertThrows(IllegalStateException.class, () -> p.getNonEmptyValue("broadcast", IllegalStateException::new));
	}

	@Test
	void jsonWrapperPaths() {
		JsonWrapper w = new JsonWrapper();
		assertEquals(2, w.set("a.b.c", "x"));
		// The backslash-escaped dot makes a.b a single top-level key, as the printed JSON shows.
		w.set("a\\.b", 1);
		assertEquals("{\"a\":{\"b\":{\"c\":\"x\"}},\"a.b\":1}", w.toString());
		assertEquals(Optional.of("x"), w.sub("a").flatMap(s -> s.strings().transform("b.c")));
		assertEquals(Optional.empty(), w.numbers().transform("a.b.c"));
		assertEquals(3, w.remove("a.b.c"));
		assertFalse(w.contains("a.b.c"));
		// The subclass's own field comes before the inherited one in the output.
		assertEquals("{\"b\":2,\"a\":1}", JsonWrapper.toJsonString(new Sub()));
	}

	static class Base {
		int a = 1;
	}

	static class Sub extends Base {
		int b = 2;
	}

	@Test
	void encryptedStorageAndSphere(@TempDir File d) {
		byte[] key = "0123456789abcdef".getBytes();
		EncryptedStorage e = new EncryptedStorage(new File(d, "s/e"), key);
		e.set("k.v", "secret");
		e.save();
		// The saved bytes must not contain the plain value, yet a new storage built with the same
		// key reads it back.
		assertFalse(new String(FileUtils.readBytes(new File(d, "s/e"))).contains("secret"));
		assertEquals("{\"k\":{\"v\":\"secret\"}}", new EncryptedStorage(new File(d, "s/e"), key).toString());
		Location c = new Location(null, 0, 0, 0);
		assertTrue(Utils.getSphere(c, 5, 20).size() > 1);
		// getSphere must leave the centre location unchanged.
		assertEquals(0, c.toVector().length());
		// A folder that does not exist gives an empty list instead of an error.
		assertTrue(FileUtils.getFilesInFolder(new File(d, "none"), false).isEmpty());
	}
}
