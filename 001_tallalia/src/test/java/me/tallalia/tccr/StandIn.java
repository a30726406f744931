package me.tallalia.tccr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.bukkit.standin.StandInServer;

import me.tallalia.tccr.manager.points.AbstractOpeningPoint;
import me.tallalia.tccr.manager.points.OpeningPointStatus;
import me.tallalia.tccr.manager.units.SafeUnit;

/**
 * Test helper: the plug-in started on the stand-in server in a folder, driven by console lines.
 */
public class StandIn implements AutoCloseable {
	public final StandInServer server;

	public StandIn(File directory) {
		server = StandInServer.start(directory);
	}

	/** Writes a file of the plug-in's data folder before the start. */
	public static void write(File directory, String path, String... lines) throws IOException {
		// Files go under plugins/TCCR of the folder and must be written before the server starts
		// to be read at start.
		File file = new File(directory, "plugins/TCCR/" + path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
	}

	/** Runs console lines and gives back what they printed (ticks of "wait" included). */
	public String run(String... lines) {
		// The output size is taken first so only lines printed by these commands are returned.
		int from = server.getOutput().size();
		for (String line : lines) server.runLine(line);
		List<String> output = server.getOutput();
		return output.subList(from, output.size()).stream().collect(Collectors.joining("\n"));
	}

	/** Ticks one at a time, a millisecond apart for async tasks ("entities" after tick 60), until the output so far
	 * meets the test, at most 3000 ticks; gives back that output. */
	public String tickUntil(Predicate<String> done) throws InterruptedException {
		String out = "";
		// Output accumulates over the ticks, and the sleep gives async tasks time between ticks.
		// After 3000 ticks the output is returned even if the test never passed, so callers assert
		// on it.
		for (int i = 0; i < 3000 && !done.test(out); i++, Thread.sleep(1)) out += run("wait 1", i == 60 ? "entities" : "wait 0");
		return out;
	}

	/** Alice, owning 2 of the box, opens it at the example point (inventory slot 0) and is left with 1; gives back
	 * the output until the point waits again, the particles, entities and point block after, then the history file. */
	public static String open(File dir, String box) throws Exception {
		// Written before the start so the user begins with 2 of the box.
		write(dir, "users/alice.json", "{\"" + box + "\": 2}");
		try (StandIn s = new StandIn(dir)) {
			// The first configured point; the loop below watches its status instead of the output.
			AbstractOpeningPoint p = TCCR.getPointManager().getPoints().iterator().next();
			String out = s.run("join alice", "click alice 0 65 3", "slot alice 0", "block 0 65 3") + s.tickUntil(o -> p.getStatus() == OpeningPointStatus.WAITING);
			out += s.run("particles", "entities", "block 0 65 3");
			// Exactly one box is spent by the opening.
			assertEquals(1, TCCR.getStorage().getUser("alice").getAmount(SafeUnit.of(box)));
			return out + Files.readString(new File(dir, "plugins/TCCR/history.json").toPath());
		}
	}

	@Override
	public void close() {
		// Stops the server, so each test gets its own start.
		server.stop();
	}
}
