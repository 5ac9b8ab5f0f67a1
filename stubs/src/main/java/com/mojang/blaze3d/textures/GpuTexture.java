// Stand-in for Minecraft's GpuTexture: a labelled texture of a size; holds no pixels.
package com.mojang.blaze3d.textures;

public class GpuTexture implements AutoCloseable {
	public static final int USAGE_COPY_DST = 1;
	public static final int USAGE_COPY_SRC = 2;
	public static final int USAGE_TEXTURE_BINDING = 4;
	public static final int USAGE_RENDER_ATTACHMENT = 8;
	private final String label;
	private final int width;
	private final int height;

	public GpuTexture(String label, int width, int height) {
		this.label = label;
		this.width = width;
		this.height = height;
	}

	/**
	 * Frees nothing, unlike a game texture.
	 */
	@Override
	public void close() {
	}

	@Override
	public String toString() {
		return label + " " + width + "x" + height;
	}
}
