package me.tallalia.tccr;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.standin.StandInServer;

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
		File file = new File(directory, "plugins/TCCR/" + path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
	}

	/** Runs console lines and gives back what they printed (ticks of "wait" included). */
	public String run(String... lines) {
		int from = server.getOutput().size();
		for (String line : lines) server.runLine(line);
		List<String> output = server.getOutput();
		return output.subList(from, output.size()).stream().collect(Collectors.joining("\n"));
	}

	@Override
	public void close() {
		server.stop();
	}
}
