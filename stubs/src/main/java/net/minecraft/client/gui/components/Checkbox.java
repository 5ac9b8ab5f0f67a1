// Stand-in for Minecraft's Checkbox: a click flips it and calls onValueChange with the new value.
// Its builder is the checkbox itself.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class Checkbox extends AbstractWidget {
	private boolean selected;
	private OnValueChange onValueChange = (checkbox, value) -> {
	};

	public static Checkbox builder(Component message, Font font) {
		Checkbox checkbox = new Checkbox();
		checkbox.message = message;
		return checkbox;
	}

	/**
	 * pos ignores x and y here, while Minecraft's Checkbox builder places the checkbox at them.
	 */
	public Checkbox pos(int x, int y) {
		return this;
	}

	public Checkbox selected(boolean selected) {
		this.selected = selected;
		return this;
	}

	public Checkbox onValueChange(OnValueChange onValueChange) {
		this.onValueChange = onValueChange;
		return this;
	}

	public Checkbox build() {
		return this;
	}

	@Override
	public void onPress() {
		selected = !selected;
		onValueChange.onValueChange(this, selected);
	}

	@Override
	public String toString() {
		return (selected ? "[x] " : "[ ] ") + message.getString();
	}

	public interface OnValueChange {
		void onValueChange(Checkbox checkbox, boolean value);
	}
}
