// Stand-in for Minecraft's LevelTargetBundle: the frame graph's level targets.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.resource.ResourceHandle;

public class LevelTargetBundle {
	public ResourceHandle<RenderTarget> main;
}
