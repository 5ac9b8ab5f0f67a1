/*
 * Builds the in-game settings screen for the stipple effects. Each widget starts from the current
 * static value in PointillismPass, writes any change straight back and then calls
 * StippleConfig.save(), so every toggle is persisted at once rather than when the screen closes.
 * init stacks the widgets in one 200-pixel column, and onClose hands control back to the screen
 * that opened this one.
 */
package de.selsavo.stipple.client;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * In-game settings panel for focus mode, depth of field and lighting.
 */
public class StippleSettingsScreen extends Screen {

    /**
     * Screen to return to when this one closes; supplied by whoever opens the settings.
     */
    private final Screen parent;

    public StippleSettingsScreen(Screen parent) {
        super(Component.translatable("stipple.settings.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Subtracting half the 200-pixel widget width centres the column, so a width of 400 gives
        // x = 100, and the stack starts a quarter of the way down.
        int x = this.width / 2 - 100;
        int y = this.height / 4;

        // ── Focus mode cycle button ───────────────────────────────────────────
        this.addRenderableWidget(
            CycleButton.builder(
                    (Integer m) -> Component.literal(StippleClient.FOCUS_NAMES[m]),
                    () -> PointillismPass.focusMode)
                .withValues(0, 1, 2, 3)
                .create(x, y, 200, 20,
                    Component.translatable("stipple.option.focus_mode"),
                    (btn, val) -> { StippleClient.setFocusMode(val); StippleConfig.save(); })
        );
        // The cycle values 0 to 3 index StippleClient.FOCUS_NAMES, so that array needs at least
        // four entries; the step of 28 is the 20-pixel button plus an 8-pixel gap.
        y += 28;

        this.addRenderableWidget(Checkbox.builder(Component.translatable("stipple.option.dof"), this.font)
            .pos(x, y)
            .selected(PointillismPass.dofEnabled)
            .onValueChange((cb, v) -> { PointillismPass.dofEnabled = v; StippleConfig.save(); })
            .build());
        y += 24;

        this.addRenderableWidget(Checkbox.builder(Component.translatable("stipple.option.light"), this.font)
            .pos(x, y)
            .selected(PointillismPass.lightingEnabled)
            .onValueChange((cb, v) -> { PointillismPass.lightingEnabled = v; StippleConfig.save(); })
            .build());
        // A wider gap of 32 sets the Done button apart from the option widgets.
        y += 32;

        // ── Done button ───────────────────────────────────────────────────────
        this.addRenderableWidget(
            Button.builder(Component.translatable("gui.done"), (btn) -> this.onClose())
                .bounds(x, y, 200, 20)
                .build()
        );
    }

    @Override
    public void onClose() {
        this.minecraft.setScreen(this.parent);
    }
}
