// Stand-in for Minecraft's RenderPass: records its pipeline, uniforms, bound textures and draws,
// and logs them on close. A draw fails, as in the game, when a sampler or uniform of its pipeline
// is not bound.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.LinkedHashMap;
import java.util.Map;

public class RenderPass implements AutoCloseable {
	private final StringBuilder record;
	private final Map<String, Object> bound = new LinkedHashMap<>();
	private RenderPipeline pipeline;

	RenderPass(String label, GpuTextureView target) {
		this.record = new StringBuilder("  " + label + " -> " + target);
	}

	public void setPipeline(RenderPipeline pipeline) {
		pipeline.loadShaders();
		this.pipeline = pipeline;
		record.append(", pipeline ").append(pipeline);
	}

	public void setUniform(String name, GpuBuffer buffer) {
		bound.put(name, buffer);
	}

	public void bindTexture(String name, GpuTextureView texture, GpuSampler sampler) {
		bound.put(name, texture == null ? null : texture + " (" + sampler + ")");
	}

	public void draw(int first, int count) {
		for (String name : pipeline.getBindings()) {
			if (bound.get(name) == null) {
				throw new IllegalStateException("Missing sampler or uniform " + name + " in " + pipeline);
			}
		}
		record.append(", ").append(bound).append(", draw ").append(first).append('+').append(count);
	}

	@Override
	public void close() {
		RenderSystem.getDevice().log.add(record.toString());
	}
}
