// Stand-in for Minecraft's GpuTextureView: a view of a texture, for binding or drawing into.
package com.mojang.blaze3d.textures;

public record GpuTextureView(GpuTexture texture) implements AutoCloseable {
	@Override
	public void close() {
	}

	@Override
	public String toString() {
		return texture.toString();
	}
}
