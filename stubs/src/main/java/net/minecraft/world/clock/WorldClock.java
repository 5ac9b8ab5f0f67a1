// Stand-in for Minecraft's WorldClock: a clock's time in ticks and whether it is paused.
package net.minecraft.world.clock;

public class WorldClock {
	long time;
	boolean paused;

	@Override
	public String toString() {
		return time + (paused ? " (paused)" : "");
	}
}
