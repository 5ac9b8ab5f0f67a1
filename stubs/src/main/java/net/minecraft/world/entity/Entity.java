// Stand-in for Minecraft's Entity: position and look.
package net.minecraft.world.entity;

import java.util.Locale;

public abstract class Entity {
	private double x;
	private double y;
	private double z;
	private float yRot;
	private float xRot;

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public float getYRot() {
		return yRot;
	}

	public float getXRot() {
		return xRot;
	}

	public void setYRot(float yRot) {
		this.yRot = yRot;
	}

	public void setXRot(float xRot) {
		this.xRot = xRot;
	}

	public void teleportTo(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * This stores the angles unchanged, while Minecraft's snapTo clamps the pitch to -90..90 and
	 * takes the yaw modulo 360.
	 */
	public void snapTo(double x, double y, double z, float yRot, float xRot) {
		teleportTo(x, y, z);
		this.yRot = yRot;
		this.xRot = xRot;
	}

	@Override
	public String toString() {
		return String.format(Locale.ROOT, "%s at %.1f, %.1f, %.1f", getClass().getSimpleName(), x, y, z);
	}
}
