// Stand-in for Minecraft's integrated server: difficulty, the overworld clock, the overworld and
// the players; a tick advances the clocks.
package net.minecraft.server;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.clock.WorldClocks;

public class MinecraftServer {
	private final RegistryAccess registryAccess = new RegistryAccess();
	private final WorldClock overworldClock = new WorldClock();
	private final ServerClockManager clockManager = new ServerClockManager(List.of(overworldClock));
	private final ServerLevel overworld = new ServerLevel();
	private final PlayerList playerList = new PlayerList();
	private Difficulty difficulty = Difficulty.NORMAL;

	public MinecraftServer() {
		Registry<WorldClock> clocks = new Registry<>();
		clocks.register(WorldClocks.OVERWORLD, overworldClock);
		registryAccess.add(Registries.WORLD_CLOCK, clocks);
	}

	public void setDifficulty(Difficulty difficulty, boolean forced) {
		// Always applies, ignoring forced; Minecraft skips the change when the world's difficulty
		// is locked and forced is false.
		this.difficulty = difficulty;
	}

	public RegistryAccess registryAccess() {
		return registryAccess;
	}

	public ServerClockManager clockManager() {
		return clockManager;
	}

	public ServerLevel overworld() {
		return overworld;
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	public void tick() {
		clockManager.tick();
	}

	@Override
	public String toString() {
		return "difficulty " + difficulty + ", overworld clock " + overworldClock + ", overworld: " + overworld;
	}
}
