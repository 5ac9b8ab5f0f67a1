// Stand-in for Minecraft's FrameGraphBuilder: the frame's targets and passes, run in the order added.
package com.mojang.blaze3d.framegraph;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.resource.RenderTargetDescriptor;
import com.mojang.blaze3d.resource.ResourceHandle;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

public class FrameGraphBuilder {
	private final List<FramePass> passes = new ArrayList<>();

	public <T> ResourceHandle<T> importExternal(String name, T resource) {
		return () -> resource;
	}

	/** A target of the descriptor's size, made fresh when a pass of this frame first uses it. */
	public ResourceHandle<RenderTarget> createInternal(String name, RenderTargetDescriptor descriptor) {
		RenderTarget[] made = new RenderTarget[1];
		return () -> made[0] != null ? made[0]
				: (made[0] = new RenderTarget(name, descriptor.width(), descriptor.height(), descriptor.useDepth()));
	}

	public FramePass addPass(String name) {
		FramePass pass = new FramePass(name);
		passes.add(pass);
		return pass;
	}

	public void execute() {
		for (FramePass pass : passes) {
			RenderSystem.getDevice().log.add("pass " + pass.name);
			pass.task.run();
		}
	}
}
