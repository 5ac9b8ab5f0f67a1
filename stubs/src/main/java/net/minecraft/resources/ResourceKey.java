// Stand-in for Minecraft's ResourceKey: the typed name of a registry entry.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier location) {
	public static <T> ResourceKey<T> create(String path) {
		return new ResourceKey<>(Identifier.withDefaultNamespace(path));
	}
}
