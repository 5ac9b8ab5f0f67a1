/*
 * Drives an unattended screenshot run once the client is in a world. On the first tick it pins the
 * overworld clock at noon, sets peaceful difficulty, builds three block scenes on the integrated
 * server, and hides the GUI and clouds. A per-tick counter then steps through five presets of 30
 * ticks each. Each preset teleports the player, sets view angles and FOV, writes static
 * PointillismPass fields, and saves one or two screenshots. The wanted yaw and pitch live on the
 * instance and are reapplied every tick from tick 90, and the client is stopped after the last
 * preset.
 */
package de.selsavo.stipple.client;

import com.mojang.blaze3d.systems.RenderSystem;

import de.selsavo.stipple.Stipple;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.CloudStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.clock.ClockTimeMarkers;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Nur mit -Dstipple.autoverify aktiv. Baut nach Weltbeitritt eine einfache
 * Mockup-Szene (Terrassen-Gelaende), wartet, schaltet den Effekt dazu und
 * faehrt an feste Positionen.
 */
public final class AutoVerify {
	/**
	 * Starts at -1 so the increment in tick yields 0 on the first counted tick; a death resets it
	 * to -1, restarting the whole schedule.
	 */
	private int ticksInLevel = -1;
	/**
	 * Guards the one-time world setup and is never reset, so a respawn does not rebuild the
	 * scenes.
	 */
	private boolean loggedBackend;
	/**
	 * The defaults match the pitch passed by place and the yaw used by placeAt.
	 */
	private float wantPitch = 14.0f;
	private float wantYaw = 180.0f;

	private AutoVerify() {
	}

	public static void init() {
		// Boolean.getBoolean reads a system property and is true only for the value true, ignoring
		// case; otherwise no tick listener is registered.
		if (!Boolean.getBoolean("stipple.autoverify")) {
			return;
		}
		Stipple.LOGGER.info("AutoVerify aktiv: PoC-Vergleichsshots folgen nach Weltbeitritt");
		AutoVerify verify = new AutoVerify();
		// One instance keeps the counter and wanted angles for the whole run.
		ClientTickEvents.END_CLIENT_TICK.register(verify::tick);
	}

	/**
	 * The start view is placed when the counter reads 90, shortly before the first preset begins.
	 */
	private static final int SETTLE_TICKS = 100;
	/**
	 * The preset index and phase are t divided by and modulo this value.
	 */
	private static final int TICKS_PER_PRESET = 30;
	/**
	 * Phase at which a preset's first screenshot is taken, leaving that many ticks after the
	 * teleport and setting changes.
	 */
	private static final int SHOT_DELAY = 20;

	private void tick(Minecraft client) {
		// Nothing runs until both a level and a local player exist, for example while loading.
		if (client.level == null || client.player == null) {
			return;
		}
		// Tod: sofort respawnen und die Zaehlung neu starten
		if (client.player.isDeadOrDying()) {
			client.player.respawn();
			ticksInLevel = -1;
			return;
		}
		// Erster Tick im Level: Tiefenbereich des Backends loggen und die
		// Testszenen bauen.
		if (!this.loggedBackend) {
			this.loggedBackend = true;
			Stipple.LOGGER.info("AutoVerify: isZZeroToOne = {}", RenderSystem.getDevice().isZZeroToOne());
			// Only an integrated server can be changed here; on a remote connection this is null
			// and just the client options below apply.
			MinecraftServer server = client.getSingleplayerServer();
			if (server != null) {
				server.setDifficulty(Difficulty.PEACEFUL, true);
				Holder<WorldClock> overworldClock = server.registryAccess().lookupOrThrow(Registries.WORLD_CLOCK)
					.getOrThrow(WorldClocks.OVERWORLD);
				// Moving to noon and pausing the clock keeps the daylight identical across all
				// shots.
				server.clockManager().moveToTimeMarker(overworldClock, ClockTimeMarkers.NOON);
				server.clockManager().setPaused(overworldClock, true);
				AutoVerify.buildMockupScene(server);
				AutoVerify.buildLightGallery(server);
				AutoVerify.buildCowTest(server);
			}
			// Keeps the HUD and clouds out of every screenshot.
			client.options.hideGui = true;
			client.options.cloudStatus().set(CloudStatus.OFF);
		}
		// This is checked before the increment, so it runs once, on the tick when the counter
		// reads 90.
		if (this.ticksInLevel == 90) {
			this.place(client, 14.0f);
		}
		if (this.ticksInLevel >= 90) {
			// Blickrichtung jeden Tick erneut setzen
			client.player.setYRot(this.wantYaw);
			client.player.setXRot(this.wantPitch);
		}
		this.ticksInLevel++;
		// Example: t = 65 gives index 2, phase 5; t = 149 is index 4, phase 29, the last scheduled
		// tick.
		int t = this.ticksInLevel - SETTLE_TICKS;
		if (t < 0) {
			return;
		}
		if (t == 0) {
			PointillismPass.lightingEnabled = true;
		}
		int index = t / TICKS_PER_PRESET;
		int phase = t % TICKS_PER_PRESET;
		if (index == 0) {
			// Presets 0 and 1 use the same position and view, so their two shots differ only in
			// the PointillismPass settings.
			if (phase == 0) {
				this.placeAt(client, 0.5, -59.0, -2.5, 6.0f);
				client.options.fov().set(40);
				PointillismPass.lightingEnabled = false;
				PointillismPass.dofEnabled = false;
			} else if (phase == SHOT_DELAY) {
				AutoVerify.grab(client, "stipple_poc_pack_only.png");
			}
		} else if (index == 1) {
			if (phase == 0) {
				this.placeAt(client, 0.5, -59.0, -2.5, 6.0f);
				PointillismPass.lightingEnabled = true;
				PointillismPass.dofEnabled = true;
				PointillismPass.dofFocusFallback = 3.47f;
				PointillismPass.dofStrength = 1.0f;
			} else if (phase == SHOT_DELAY) {
				AutoVerify.grab(client, "stipple_poc_pack_dof.png");
			}
		} else if (index == 2) {
			if (phase == 0) {
				// Blick auf die Licht-/Material-Galerie
				this.placeAtYaw(client, 100.0, -50.0, 8.0, 216.0f, 20.0f);
				client.options.fov().set(62);
				PointillismPass.lightingEnabled = true;
				PointillismPass.dofEnabled = true;
				PointillismPass.dofFocusFallback = 18.0f;
				PointillismPass.dofStrength = 1.0f;
			} else if (phase == SHOT_DELAY) {
				AutoVerify.grab(client, "stipple_poc_gallery.png");
			}
		} else if (index == 3) {
			if (phase == 0) {
				// Kuh-Szene: Shot mit Schaerfentiefe, danach Tiefen-Debugansicht
				this.placeAtYaw(client, 116.5, -57.0, -18.0, 180.0f, 0.0f);
				client.options.fov().set(50);
				PointillismPass.lightingEnabled = true;
				PointillismPass.dofEnabled = true;
				PointillismPass.dofFocusFallback = 3.5f;
				PointillismPass.dofStrength = 1.0f;
				PointillismPass.debugMode = 0.0f;
			} else if (phase == SHOT_DELAY) {
				AutoVerify.grab(client, "stipple_cowbug.png");
			} else if (phase == SHOT_DELAY + 3) {
				PointillismPass.dofEnabled = false;
				PointillismPass.debugMode = 2.0f;
			} else if (phase == SHOT_DELAY + 6) {
				AutoVerify.grab(client, "stipple_cowbug_depth.png");
			} else if (phase == SHOT_DELAY + 9) {
				PointillismPass.debugMode = 0.0f;
				PointillismPass.dofEnabled = true;
			}
		} else if (index == 4) {
			if (phase == 0) {
				// Autofokus-Test: erst steil nach unten (nah), dann flach (fern)
				this.placeAtYaw(client, 0.5, -59.0, -2.5, 180.0f, 42.0f);
				client.options.fov().set(62);
				PointillismPass.lightingEnabled = true;
				PointillismPass.dofEnabled = true;
				PointillismPass.focusMode = 0;
				PointillismPass.focusAutoMin = 0.0f;
				PointillismPass.focusAutoMax = 8.5f;
				PointillismPass.dofStrength = 1.0f;
			} else if (phase == SHOT_DELAY) {
				AutoVerify.grab(client, "stipple_autofocus_near.png");
			} else if (phase == SHOT_DELAY + 3) {
				this.placeAtYaw(client, 0.5, -59.0, -2.5, 180.0f, 1.0f);
			} else if (phase == SHOT_DELAY + 6) {
				AutoVerify.grab(client, "stipple_autofocus_far.png");
			} else if (phase == SHOT_DELAY + 9) {
				// Fokusmodus zuruecksetzen und Client beenden
				PointillismPass.focusMode = 0;
				// Reached at t = 149, which ends the run.
				client.stop();
			}
		}
	}

	/** Kuh ohne KI auf einer Erdsaeule ueber einer Grasflaeche. */
	private static void buildCowTest(MinecraftServer server) {
		ServerLevel level = server.overworld();
		int baseY = -60;
		int cx = 116;
		int cz = -30;
		// Grass floor of 17 by 23 blocks at y -60, spanning x 108 to 124 and z -38 to -16.
		for (int x = cx - 8; x <= cx + 8; x++) {
			for (int z = cz - 8; z <= cz + 14; z++) {
				level.setBlockAndUpdate(new BlockPos(x, baseY, z), Blocks.GRASS_BLOCK.defaultBlockState());
			}
		}
		// Erdsaeule als Sockel fuer die Kuh
		for (int y = 1; y <= 3; y++) {
			level.setBlockAndUpdate(new BlockPos(cx, baseY + y, cz), Blocks.DIRT.defaultBlockState());
		}
		// Spawned on top of the three-block dirt column at y -56; spawn may return null, hence the
		// check.
		Cow cow = EntityType.COW.spawn(level, new BlockPos(cx, baseY + 4, cz), EntitySpawnReason.COMMAND);
		if (cow != null) {
			// With AI off, the cow stays on the column, and snapTo centres it on the block with
			// yaw 90.
			cow.setNoAi(true);
			cow.snapTo(cx + 0.5, baseY + 4, cz + 0.5, 90.0f, 0.0f);
		}
		Stipple.LOGGER.info("AutoVerify: Kuh-Bug-Szene gebaut");
	}

	private void place(Minecraft client, float pitch) {
		// Same spot the mockup builder teleports to, on top of the 3x3 foreground column.
		this.placeAt(client, 0.5, -52.0, 8.5, pitch);
	}

	private void placeAt(Minecraft client, double x, double y, double z, float pitch) {
		this.placeAtYaw(client, x, y, z, 180.0f, pitch);
	}

	private void placeAtYaw(Minecraft client, double x, double y, double z, float yaw, float pitch) {
		MinecraftServer server = client.getSingleplayerServer();
		if (server != null) {
			// The host is taken as the first entry of the server's player list; the teleport
			// happens server-side, while the rotation is set on the client player at once.
			ServerPlayer sp = server.getPlayerList().getPlayers().get(0);
			sp.teleportTo(x, y, z);
		}
		// Stored so tick keeps reapplying this view on every later tick.
		this.wantYaw = yaw;
		this.wantPitch = pitch;
		client.player.setYRot(yaw);
		client.player.setXRot(pitch);
	}

	private static void grab(Minecraft client, String name) {
		Stipple.LOGGER.info(
			"AutoVerify: Shot {} bei pos=({}, {}, {}) yaw={} pitch={}",
			name,
			client.player.getX(), client.player.getY(), client.player.getZ(),
			client.player.getYRot(), client.player.getXRot()
		);
		// The callback only logs the file name once saving finishes; the message it receives is
		// ignored.
		Screenshot.grab(client.gameDirectory, name, client.getMainRenderTarget(), 1, message -> Stipple.LOGGER.info("AutoVerify: {} gespeichert", name));
	}

	/**
	 * Licht-/Material-Galerie: Grundflaeche, eine Reihe Materialsaeulen,
	 * ein gestufter Huegel und eine Podzol-Wand.
	 */
	private static void buildLightGallery(MinecraftServer server) {
		ServerLevel level = server.overworld();
		int baseY = -60;
		int cx = 116;
		int cz = -8;
		// Galerie-Grundflaeche mit Umfeld
		for (int x = cx - 16; x <= cx + 16; x++) {
			for (int z = cz - 14; z <= cz + 10; z++) {
				level.setBlockAndUpdate(new BlockPos(x, baseY, z), Blocks.GRASS_BLOCK.defaultBlockState());
			}
		}
		// Materialreihe: je eine drei Bloecke hohe Saeule pro Material
		Block[] mats = {
			Blocks.DIRT, Blocks.PODZOL, Blocks.GRAVEL, Blocks.STONE, Blocks.DEEPSLATE,
			Blocks.CLAY, Blocks.SAND, Blocks.RED_SAND, Blocks.SNOW_BLOCK
		};
		// Nine columns side by side at x 112 to 120, all at z -14.
		for (int i = 0; i < mats.length; i++) {
			int x = cx - 4 + i;
			for (int y = 1; y <= 3; y++) {
				level.setBlockAndUpdate(new BlockPos(x, baseY + y, cz - 6), mats[i].defaultBlockState());
			}
		}
		// Gestufter Huegel (Pyramide)
		for (int t = 0; t < 4; t++) {
			int r = 3 - t;
			for (int dx = -r; dx <= r; dx++) {
				for (int dz = -r; dz <= r; dz++) {
					level.setBlockAndUpdate(new BlockPos(cx - 11 + dx, baseY + t, cz - 6 + dz), Blocks.GRASS_BLOCK.defaultBlockState());
				}
			}
		}
		// Podzol-Wand, sechs Bloecke hoch
		for (int y = 1; y <= 6; y++) {
			// A single-block-wide wall at x 124, z -14, from y -59 to -54.
			level.setBlockAndUpdate(new BlockPos(cx + 8, baseY + y, cz - 6), Blocks.PODZOL.defaultBlockState());
		}
		Stipple.LOGGER.info("AutoVerify: Licht-/Material-Galerie gebaut");
	}

	/** Mockup-Testszene: Terrassen-Hang, zwei Erdwuelste und eine abgesenkte Schneise in der Mitte. */
	private static void buildMockupScene(MinecraftServer server) {
		ServerLevel level = server.overworld();
		int baseY = -60;
		// Each column gets dirt topped by a grass block at height h; a height of 0 leaves the
		// column untouched.
		for (int x = -40; x <= 40; x++) {
			for (int z = -75; z <= -8; z++) {
				int h = AutoVerify.terraceHeight(x, z);
				for (int y = 1; y <= h; y++) {
					level.setBlockAndUpdate(
						new BlockPos(x, baseY + y, z),
						y == h ? Blocks.GRASS_BLOCK.defaultBlockState() : Blocks.DIRT.defaultBlockState()
					);
				}
			}
		}
		// Vordergrundblock knapp unter der Kamera-Startposition
		for (int x = -1; x <= 1; x++) {
			for (int z = 7; z <= 9; z++) {
				for (int y = 1; y <= 7; y++) {
					level.setBlockAndUpdate(
						new BlockPos(x, baseY + y, z),
						y == 7 ? Blocks.GRASS_BLOCK.defaultBlockState() : Blocks.DIRT.defaultBlockState()
					);
				}
			}
		}
		ServerPlayer player = server.getPlayerList().getPlayers().get(0);
		// Puts the player at y -52, standing on that grass top.
		player.teleportTo(0.5, baseY + 8, 8.5);
		Stipple.LOGGER.info("AutoVerify: Mockup-Szene gebaut, Spieler positioniert");
	}

	// Hoehe aus Terrassenstufen plus dem hoeheren der beiden Erdwuelste; nahe x = 0 abgesenkt
	private static int terraceHeight(int x, int z) {
		// Java division truncates toward zero, so near z = -8 the step term is 0; it then grows by
		// two every nine blocks toward negative z, up to 10.
		int steps = Math.max(0, Math.min(5, (-z - 14) / 9)) * 2;
		// Example: x = -24, z = -42 gives steps 6, left mound 6, right mound 0, so h = 12.
		int moundLeft = Math.max(0, 6 - (Math.abs(x + 24) + Math.abs(z + 42) / 2) / 3);
		int moundRight = Math.max(0, 5 - (Math.abs(x - 20) + Math.abs(z + 30) / 2) / 3);
		int h = steps + Math.max(moundLeft, moundRight);
		// Example: x = 0, z = -75 gives steps 10 and no mound, then the cap (75 - 30) / 12 * 2 = 6
		// lowers h to 6.
		if (Math.abs(x) < 5) {
			h = Math.min(h, Math.max(0, (-z - 30) / 12) * 2);
		}
		return h;
	}

}
