// Stand-in for Minecraft's RenderTargetDescriptor: the size of a frame graph target.
package com.mojang.blaze3d.resource;

public record RenderTargetDescriptor(int width, int height, boolean useDepth, int clearColor) {
}
