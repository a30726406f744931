/*
 * Starts a StandIn over two prepared platform files, one in an old layout and one cut short. The
 * old file is rewritten in the current layout and loaded, while the broken one is reported and
 * left out. Deleting the rewritten file and calling reloadUnits then drops that platform from the
 * component's map.
 */
package me.tallalia.tccr.animator.pmaster;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import me.tallalia.tccr.StandIn;
import me.tallalia.tccr.TCCR;
import me.tallalia.tccr.animator.pmaster.platform.PlatformInfo;

/** Platform files load by name at start and on a units reload; old ones are converted. */
class PlatformFilesTest {

	@Test
	void oldStyleConvertedBrokenSkipped(@TempDir Path dir) throws Exception {
		StandIn.write(dir.toFile(), "platforms/old.json", "{\"stages\":{\"0\":{\"delay\":2,\"method\":\"BLOCK_BY_BLOCK\",\"offsets\":{\"0_0_0\":\"OAK_STAIRS:EAST\",\"1_0_0\":\"OAK_LOG:SOUTH\"}},"
				+ "\"1\":{\"method\":\"DEFAULT\",\"offsets\":{\"2_0_0\":\"DIRT\"}}},\"chests\":{\"0_1_0\":\"CHEST:NORTH\"}}");
		// Truncated JSON, so loading it fails and only a log line names it.
		StandIn.write(dir.toFile(), "platforms/broken.json", "{\"stages\": {");
		try (StandIn s = new StandIn(dir.toFile())) {
			String out = String.join("\n", s.server.getOutput());
			assertTrue(out.contains("converted old-style platform \"old.json\"") && out.contains("Failed to load platform named \"broken\""), out);
			String json = new String(Files.readAllBytes(dir.resolve("plugins/TCCR/platforms/old.json")));
			// Each stage's offsets move up beside delay and method, BLOCK_BY_BLOCK becomes
			// ROTATION and DEFAULT INSTANT, ":EAST" facing becomes "-f EAST", the log's ":SOUTH"
			// the axis "-a Z".
			assertEquals("{\n  \"stages\": {\n    \"0\": {\n      \"delay\": 2,\n      \"method\": \"ROTATION\",\n      \"0_0_0\": \"OAK_STAIRS -f EAST\",\n      \"1_0_0\": \"OAK_LOG -a Z\"\n    },\n"
					+ "    \"1\": {\n      \"method\": \"INSTANT\",\n      \"2_0_0\": \"DIRT\"\n    }\n  },\n  \"chests\": {\n    \"0_1_0\": \"CHEST -f NORTH\"\n  }\n}", json.trim());
			Map<String, PlatformInfo> platforms = PlatformMasterComponent.getPlatformMasterComponent().getPlatforms();
			// The converted file keeps both its stages.
			assertEquals(2, platforms.get("old").stages());
			// The example 5x5 platform loads beside it, and the broken file gets no entry.
			assertTrue(platforms.containsKey("5x5") && !platforms.containsKey("broken"));
			Files.delete(dir.resolve("plugins/TCCR/platforms/old.json"));
			TCCR.getTreasureService().reloadUnits();
			// After the reload no platform named old remains.
			assertFalse(platforms.containsKey("old"));
		}
	}
}
