// Stand-in for Minecraft's GpuSampler: how a bound texture is filtered.
package com.mojang.blaze3d.textures;

public record GpuSampler(FilterMode filter) {
	@Override
	public String toString() {
		return filter.name().toLowerCase();
	}
}
