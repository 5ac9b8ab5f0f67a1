// Stand-in for Minecraft's CycleButton: a click moves to the next value and calls its OnValueChange;
// the label reads "<caption>: <value>". Its builder is the button itself.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
	private final Function<T, Component> valueText;
	private T value;
	private List<T> values;
	private OnValueChange<T> onValueChange;

	private CycleButton(Function<T, Component> valueText, T value) {
		this.valueText = valueText;
		this.value = value;
	}

	public static <T> CycleButton<T> builder(Function<T, Component> valueText, Supplier<T> initialValue) {
		return new CycleButton<>(valueText, initialValue.get());
	}

	@SafeVarargs
	public final CycleButton<T> withValues(T... values) {
		this.values = List.of(values);
		return this;
	}

	/**
	 * Position and size are ignored here, while Minecraft lays the button out at them.
	 */
	public CycleButton<T> create(int x, int y, int width, int height, Component caption, OnValueChange<T> onValueChange) {
		this.message = caption;
		this.onValueChange = onValueChange;
		return this;
	}

	@Override
	public Component getMessage() {
		return Component.literal(message.getString() + ": " + valueText.apply(value).getString());
	}

	@Override
	public void onPress() {
		// This always steps forward, while Minecraft's CycleButton steps backward when Shift is
		// held.
		value = values.get((values.indexOf(value) + 1) % values.size());
		onValueChange.onValueChange(this, value);
	}

	public interface OnValueChange<T> {
		void onValueChange(CycleButton<T> button, T value);
	}
}
