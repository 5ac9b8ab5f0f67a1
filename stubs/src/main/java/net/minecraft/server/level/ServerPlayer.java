// Stand-in for Minecraft's ServerPlayer: a teleport moves the client's player too.
package net.minecraft.server.level;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;

public class ServerPlayer extends Entity {
	private final LocalPlayer client;

	public ServerPlayer(LocalPlayer client) {
		this.client = client;
	}

	@Override
	public void teleportTo(double x, double y, double z) {
		super.teleportTo(x, y, z);
		client.teleportTo(x, y, z);
	}
}
