// Stand-in for Minecraft's client: options, screens, the joined single-player world and its player,
// ticks and frames. Nothing is drawn; the window is 854x480 (GUI scale 2).
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.File;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
	private static Minecraft instance;
	public final File gameDirectory = FabricLoader.getInstance().getGameDir().toFile();
	public final Options options = new Options();
	public final Font font = new Font();
	public Screen screen;
	public LocalPlayer player;
	/** The client's view of the world: the integrated server's overworld. */
	public ServerLevel level;
	private final LevelRenderer levelRenderer = new LevelRenderer();
	private RenderTarget mainRenderTarget = new RenderTarget("main", 854, 480, true);
	private MinecraftServer singleplayerServer;
	private boolean running = true;

	public Minecraft() {
		instance = this;
	}

	public static Minecraft getInstance() {
		return instance;
	}

	/** The launcher runs everything on the client thread, so the task runs now. */
	public void execute(Runnable task) {
		task.run();
	}

	public void setScreen(Screen screen) {
		this.screen = screen;
		if (screen != null) {
			screen.init(this, 427, 240);
		}
		System.out.println("Screen: " + (screen == null ? "none" : screen));
	}

	public MinecraftServer getSingleplayerServer() {
		return singleplayerServer;
	}

	public RenderTarget getMainRenderTarget() {
		return mainRenderTarget;
	}

	public void stop() {
		running = false;
	}

	public boolean isRunning() {
		return running;
	}

	/** Joins a single-player world: the integrated server, its overworld and the player. */
	public void joinWorld() {
		singleplayerServer = new MinecraftServer();
		player = new LocalPlayer();
		ServerPlayer serverPlayer = new ServerPlayer(player);
		singleplayerServer.getPlayerList().getPlayers().add(serverPlayer);
		serverPlayer.teleportTo(0.5, -60.0, 0.5);
		level = singleplayerServer.overworld();
	}

	public void tick() {
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
		if (singleplayerServer != null) {
			singleplayerServer.tick();
		}
	}

	public void render() {
		mainRenderTarget = levelRenderer.renderLevel(this, mainRenderTarget);
	}
}
