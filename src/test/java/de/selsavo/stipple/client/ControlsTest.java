/*
 * Drives the client through key presses, a command and screen clicks, then checks the overlay and
 * screen messages in its output and the settings saved to config/stipple.json. Each test cleans
 * its own game dir, but the focus-mode test runs twice in one dir, so its second run starts from
 * what the first run saved.
 */
package de.selsavo.stipple.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ControlsTest {
	/**
	 * Each search starts at the previous match's index, so the lines must appear in the given
	 * order; a missing one fails with the whole output.
	 */
	private static void assertInOrder(String output, String... lines) {
		int at = 0;
		for (String line : lines) {
			at = output.indexOf(line, at);
			assertTrue(at >= 0, line + " missing in order:\n" + output);
		}
	}

	@Test
	void toggleKeysFlipTheEffectsAndSave() throws Exception {
		Path dir = Launcher.cleanGameDir("toggle");
		String output = Launcher.run(dir, "key", "key.stipple.dof", "key", "key.stipple.light", "key", "key.stipple.dof");
		assertInOrder(output, "Overlay: DoF: aus", "Overlay: Licht: aus", "Overlay: DoF: an");
		assertEquals(JsonParser.parseString("{depthOfField: true, lighting: false, focusMode: 0, focusTau: 0.3}"), Launcher.config(dir));
	}

	@Test
	void focusModeKeyCyclesThePresets() throws Exception {
		Path dir = Launcher.cleanGameDir("focus-mode");
		String key = "key.stipple.focus_mode";
		String output = Launcher.run(dir, "key", key, "key", key, "key", key);
		// Each press moves from Auto (mode 0) to the next preset, and the DoF uniform block
		// written after it starts with that preset's two values, such as 6.5 and 0.7 for Galerie.
		assertInOrder(output, "Overlay: Fokus: Miniature", "write StippleDof UBO [3.5, 1.0,", "Overlay: Fokus: Plein Air",
				"write StippleDof UBO [5.5, 1.0,", "Overlay: Fokus: Galerie", "write StippleDof UBO [6.5, 0.7,");
		assertEquals(3, Launcher.config(dir).get("focusMode").getAsInt());
		// The dir is not cleaned, so this run loads focusMode 3, and one press wraps back to Auto.
		output = Launcher.run(dir, "key", key);
		assertInOrder(output, "Overlay: Fokus: Auto", "write StippleDof UBO [6.0, 1.0,");
	}

	private static List<String> presses(String key, int times) {
		List<String> actions = new ArrayList<>();
		for (int i = 0; i < times; i++) {
			actions.addAll(List.of("key", key));
		}
		return actions;
	}

	@Test
	void smoothingKeysStepAndStopAtTheLimits() throws Exception {
		Path dir = Launcher.cleanGameDir("smoothing");
		// From 0.3 s each press moves 0.05 s: 24 slower presses reach the 1.50 s limit and three
		// more stay there, then 29 faster presses reach 0.05 s and the 30th stays there.
		List<String> actions = presses("key.stipple.focus_slower", 27);
		actions.addAll(presses("key.stipple.focus_faster", 30));
		String output = Launcher.run(dir, actions.toArray(String[]::new));
		assertInOrder(output, "Overlay: Fokus-Traegheit: 0.35 s", "Overlay: Fokus-Traegheit: 1.50 s\n", "Overlay: Fokus-Traegheit: 1.45 s");
		assertFalse(output.contains("1.55 s") || output.contains("0.00 s"), output);
		assertTrue(output.lastIndexOf("Overlay:") == output.lastIndexOf("Overlay: Fokus-Traegheit: 0.05 s"), output);
		assertEquals(0.05f, Launcher.config(dir).get("focusTau").getAsFloat());
	}

	@Test
	void settingsScreenOpensByKeyAndCommandAndSavesItsWidgets() throws Exception {
		Path dir = Launcher.cleanGameDir("screen");
		String output = Launcher.run(dir, "/stipple", "key", "key.stipple.open_settings",
				"click", "Focus", "click", "Depth", "click", "Lighting", "click", "Done", "click", "Done");
		String opened = "Screen: Stipple Settings [[Focus mode: Auto], [x] Depth of field, [x] Lighting, [Done]]";
		assertInOrder(output, opened, opened, "Clicked [Focus mode: Miniature]", "Clicked [ ] Depth of field", "Clicked [ ] Lighting",
				"Screen: Stipple Settings [[Focus mode: Miniature], [ ] Depth of field, [ ] Lighting, [Done]]", "Screen: none");
		// The saved file follows the widgets: Miniature is mode 1, both effects are off, and the
		// focus time keeps its default of 0.3.
		assertEquals(JsonParser.parseString("{depthOfField: false, lighting: false, focusMode: 1, focusTau: 0.3}"), Launcher.config(dir));
	}
}
