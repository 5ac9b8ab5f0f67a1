// Stand-in for Minecraft's RegistryAccess: the world's registries by key.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
	private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

	@SuppressWarnings("unchecked")
	public <T> Registry<T> lookupOrThrow(ResourceKey<T> registry) {
		Registry<T> found = (Registry<T>) registries.get(registry);
		if (found == null) {
			throw new IllegalStateException("Missing registry " + registry);
		}
		return found;
	}

	/**
	 * This can add registries after creation, which Minecraft's RegistryAccess has no way to do.
	 */
	public <T> void add(ResourceKey<T> key, Registry<T> registry) {
		registries.put(key, registry);
	}
}
