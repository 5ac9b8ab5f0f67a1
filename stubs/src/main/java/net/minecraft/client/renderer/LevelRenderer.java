// Stand-in for Minecraft's LevelRenderer: renders nothing; runs the frame graph of a frame, in which
// addLateDebugPass calls, at its head, the @Inject handlers of the loaded mixins.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.framegraph.FrameGraphBuilder;
import com.mojang.blaze3d.pipeline.RenderTarget;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;

public class LevelRenderer {
	private final LevelTargetBundle targets = new LevelTargetBundle();

	/** One frame into the main target; returns the main target as targets.main then holds it. */
	public RenderTarget renderLevel(Minecraft minecraft, RenderTarget main) {
		CameraRenderState camera = new CameraRenderState();
		Matrix4f modelView = new Matrix4f();
		LocalPlayer player = minecraft.player;
		if (player != null) {
			camera.initialized = true;
			camera.pos = new Vec3(player.getX(), player.getY() + 1.62, player.getZ());
			camera.projectionMatrix.setPerspective((float) Math.toRadians(minecraft.options.fov().get()),
					(float) main.width / main.height, 0.05f, 1024.0f);
			modelView.rotateX((float) Math.toRadians(player.getXRot())).rotateY((float) Math.toRadians(player.getYRot() + 180.0f));
		}
		FrameGraphBuilder frame = new FrameGraphBuilder();
		targets.main = frame.importExternal("main", main);
		addLateDebugPass(frame, camera, null, modelView);
		frame.execute();
		return targets.main.get();
	}

	public void addLateDebugPass(FrameGraphBuilder frame, CameraRenderState camera, GpuBufferSlice fog, Matrix4fc modelViewMatrix) {
		FabricLoader.getInstance().applyMixins(this, "addLateDebugPass", frame, camera, fog, modelViewMatrix);
	}
}
