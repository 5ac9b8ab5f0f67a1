// Stand-in for Minecraft's CameraRenderState: the camera of the frame being rendered.
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class CameraRenderState {
	public boolean initialized;
	public boolean isPanoramicMode;
	public Vec3 pos = new Vec3(0.0, 0.0, 0.0);
	public final Matrix4f projectionMatrix = new Matrix4f();
}
