/*
 * Runs the client and reads the last frame's log to check which frame-graph passes run and in what
 * order. It also checks what the DoF pass samples and which values it writes. Another test checks
 * that nothing is added when both effects are off or before a world is joined.
 */
package de.selsavo.stipple.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class RenderTest {
	/**
	 * Matches whole lines of the form "pass <name>", which the frame graph logs as each pass runs,
	 * so the list keeps execution order.
	 */
	private static final Pattern PASS = Pattern.compile("(?m)^pass (\\S+)$");

	private static List<String> passes(String frame) {
		return PASS.matcher(frame).results().map(match -> match.group(1)).toList();
	}

	@Test
	void autoFocusFrameRunsTheFourPassesWithTheFocusPass() throws Exception {
		String frame = Launcher.lastFrame(Launcher.run(Launcher.cleanGameDir("render-auto"), "ticks", "1"));
		assertEquals(List.of("stipple_blur_a", "stipple_blur_b", "stipple", "stipple_dof"), passes(frame), frame);
		// the focus pass writes the other 1x1 slot, and the DoF pass reads that new value
		Matcher focus = Pattern.compile("Stipple focus -> (Stipple focus \\d)[^\\n]*\\n  Stipple DoF ->[^\\n]*FocusSampler=(Stipple focus \\d)").matcher(frame);
		assertTrue(focus.find() && focus.group(1).equals(focus.group(2)), frame);
		Matcher dof = Pattern.compile("write StippleDof UBO \\[([^\\]]*)\\]").matcher(frame);
		assertTrue(dof.find(), frame);
		// The logged values are split on ", " and parsed; below, index 0 is skipped and the next
		// seven are compared within 0.01 each.
		String[] values = dof.group(1).split(", ");
		float[] floats = new float[values.length];
		for (int i = 0; i < values.length; i++) {
			floats[i] = Float.parseFloat(values[i]);
		}
		// strength 1, fov scale about 1 at fov 70, Auto; autofocus range 0..8.5, first frame takes the new value
		assertArrayEquals(new float[] {1.0f, 1.0f, 1.0f, 0.0f, 8.5f, 1.0f, 0.0f}, Arrays.copyOfRange(floats, 1, 8), 0.01f);
	}

	@Test
	void withoutDepthOfFieldThePaintedImageIsCopiedBack() throws Exception {
		// With DoF toggled off, the last pass copies the painted swap target back to the 854x480
		// main target in place of stipple_dof.
		String frame = Launcher.lastFrame(Launcher.run(Launcher.cleanGameDir("render-copy"), "key", "key.stipple.dof"));
		assertEquals(List.of("stipple_blur_a", "stipple_blur_b", "stipple", "stipple_copy"), passes(frame), frame);
		assertTrue(frame.contains("copy stipple_swap 854x480 -> main 854x480"), frame);
	}

	@Test
	void nothingIsAddedWithBothEffectsOffOrBeforeTheCameraIsInitialized() throws Exception {
		String output = Launcher.run(Launcher.cleanGameDir("render-off"), "key", "key.stipple.dof", "key", "key.stipple.light");
		// A frame rendered before the world is joined must add no passes, and nothing in the run
		// may throw.
		assertTrue(output.contains("Frame before joining a world: no passes"), output);
		assertTrue(Launcher.lastFrame(output).contains("Frame: no passes"), output);
		assertFalse(output.contains("Exception"), output);
	}
}
