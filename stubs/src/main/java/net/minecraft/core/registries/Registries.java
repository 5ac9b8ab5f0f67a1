// Stand-in for Minecraft's Registries: registry keys.
package net.minecraft.core.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.clock.WorldClock;

public final class Registries {
	/**
	 * This key has no parent registry, while Minecraft's registry keys have the root registry as
	 * parent.
	 */
	public static final ResourceKey<WorldClock> WORLD_CLOCK = ResourceKey.create("world_clock");

	private Registries() {
	}
}
