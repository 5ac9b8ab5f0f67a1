/*
 * Client startup registers six unbound key mappings and a /stipple command, applies the saved
 * settings through StippleConfig.load, and then polls the keys at the end of each client tick. The
 * toggle and focus handlers change PointillismPass's public statics, which the next rendered frame
 * picks up, then save the whole config at once and show a short overlay message.
 */
package de.selsavo.stipple.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * Client entrypoint: registers the keybinds and the /stipple command, loads the saved settings
 * and handles the keys every client tick.
 */
public class StippleClient implements ClientModInitializer {

    private static KeyMapping dofKey, lightKey;
    private static KeyMapping focusModeKey;
    private static KeyMapping focusSlowerKey, focusFasterKey;
    private static KeyMapping openSettingsKey;

    /** Autofocus smoothing time: changed by ±0.05 s per key press, rounded and clamped to 0.05..1.5 s. */
    private static final float FOCUS_TAU_MIN = 0.05f;
    private static final float FOCUS_TAU_MAX = 1.5f;
    private static final float FOCUS_TAU_STEP = 0.05f;

    /** Focus-mode cycle: Auto follows the screen center, the others are fixed presets. */
    static final String[] FOCUS_NAMES = {"Auto", "Miniature", "Plein Air", "Galerie"};
    /**
     * Indexed by focus mode in parallel with FOCUS_NAMES; setFocusMode copies entry m of both
     * arrays, so all three arrays need the same length.
     */
    private static final float[] FOCUS_DIST = {6.0f, 3.5f, 5.5f, 6.5f};
    private static final float[] FOCUS_STR = {1.0f, 1.0f, 1.0f, 0.7f};

    @Override
    public void onInitializeClient() {
        AutoVerify.init();
        dofKey = reg("dof");
        lightKey = reg("light");
        focusModeKey = reg("focus_mode");
        focusSlowerKey = reg("focus_slower");
        focusFasterKey = reg("focus_faster");
        openSettingsKey = reg("open_settings");
        // restore the last saved settings
        StippleConfig.load();

        // /stipple opens the settings screen
        ClientCommandRegistrationCallback.EVENT.register(
                (dispatcher, registryAccess) -> dispatcher.register(
                        LiteralArgumentBuilder.<FabricClientCommandSource>literal("stipple").executes(ctx -> {
                            Minecraft mc = ctx.getSource().getClient();
                            // mc.execute hands the screen change to the client's task queue
                            // instead of switching screens inside command execution.
                            mc.execute(() -> mc.setScreen(new StippleSettingsScreen(null)));
                            return 1;
                        })
                )
        );

        ClientTickEvents.END_CLIENT_TICK.register(this::onTick);
    }

    private static KeyMapping reg(String name) {
        // unbound by default, listed under the Misc category
        return KeyMappingHelper.registerKeyMapping(
                new KeyMapping("key.stipple." + name,
                        InputConstants.Type.KEYSYM,
                        InputConstants.UNKNOWN.getValue(),
                        KeyMapping.Category.MISC));
    }

    /** Sets the focus mode together with its preset distance and strength. */
    public static void setFocusMode(int m) {
        // m must be in 0..3, since it indexes the preset arrays; both callers pass a value reduced
        // modulo FOCUS_NAMES.length.
        PointillismPass.focusMode = m;
        PointillismPass.dofFocusFallback = FOCUS_DIST[m];
        PointillismPass.dofStrength = FOCUS_STR[m];
    }

    private void onTick(Minecraft client) {
        // consumeClick succeeds once per queued press, so each while loop applies every press made
        // since the last tick, not just one.
        while (openSettingsKey.consumeClick()) {
            // The current screen is passed along, unlike the /stipple command, which passes null.
            client.setScreen(new StippleSettingsScreen(client.screen));
        }
        while (dofKey.consumeClick()) {
            PointillismPass.dofEnabled = !PointillismPass.dofEnabled;
            StippleConfig.save();
            say(client, "DoF: " + onOff(PointillismPass.dofEnabled));
        }
        while (lightKey.consumeClick()) {
            PointillismPass.lightingEnabled = !PointillismPass.lightingEnabled;
            StippleConfig.save();
            say(client, "Licht: " + onOff(PointillismPass.lightingEnabled));
        }
        while (focusModeKey.consumeClick()) {
            // Cycles through the modes 0→1→2→3→0 and applies each mode's preset distance and
            // strength.
            setFocusMode((PointillismPass.focusMode + 1) % FOCUS_NAMES.length);
            StippleConfig.save();
            say(client, "Fokus: " + FOCUS_NAMES[PointillismPass.focusMode]);
        }
        while (focusSlowerKey.consumeClick()) adjustFocusTau(client, FOCUS_TAU_STEP);
        while (focusFasterKey.consumeClick()) adjustFocusTau(client, -FOCUS_TAU_STEP);
    }

    private static void adjustFocusTau(Minecraft client, float delta) {
        // round to the step size, then clamp to min/max
        float tau = Math.round((PointillismPass.focusTau + delta) / FOCUS_TAU_STEP) * FOCUS_TAU_STEP;
        PointillismPass.focusTau = Math.max(FOCUS_TAU_MIN, Math.min(FOCUS_TAU_MAX, tau));
        StippleConfig.save();
        say(client, String.format("Fokus-Traegheit: %.2f s", PointillismPass.focusTau));
    }

    private static String onOff(boolean b) { return b ? "an" : "aus"; }

    private static void say(Minecraft client, String text) {
        // The overlay message needs a player, so it is skipped when none exists; the setting
        // change and save have already happened.
        if (client.player != null) {
            client.player.sendOverlayMessage(Component.literal(text));
        }
    }
}
