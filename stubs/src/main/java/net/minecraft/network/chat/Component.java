// Stand-in for Minecraft's Component: literal text, or a key translated from the loaded lang files
// (an unknown key shows as itself).
package net.minecraft.network.chat;

import java.util.HashMap;
import java.util.Map;

public record Component(String text, boolean translatable) {
	/** Translations from assets/<namespace>/lang/en_us.json of minecraft and each loaded mod. */
	public static final Map<String, String> LANGUAGE = new HashMap<>();

	public static Component literal(String text) {
		return new Component(text, false);
	}

	public static Component translatable(String key) {
		return new Component(key, true);
	}

	public String getString() {
		return translatable ? LANGUAGE.getOrDefault(text, text) : text;
	}
}
