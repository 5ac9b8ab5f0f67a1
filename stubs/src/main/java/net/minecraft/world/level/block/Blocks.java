// Stand-in for Minecraft's Blocks: the blocks that the mod places.
package net.minecraft.world.level.block;

/**
 * Only these ten blocks exist here, and they have no properties, unlike the full registry in
 * Minecraft's Blocks.
 */
public final class Blocks {
	public static final Block GRASS_BLOCK = new Block("grass_block");
	public static final Block DIRT = new Block("dirt");
	public static final Block PODZOL = new Block("podzol");
	public static final Block GRAVEL = new Block("gravel");
	public static final Block STONE = new Block("stone");
	public static final Block DEEPSLATE = new Block("deepslate");
	public static final Block CLAY = new Block("clay");
	public static final Block SAND = new Block("sand");
	public static final Block RED_SAND = new Block("red_sand");
	public static final Block SNOW_BLOCK = new Block("snow_block");

	private Blocks() {
	}
}
