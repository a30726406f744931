/*
 * Starts a StandIn on an empty folder and checks that the start log names the five components, the
 * example files exist under plugins/TCCR, and the /tccr help lists pmaster and converter.
 */
package me.tallalia.tccr.converter;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import me.tallalia.tccr.StandIn;

/** The plug-in starts with its five components, their example files and /tccr. */
class PluginStartTest {

	@Test
	void startsWithAllComponents(@TempDir Path folder) {
		try (StandIn standIn = new StandIn(folder.toFile())) {
			String start = String.join("\n", standIn.server.getOutput());
			// Each component is found by its name in brackets in the start output.
			for (String component : new String[]{"(circuexp)", "(pmaster)", "(wheel)", "(tconv)", "(floateff)"}) {
				assertTrue(start.contains(component), component);
			}
			File data = new File(folder.toFile(), "plugins/TCCR");
			// The example boxes, platform, points and config are written on first start.
			for (String file : new String[]{"boxes/ciexanex.yml", "boxes/wheelex.yml", "boxes/plma5x5.yml", "platforms/5x5.json", "points.yml", "config.yml"}) {
				assertTrue(new File(data, file).isFile(), file);
			}
			String help = standIn.run("tccr");
			assertTrue(help.contains("/tccr pmaster") && help.contains("/tccr converter"), help);
		}
	}
}
