package de.selsavo.stipple.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.selsavo.stipple.Stipple;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Persists the chosen settings (depth of field, lighting, focus mode, focus smoothing) to
 * stipple.json in the game's config dir. Loaded on startup, saved on every change.
 */
public final class StippleConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("stipple.json");

    /**
     * Field initializers are the defaults. Gson builds the object through the private no-arg
     * constructor, so keys missing from the file keep them.
     */
    private boolean depthOfField = true;
    private boolean lighting = true;
    private int focusMode = 0;            // 0 Autofokus · 1 Mini · 2 PleinAir · 3 Galerie
    private float focusTau = 0.3f;

    private StippleConfig() {}

    /** Loads the saved settings into PointillismPass. Missing or unreadable file = defaults stay. */
    public static void load() {
        if (!Files.exists(PATH)) {
            // Writes the current PointillismPass values as the defaults.
            save(); // first start: write the current defaults
            return;
        }
        // Values are applied only after a full parse, so a broken file leaves every setting
        // untouched.
        try (Reader r = Files.newBufferedReader(PATH)) {
            StippleConfig c = GSON.fromJson(r, StippleConfig.class);
            // fromJson returns null for an empty file; nothing changes then.
            if (c != null) {
                PointillismPass.dofEnabled = c.depthOfField;
                PointillismPass.lightingEnabled = c.lighting;
                // floorMod maps any stored mode into 0..3, e.g. -1 → 3 and 5 → 1.
                StippleClient.setFocusMode(Math.floorMod(c.focusMode, StippleClient.FOCUS_NAMES.length));
                // Clamped to 0.02..2.0, a wider range than the 0.05..1.5 the keys allow.
                PointillismPass.focusTau = Math.max(0.02f, Math.min(2.0f, c.focusTau));
            }
        } catch (Exception e) {
            Stipple.LOGGER.warn("Stipple: config/stipple.json nicht lesbar ({}) — nutze Defaults", e.toString());
        }
    }

    /**
     * Only these four settings persist. Warmth, shadow tint and debug mode start from their
     * initializers on each launch. Errors are logged, not thrown, so a failed write never
     * interrupts key handling.
     */
    public static void save() {
        StippleConfig c = new StippleConfig();
        c.depthOfField = PointillismPass.dofEnabled;
        c.lighting = PointillismPass.lightingEnabled;
        c.focusMode = PointillismPass.focusMode;
        c.focusTau = PointillismPass.focusTau;
        try {
            Files.createDirectories(PATH.getParent());
            try (Writer w = Files.newBufferedWriter(PATH)) {
                GSON.toJson(c, w);
            }
        } catch (Exception e) {
            Stipple.LOGGER.warn("Stipple: config/stipple.json nicht schreibbar ({})", e.toString());
        }
    }
}
