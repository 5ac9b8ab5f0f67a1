// Stand-in for Minecraft's client start, with Fabric's part: loads the mods found on the class path,
// joins a single-player world, then performs its arguments in order, a client tick and a frame
// after each, and prints what a player would see. Actions: "key <name>" presses a key mapping once,
// "/<command>" types a chat command, "click <text>" clicks the first widget of the open screen whose
// label starts with the text, "ticks <n>" lets n ticks pass.
package net.minecraft.client.main;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;

public final class Main {
	private Main() {
	}

	public static void main(String[] args) throws Exception {
		Minecraft minecraft = new Minecraft();
		List<String> namespaces = new ArrayList<>(List.of("minecraft"));
		namespaces.addAll(FabricLoader.getInstance().loadMods());
		for (String namespace : namespaces) {
			URL lang = Main.class.getClassLoader().getResource("assets/" + namespace + "/lang/en_us.json");
			if (lang != null) {
				try (Reader reader = new InputStreamReader(lang.openStream(), StandardCharsets.UTF_8)) {
					Component.LANGUAGE.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() { }.getType()));
				}
			}
		}
		CommandDispatcher<FabricClientCommandSource> commands = new CommandDispatcher<>();
		// Registration runs once with a RegistryAccess that holds no registries, so any
		// lookupOrThrow during registration throws IllegalStateException, while a running game
		// supplies its registries.
		ClientCommandRegistrationCallback.EVENT.invoker().register(commands, new RegistryAccess());
		for (String key : KeyMapping.ALL.keySet()) {
			System.out.println("Key mapping: " + key + " (" + Component.translatable(key).getString() + ")");
		}
		System.out.println("Commands: " + commands);
		minecraft.render();
		printFrame("Frame before joining a world");
		minecraft.joinWorld();
		System.out.println("Joined a single-player world");

		int ticks = 0;
		for (int i = 0; i < args.length && minecraft.isRunning(); i++) {
			String action = args[i];
			// A slash action is a whole command. Any other action takes the next argument as its
			// own, or "" when none is left, so "ticks 5" uses two arguments.
			String argument = action.startsWith("/") ? action.substring(1) : i + 1 < args.length ? args[++i] : "";
			System.out.println("> " + (action.startsWith("/") ? action : action + " " + argument));
			int times = 1;
			if (action.startsWith("/")) {
				try {
					commands.execute(argument, () -> minecraft);
				} catch (IllegalArgumentException e) {
					System.out.println(e.getMessage());
				}
			} else if (action.equals("key") && KeyMapping.ALL.containsKey(argument)) {
				KeyMapping.ALL.get(argument).click();
			} else if (action.equals("click")) {
				click(minecraft, argument);
			} else if (action.equals("ticks")) {
				times = Integer.parseInt(argument);
			} else {
				System.out.println("Unknown action or key mapping");
			}
			for (int t = 0; t < times && minecraft.isRunning(); t++, ticks++) {
				// Clearing the log before each tick means the printed frame holds only the passes
				// of the last tick.
				RenderSystem.getDevice().log.clear();
				minecraft.tick();
				minecraft.render();
			}
			printFrame("Frame");
		}
		if (!minecraft.isRunning()) {
			System.out.println("Client stopped after " + ticks + " ticks");
		}
		System.out.println("World: " + minecraft.getSingleplayerServer());
	}

	private static void click(Minecraft minecraft, String label) {
		if (minecraft.screen != null) {
			for (AbstractWidget widget : minecraft.screen.children()) {
				if (widget.getMessage().getString().startsWith(label)) {
					widget.onPress();
					System.out.println("Clicked " + widget);
					return;
				}
			}
		}
		System.out.println("No widget labelled " + label);
	}

	private static void printFrame(String title) {
		List<String> log = RenderSystem.getDevice().log;
		System.out.println(title + (log.isEmpty() ? ": no passes" : ":"));
		log.forEach(System.out::println);
		log.clear();
	}
}
