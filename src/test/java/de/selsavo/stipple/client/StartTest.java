/*
 * Checks a plain start: the mod and its mixin load, six key mappings and the stipple command are
 * registered, defaults are written and there is no AutoVerify output. It then loads hand-written
 * settings files in this JVM to see how bad or out-of-range values are handled.
 */
package de.selsavo.stipple.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class StartTest {
	@Test
	void launcherLoadsTheModAndWritesTheDefaultSettings() throws Exception {
		Path dir = Launcher.cleanGameDir("start");
		String output = Launcher.run(dir);
		assertTrue(output.contains("Loaded mod stipple, mixins [LevelRendererMixin]"), output);
		for (String key : new String[] {"dof", "light", "focus_mode", "focus_slower", "focus_faster", "open_settings"}) {
			assertTrue(output.contains("Key mapping: key.stipple." + key + " ("), key);
		}
		assertTrue(output.contains("Commands: [stipple]"), output);
		assertFalse(output.contains("AutoVerify"), output);
		assertEquals(JsonParser.parseString("{depthOfField: true, lighting: true, focusMode: 0, focusTau: 0.3}"), Launcher.config(dir));
	}

	@Test
	void savedSettingsAreReadWrappedAndClamped() throws Exception {
		Path file = Launcher.cleanGameDir("settings").resolve("config/stipple.json");
		// StippleConfig is loaded in this JVM rather than in a launched client, so the game dir
		// property is set here.
		System.setProperty("minecraft.gameDir", file.getParent().getParent().toString());
		Files.createDirectories(file.getParent());

		// Unparseable JSON gives the defaults: both effects on, Auto, 0.3 s.
		Files.writeString(file, "{ not json");
		StippleConfig.load();
		assertTrue(PointillismPass.dofEnabled && PointillismPass.lightingEnabled);
		assertEquals(0, PointillismPass.focusMode);
		assertEquals(0.3f, PointillismPass.focusTau);

		// Mode 5 wraps to 1 (Miniature) and sets that preset's fallback of 3.5 and strength of
		// 1.0; a tau of 9 is clamped to 2.0.
		Files.writeString(file, "{\"depthOfField\": false, \"lighting\": false, \"focusMode\": 5, \"focusTau\": 9}");
		StippleConfig.load();
		assertFalse(PointillismPass.dofEnabled || PointillismPass.lightingEnabled);
		assertEquals(1, PointillismPass.focusMode);
		assertEquals(3.5f, PointillismPass.dofFocusFallback);
		assertEquals(1.0f, PointillismPass.dofStrength);
		assertEquals(2.0f, PointillismPass.focusTau);

		// Mode -1 wraps to 3 (Galerie, with 6.5 and 0.7), and a tau of 0 rises to the 0.02 floor,
		// below the 0.05 at which the keys stop.
		Files.writeString(file, "{\"focusMode\": -1, \"focusTau\": 0}");
		StippleConfig.load();
		assertEquals(3, PointillismPass.focusMode);
		assertEquals(6.5f, PointillismPass.dofFocusFallback);
		assertEquals(0.7f, PointillismPass.dofStrength);
		assertEquals(0.02f, PointillismPass.focusTau);
	}
}
