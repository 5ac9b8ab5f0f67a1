// Stand-in for Minecraft's Std140SizeCalculator: the std140 size of a uniform block.
package com.mojang.blaze3d.buffers;

public class Std140SizeCalculator {
	private int size;

	public Std140SizeCalculator putMat4f() {
		size += 64;
		return this;
	}

	public Std140SizeCalculator putVec4() {
		size += 16;
		return this;
	}

	public int get() {
		return size;
	}
}
