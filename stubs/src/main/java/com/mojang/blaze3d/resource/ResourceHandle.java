// Stand-in for Minecraft's ResourceHandle: a frame graph resource, got while a pass runs.
package com.mojang.blaze3d.resource;

public interface ResourceHandle<T> {
	T get();
}
