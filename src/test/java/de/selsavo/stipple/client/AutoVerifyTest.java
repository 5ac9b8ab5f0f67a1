/*
 * Launches the client with stipple.autoverify set and checks the comparison run: the logged depth
 * range, seven non-empty screenshots, an early stop and the world it builds for its scenes.
 */
package de.selsavo.stipple.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class AutoVerifyTest {
	@Test
	void comparisonRunTakesTheSevenShotsAndStopsTheClient() throws Exception {
		Path dir = Launcher.cleanGameDir("autoverify");
		String output = Launcher.run(dir, "-Dstipple.autoverify=true", "ticks", "400");
		assertTrue(output.contains("AutoVerify: isZZeroToOne = false"), output);
		for (String shot : new String[] {"poc_pack_only", "poc_pack_dof", "poc_gallery", "cowbug", "cowbug_depth", "autofocus_near", "autofocus_far"}) {
			assertTrue(Files.size(dir.resolve("screenshots/stipple_" + shot + ".png")) > 0, shot);
		}
		// The run asks for 400 ticks, so a stop after 250 shows that the comparison run ended the
		// client itself.
		assertTrue(output.contains("Client stopped after 250 ticks"), output);
		// the three scenes' blocks, and the cow with no AI on its dirt column
		assertTrue(output.contains("World: difficulty PEACEFUL, overworld clock 6000 (paused), overworld: 32638 blocks set,"
				+ " no-AI Cow at 116.5, -56.0, -29.5 on dirt"), output);
	}
}
