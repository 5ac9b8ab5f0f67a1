// Stand-in for Minecraft's GpuBuffer: keeps the bytes written to it; draws nothing.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GpuBuffer implements AutoCloseable {
	public static final int USAGE_COPY_DST = 8;
	public static final int USAGE_UNIFORM = 128;
	private final String label;
	private final ByteBuffer contents;

	public GpuBuffer(String label, int usage, int size) {
		this.label = label;
		this.contents = ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
	}

	public GpuBufferSlice slice() {
		return new GpuBufferSlice(this, 0, contents.capacity());
	}

	/** The buffer's bytes, as the device writes them. */
	public ByteBuffer contents() {
		return contents;
	}

	@Override
	public void close() {
	}

	@Override
	public String toString() {
		return label;
	}
}
