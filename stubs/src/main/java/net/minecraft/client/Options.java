// Stand-in for Minecraft's Options: the options that the mod sets.
package net.minecraft.client;

public class Options {
	public boolean hideGui;
	private final OptionInstance<CloudStatus> cloudStatus = new OptionInstance<>(CloudStatus.FANCY);
	private final OptionInstance<Integer> fov = new OptionInstance<>(70);

	public OptionInstance<CloudStatus> cloudStatus() {
		return cloudStatus;
	}

	public OptionInstance<Integer> fov() {
		return fov;
	}
}
