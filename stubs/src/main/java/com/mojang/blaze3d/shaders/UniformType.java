// Stand-in for Minecraft's UniformType.
package com.mojang.blaze3d.shaders;

public enum UniformType {
	UNIFORM_BUFFER
}
