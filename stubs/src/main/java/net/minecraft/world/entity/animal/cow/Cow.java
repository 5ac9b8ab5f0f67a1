// Stand-in for Minecraft's Cow.
package net.minecraft.world.entity.animal.cow;

import net.minecraft.world.entity.Entity;

public class Cow extends Entity {
	private boolean noAi;

	public void setNoAi(boolean noAi) {
		this.noAi = noAi;
	}

	@Override
	public String toString() {
		return (noAi ? "no-AI " : "") + super.toString();
	}
}
