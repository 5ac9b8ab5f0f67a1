// Stand-in for Minecraft's CommandEncoder: buffer writes kept and logged with their floats,
// copies and clears logged, render passes opened.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.OptionalDouble;
import java.util.OptionalInt;
import java.util.function.Supplier;

public class CommandEncoder {
	public void writeToBuffer(GpuBufferSlice slice, ByteBuffer data) {
		slice.buffer().contents().put((int) slice.offset(), data.duplicate(), data.position(), data.remaining());
		FloatBuffer floats = data.duplicate().order(ByteOrder.nativeOrder()).asFloatBuffer();
		float[] values = new float[floats.remaining()];
		floats.get(values);
		RenderSystem.getDevice().log.add("  write " + slice.buffer() + " " + Arrays.toString(values));
	}

	public RenderPass createRenderPass(Supplier<String> label, GpuTextureView color, OptionalInt clearColor, GpuTextureView depth, OptionalDouble clearDepth) {
		// The clear values and depth view are ignored; Minecraft applies the clears.
		return new RenderPass(label.get(), color);
	}

	public void copyTextureToTexture(GpuTexture source, GpuTexture destination, int mipLevel, int intoX, int intoY, int sourceX, int sourceY, int width, int height) {
		// Only logs: no texels are copied here, nor cleared below, as Minecraft would.
		RenderSystem.getDevice().log.add("  copy " + source + " -> " + destination + " (" + width + "x" + height + ")");
	}

	public void clearColorTexture(GpuTexture texture, int color) {
		RenderSystem.getDevice().log.add("  clear " + texture + " to #" + Integer.toHexString(color));
	}
}
