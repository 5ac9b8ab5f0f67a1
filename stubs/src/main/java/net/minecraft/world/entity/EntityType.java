// Stand-in for Minecraft's EntityType: spawns its entity into a level.
package net.minecraft.world.entity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.cow.Cow;

public final class EntityType<T extends Entity> {
	public static final EntityType<Cow> COW = new EntityType<>(Cow::new);
	private final Supplier<T> factory;

	private EntityType(Supplier<T> factory) {
		this.factory = factory;
	}

	/** A new entity standing at the centre of the block position, added to the level. */
	public T spawn(ServerLevel level, BlockPos pos, EntitySpawnReason reason) {
		T entity = factory.get();
		entity.teleportTo(pos.x() + 0.5, pos.y(), pos.z() + 0.5);
		level.addFreshEntity(entity);
		return entity;
	}
}
