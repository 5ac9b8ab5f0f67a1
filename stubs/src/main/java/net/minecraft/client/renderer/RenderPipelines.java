// Stand-in for Minecraft's RenderPipelines: the post-processing snippet.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class RenderPipelines {
	public static final RenderPipeline.Snippet POST_PROCESSING_SNIPPET = new RenderPipeline.Snippet();

	private RenderPipelines() {
	}
}
