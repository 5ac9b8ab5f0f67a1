// Stand-in for Minecraft's AbstractWidget: a labelled widget that a click presses.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
	protected Component message;

	public Component getMessage() {
		return message;
	}

	/** What a click on the widget does. */
	public abstract void onPress();

	@Override
	public String toString() {
		return "[" + getMessage().getString() + "]";
	}
}
