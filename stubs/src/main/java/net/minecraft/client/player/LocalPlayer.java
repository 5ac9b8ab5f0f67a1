// Stand-in for Minecraft's LocalPlayer: the client's player; overlay messages are printed.
package net.minecraft.client.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public class LocalPlayer extends Entity {
	private float health = 20.0f;

	public boolean isDeadOrDying() {
		return health <= 0.0f;
	}

	public void respawn() {
		health = 20.0f;
	}

	public void sendOverlayMessage(Component message) {
		System.out.println("Overlay: " + message.getString());
	}
}
