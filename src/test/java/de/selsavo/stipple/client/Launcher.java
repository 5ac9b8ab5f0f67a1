package de.selsavo.stipple.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/** Starts the stand-in host's launcher as a player does, in a game dir of its own under target/. */
final class Launcher {
	private Launcher() {
	}

	/**
	 * Deletes in reverse path order, so each file goes before its folder, and the game dir itself
	 * is removed last; failed deletes are ignored.
	 */
	static Path cleanGameDir(String name) throws Exception {
		Path dir = Path.of("target", "game", name);
		if (Files.exists(dir)) {
			try (Stream<Path> files = Files.walk(dir)) {
				files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
			}
		}
		return dir;
	}

	/** Runs the launcher with these actions ("-D..." sets a system property); returns what it printed. */
	static String run(Path gameDir, String... actions) throws Exception {
		// The child runs the same Java and class path as the tests, with the game dir passed as a
		// system property.
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "-Dminecraft.gameDir=" + gameDir));
		List<String> arguments = new ArrayList<>(List.of("net.minecraft.client.main.Main"));
		// Only the -D actions go before the main class, where the JVM reads them as options; all
		// other actions become program arguments.
		for (String action : actions) {
			(action.startsWith("-D") ? command : arguments).add(action);
		}
		command.addAll(arguments);
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// Reads to end of stream before waiting; if the child still runs after 60 s, exitValue
		// throws.
		String output = new String(process.getInputStream().readAllBytes());
		process.waitFor(60, TimeUnit.SECONDS);
		assertEquals(0, process.exitValue(), output);
		return output;
	}

	static JsonObject config(Path gameDir) throws Exception {
		return JsonParser.parseString(Files.readString(gameDir.resolve("config/stipple.json"))).getAsJsonObject();
	}

	/** What the launcher printed for the frame after the last action. */
	static String lastFrame(String output) {
		// Starts at the echo of the last action, so with no action echoed this throws.
		return output.substring(output.lastIndexOf("\n> "));
	}
}
