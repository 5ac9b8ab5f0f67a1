// Stand-in for Minecraft's GpuDevice: makes textures, buffers and encoders, and keeps a log of
// what the frame did (the launcher prints and clears it after each frame). Draws nothing.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class GpuDevice {
	public final List<String> log = new ArrayList<>();

	public CommandEncoder createCommandEncoder() {
		return new CommandEncoder();
	}

	public GpuTexture createTexture(String label, int usage, TextureFormat format, int width, int height, int depthOrLayers, int mipLevels) {
		return new GpuTexture(label, width, height);
	}

	public GpuTextureView createTextureView(GpuTexture texture) {
		return new GpuTextureView(texture);
	}

	public GpuBuffer createBuffer(Supplier<String> label, int usage, int size) {
		return new GpuBuffer(label.get(), usage, size);
	}

	/** OpenGL's depth range: NDC depth runs from -1 to 1. */
	public boolean isZZeroToOne() {
		return false;
	}
}
