// Stand-in for Minecraft's Registry: values by key.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

public class Registry<T> {
	private final Map<ResourceKey<T>, Holder<T>> entries = new HashMap<>();

	public void register(ResourceKey<T> key, T value) {
		// A duplicate key replaces its entry without error here, while Minecraft's registries
		// reject duplicates.
		entries.put(key, new Holder<>(value));
	}

	public Holder<T> getOrThrow(ResourceKey<T> key) {
		Holder<T> holder = entries.get(key);
		if (holder == null) {
			throw new IllegalStateException("Missing key " + key);
		}
		return holder;
	}
}
