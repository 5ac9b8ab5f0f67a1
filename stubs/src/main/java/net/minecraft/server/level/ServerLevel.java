// Stand-in for Minecraft's ServerLevel: the blocks set in it and its entities.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel {
	private final Map<BlockPos, BlockState> blocks = new HashMap<>();
	private final List<Entity> entities = new ArrayList<>();

	public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
		// Only stores the state; Minecraft also updates neighbours and notifies clients.
		return blocks.put(pos, state) != state;
	}

	public boolean addFreshEntity(Entity entity) {
		return entities.add(entity);
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(blocks.size() + " blocks set");
		for (Entity entity : entities) {
			BlockPos below = new BlockPos((int) Math.floor(entity.getX()), (int) Math.floor(entity.getY()) - 1, (int) Math.floor(entity.getZ()));
			text.append(", ").append(entity).append(" on ").append(blocks.get(below));
		}
		return text.toString();
	}
}
