// Stand-in for Minecraft's FramePass: a named pass of the frame graph and what it executes.
package com.mojang.blaze3d.framegraph;

import com.mojang.blaze3d.resource.ResourceHandle;

public class FramePass {
	final String name;
	Runnable task = () -> {
	};

	FramePass(String name) {
		this.name = name;
	}

	public void reads(ResourceHandle<?> handle) {
	}

	public <T> ResourceHandle<T> readsAndWrites(ResourceHandle<T> handle) {
		return handle;
	}

	public void executes(Runnable task) {
		this.task = task;
	}
}
