// Stand-in for Minecraft's RenderTarget: a color texture and, if asked for, a depth texture.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

public class RenderTarget {
	private static final int USAGE = GpuTexture.USAGE_COPY_DST | GpuTexture.USAGE_COPY_SRC
			| GpuTexture.USAGE_TEXTURE_BINDING | GpuTexture.USAGE_RENDER_ATTACHMENT;
	public final int width;
	public final int height;
	private final GpuTextureView colorView;
	private final GpuTextureView depthView;

	public RenderTarget(String label, int width, int height, boolean useDepth) {
		GpuDevice device = RenderSystem.getDevice();
		this.width = width;
		this.height = height;
		this.colorView = device.createTextureView(device.createTexture(label, USAGE, TextureFormat.RGBA8, width, height, 1, 1));
		this.depthView = useDepth ? device.createTextureView(device.createTexture(label + " depth", USAGE, TextureFormat.DEPTH32, width, height, 1, 1)) : null;
	}

	public GpuTexture getColorTexture() {
		return colorView.texture();
	}

	public GpuTextureView getColorTextureView() {
		return colorView;
	}

	public GpuTextureView getDepthTextureView() {
		return depthView;
	}
}
