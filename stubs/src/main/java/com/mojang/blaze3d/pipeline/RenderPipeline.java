// Stand-in for Minecraft's RenderPipeline: its shaders, loaded from the class path when it is first
// used (a missing one fails the frame), and the samplers and uniforms that each draw must have bound.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.shaders.UniformType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public class RenderPipeline {
	private final Identifier location;
	private final List<Identifier> shaders;
	private final List<String> bindings;
	private boolean loaded;

	private RenderPipeline(Builder builder) {
		this.location = builder.location;
		this.shaders = List.of(builder.vertexShader, builder.fragmentShader);
		this.bindings = builder.bindings;
	}

	public static Builder builder(Snippet... snippets) {
		return new Builder();
	}

	public void loadShaders() {
		for (int i = 0; i < 2 && !loaded; i++) {
			Identifier shader = shaders.get(i);
			String file = "assets/" + shader.namespace() + "/shaders/" + shader.path() + (i == 0 ? ".vsh" : ".fsh");
			if (getClass().getClassLoader().getResource(file) == null) {
				throw new IllegalStateException("Couldn't compile pipeline " + location + ": missing shader " + file);
			}
		}
		loaded = true;
	}

	/** The samplers and uniforms that a draw needs bound. */
	public List<String> getBindings() {
		return bindings;
	}

	@Override
	public String toString() {
		return location.toString();
	}

	public static final class Snippet {
	}

	public static final class Builder {
		private Identifier location;
		private Identifier vertexShader;
		private Identifier fragmentShader;
		private final List<String> bindings = new ArrayList<>();

		public Builder withLocation(Identifier location) {
			this.location = location;
			return this;
		}

		public Builder withVertexShader(Identifier shader) {
			this.vertexShader = shader;
			return this;
		}

		public Builder withFragmentShader(Identifier shader) {
			this.fragmentShader = shader;
			return this;
		}

		public Builder withSampler(String name) {
			bindings.add(name);
			return this;
		}

		public Builder withUniform(String name, UniformType type) {
			bindings.add(name);
			return this;
		}

		public RenderPipeline build() {
			return new RenderPipeline(this);
		}
	}
}
