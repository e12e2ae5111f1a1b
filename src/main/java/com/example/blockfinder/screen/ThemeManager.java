/*
 * Holds the selectable colour palettes and the single active one, and keeps that choice in a small
 * pretty-printed JSON file. init resolves the file under a config directory and loads it.
 * setCurrentTheme and cycleTheme change the shared static theme and then call save, which writes a
 * sibling .tmp file and moves it over the real one. All state is static, so every caller of
 * getCurrentTheme sees the same palette.
 */
package com.example.blockfinder.screen;

public class ThemeManager {

    // =========================================================================
    // ENUM DE TEMAS
    // =========================================================================
    public enum Theme {
        /**
         * Each constant passes a translation key and then eleven ints, bound by position to the
         * constructor parameters. Inserting or reordering one value shifts every later colour into
         * the wrong field. Declaration order is also the order cycleTheme steps through.
         */
        BLUEPRINT(
                "gui.blockfinder.theme.blueprint",
                0xFF101926, 0x102A4363, 0x253B5D88, 0xFF2F5480, 0xFF00E5FF, 0xEE0E1826,
                0xFF254870, 0xFF0B131E, 0xFF1C314A, 0x6000E5FF, 0xFFFFB000
        ),
        OBSIDIAN_DARK(
                "gui.blockfinder.theme.obsidian",
                0xFF0C0C10, 0x1522222B, 0x30353545, 0xFF4A4E69, 0xFFFFB000, 0xEE14141A,
                0xFF353745, 0xFF08080C, 0xFF222430, 0x60FFB000, 0xFF00E5FF
        ),
        BOTANIST_EMERALD(
                "gui.blockfinder.theme.botanist",
                0xFF0B1710, 0x101D3022, 0x252B4D36, 0xFF2E5E3D, 0xFF50E3C2, 0xEE0F2116,
                0xFF244830, 0xFF07120C, 0xFF1B3825, 0x6050E3C2, 0xFFFFD700
        ),
        NETHERITE_VIOLET(
                "gui.blockfinder.theme.violet",
                0xFF130B1C, 0x15231633, 0x253E265A, 0xFF582A82, 0xFFE056FD, 0xEE1B0E28,
                0xFF451F68, 0xFF0D0614, 0xFF2A1442, 0x60E056FD, 0xFF74B9FF
        );

        public final String translationKey;
        public final int bgFillColor;
        public final int gridLineColor;
        public final int gridMajorColor;
        public final int frameBorderColor;
        public final int accentColor;
        public final int panelFillColor;
        public final int panelBorderColor;
        public final int slotBgColor;
        public final int slotBorderColor;
        public final int hoverGlowColor;
        public final int targetHighlightColor;

        Theme(String key, int bgFillColor, int gridLineColor, int gridMajorColor, int frameBorderColor, int accentColor,
              int panelFillColor, int panelBorderColor, int slotBgColor, int slotBorderColor, int hoverGlowColor, int targetHighlightColor) {
            this.translationKey = key;
            this.bgFillColor = bgFillColor;
            this.gridLineColor = gridLineColor;
            this.gridMajorColor = gridMajorColor;
            this.frameBorderColor = frameBorderColor;
            this.accentColor = accentColor;
            this.panelFillColor = panelFillColor;
            this.panelBorderColor = panelBorderColor;
            this.slotBgColor = slotBgColor;
            this.slotBorderColor = slotBorderColor;
            this.hoverGlowColor = hoverGlowColor;
            this.targetHighlightColor = targetHighlightColor;
        }
    }

    // =========================================================================
    // ESTADOS & CONFIGURACION JSON
    // =========================================================================
    private static class ThemeConfig {
        /**
         * The theme is stored by its constant name, so renaming a constant makes older files keep
         * whatever theme is already active when they are loaded.
         */
        public String currentTheme = Theme.BLUEPRINT.name();
    }

    private static final com.google.gson.Gson GSON = new com.google.gson.GsonBuilder().setPrettyPrinting().create();
    private static java.io.File configFile;
    private static Theme currentTheme = Theme.BLUEPRINT;

    public static void init() {
        // A folder named config under the directory from field_1697 is created, with any parents,
        // if it does not exist.
        java.io.File configDir = new java.io.File(net.minecraft.class_310.method_1551().field_1697, "config");
        if (!configDir.exists()) configDir.mkdirs();
        configFile = new java.io.File(configDir, "blockfinder_theme.json");
        // If the file exists and parses, loading here replaces currentTheme with the stored value.
        load();
    }

    public static Theme getCurrentTheme() {
        return currentTheme;
    }

    public static void setCurrentTheme(Theme theme) {
        // A null argument is ignored, leaving both the active theme and the file untouched.
        if (theme != null) {
            currentTheme = theme;
            save();
        }
    }

    public static void cycleTheme() {
        Theme[] values = Theme.values();
        // Wraps from the last constant to the first: NETHERITE_VIOLET has ordinal 3, and (3 + 1) %
        // 4 = 0 gives BLUEPRINT.
        currentTheme = values[(currentTheme.ordinal() + 1) % values.length];
        save();
    }

    public static void save() {
        // If init has not run yet it runs here, and because init calls load, a readable stored
        // theme replaces currentTheme before it is written.
        if (configFile == null) init();
        if (configFile == null) return;

        // Writing to a .tmp sibling first means the real file is only replaced once the JSON has
        // been fully written.
        java.io.File tempFile = new java.io.File(configFile.getParentFile(), configFile.getName() + ".tmp");
        try {
            ThemeConfig cfg = new ThemeConfig();
            cfg.currentTheme = currentTheme.name();

            try (java.io.Writer writer = new java.io.OutputStreamWriter(new java.io.FileOutputStream(tempFile), java.nio.charset.StandardCharsets.UTF_8)) {
                GSON.toJson(cfg, writer);
            }

            try {
                java.nio.file.Files.move(tempFile.toPath(), configFile.toPath(),
                        java.nio.file.StandardCopyOption.ATOMIC_MOVE,
                        java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            } catch (java.nio.file.AtomicMoveNotSupportedException e) {
                // Some file systems reject ATOMIC_MOVE; this fallback still replaces the file, but
                // without the atomic guarantee.
                java.nio.file.Files.move(tempFile.toPath(), configFile.toPath(),
                        java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception e) {
            // Any write or move failure is swallowed after the leftover .tmp file is removed, so
            // the theme in memory stays changed even though nothing was saved.
            try {
                tempFile.delete();
            } catch (Exception ignored) {}
        }
    }

    public static void load() {
        if (configFile == null || !configFile.exists()) return;
        try (java.io.Reader reader = new java.io.InputStreamReader(new java.io.FileInputStream(configFile), java.nio.charset.StandardCharsets.UTF_8)) {
            ThemeConfig cfg = GSON.fromJson(reader, ThemeConfig.class);
            // Gson returns null for an empty file, and that case keeps the current theme.
            if (cfg != null && cfg.currentTheme != null) {
                try {
                    // valueOf throws for a name that matches no constant, and the catch keeps the
                    // existing theme.
                    currentTheme = Theme.valueOf(cfg.currentTheme);
                } catch (Exception ignored) {}
            }
        } catch (Exception e) {
            // Ignore
        }
    }
}
