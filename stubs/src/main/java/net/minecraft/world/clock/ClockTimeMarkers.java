// Stand-in for Minecraft's ClockTimeMarkers: named times of the day, in ticks.
package net.minecraft.world.clock;

public enum ClockTimeMarkers {
	NOON(6000);

	final long time;

	ClockTimeMarkers(long time) {
		this.time = time;
	}
}
