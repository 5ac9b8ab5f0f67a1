// Stand-in for Minecraft's KeyMapping: presses are counted and handed out once each.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.LinkedHashMap;
import java.util.Map;

public class KeyMapping {
	/** The key mappings in the game's controls, by name. */
	public static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
	private final String name;
	private int clickCount;

	public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** One press of the key. */
	public void click() {
		clickCount++;
	}

	public boolean consumeClick() {
		if (clickCount == 0) {
			return false;
		}
		clickCount--;
		return true;
	}

	public enum Category {
		MISC
	}
}
