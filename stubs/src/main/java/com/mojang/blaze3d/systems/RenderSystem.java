// Stand-in for Minecraft's RenderSystem: the one device and its sampler cache.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;

import java.util.EnumMap;
import java.util.Map;

public final class RenderSystem {
	private static final GpuDevice DEVICE = new GpuDevice();
	private static final SamplerCache SAMPLERS = new SamplerCache();

	private RenderSystem() {
	}

	public static GpuDevice getDevice() {
		return DEVICE;
	}

	public static SamplerCache getSamplerCache() {
		return SAMPLERS;
	}

	/** The stand-in keeps no projection, fog or global uniforms: there are none to bind. */
	public static void bindDefaultUniforms(RenderPass pass) {
	}

	public static final class SamplerCache {
		private final Map<FilterMode, GpuSampler> clampToEdge = new EnumMap<>(FilterMode.class);

		public GpuSampler getClampToEdge(FilterMode filter) {
			return clampToEdge.computeIfAbsent(filter, GpuSampler::new);
		}
	}
}
