// Stand-in for Minecraft's TextureFormat.
package com.mojang.blaze3d.textures;

public enum TextureFormat {
	RGBA8, DEPTH32
}
