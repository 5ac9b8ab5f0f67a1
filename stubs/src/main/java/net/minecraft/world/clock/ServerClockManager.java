// Stand-in for Minecraft's ServerClockManager: moves, pauses and advances the world's clocks.
package net.minecraft.world.clock;

import java.util.List;

import net.minecraft.core.Holder;

public class ServerClockManager {
	private static final long DAY = 24000;
	private final List<WorldClock> clocks;

	public ServerClockManager(List<WorldClock> clocks) {
		this.clocks = clocks;
	}

	/** Forward to the next time of day that the marker names. */
	public void moveToTimeMarker(Holder<WorldClock> clock, ClockTimeMarkers marker) {
		clock.value().time += Math.floorMod(marker.time - clock.value().time, DAY);
	}

	public void setPaused(Holder<WorldClock> clock, boolean paused) {
		clock.value().paused = paused;
	}

	public void tick() {
		for (WorldClock clock : clocks) {
			if (!clock.paused) {
				clock.time++;
			}
		}
	}
}
