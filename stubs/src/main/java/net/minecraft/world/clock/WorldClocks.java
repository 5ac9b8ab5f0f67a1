// Stand-in for Minecraft's WorldClocks: the clock keys.
package net.minecraft.world.clock;

import net.minecraft.resources.ResourceKey;

public final class WorldClocks {
	public static final ResourceKey<WorldClock> OVERWORLD = ResourceKey.create("overworld");

	private WorldClocks() {
	}
}
