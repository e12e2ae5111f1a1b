package com.example.blockfinder.screen;

import java.util.LinkedHashMap;
import java.util.Map;

public class LayoutManager {

    // =========================================================================
    // RECTANGULOS
    // =========================================================================
    public static class ElementRect {
        public int x, y, w, h;
        // The caller's defaults this rect was built from; null once moved/resized or loaded from disk
        private transient int[] defaults;

        public ElementRect(int x, int y, int w, int h) {
            set(x, y, w, h);
        }

        private ElementRect() {} // Gson

        private void set(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }

        private boolean isAt(int[] d) {
            return x == d[0] && y == d[1] && w == d[2] && h == d[3];
        }

        public boolean contains(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }

        /** The 10x10 handle drawn at the bottom-right corner. */
        public boolean containsResizeHandle(double mx, double my) {
            return mx >= x + w - 10 && mx < x + w && my >= y + h - 10 && my < y + h;
        }
    }

    public static boolean isDesignMode = false;

    private static final Map<String, ElementRect> RECTS = new LinkedHashMap<>();
    private static final String FILE_NAME = "blockfinder_layout.json";
    private static final com.google.gson.Gson GSON = new com.google.gson.GsonBuilder().setPrettyPrinting().create();

    /**
     * The rect for a key. Always the same instance, so a drag that changes it sticks.
     * Until it is moved it follows the caller's defaults (which depend on the window size).
     */
    public static ElementRect get(String key, int defX, int defY, int defW, int defH) {
        int[] d = {defX, defY, defW, defH};
        ElementRect r = RECTS.get(key);
        if (r == null) {
            r = new ElementRect(defX, defY, defW, defH);
            r.defaults = d;
            RECTS.put(key, r);
        } else if (r.defaults != null) {
            if (r.isAt(r.defaults)) {
                r.set(defX, defY, defW, defH);
                r.defaults = d;
            } else {
                r.defaults = null; // moved by the user: kept from now on
            }
        }
        return r;
    }

    // =========================================================================
    // CONFIGURACION JSON (config/blockfinder_layout.json)
    // =========================================================================
    public static void init() {
        java.io.File configFile = com.example.blockfinder.PaletteManager.getConfigFile(FILE_NAME);
        if (!configFile.exists()) return;
        try (java.io.Reader reader = new java.io.InputStreamReader(new java.io.FileInputStream(configFile), java.nio.charset.StandardCharsets.UTF_8)) {
            Map<String, ElementRect> loaded = GSON.fromJson(reader, new com.google.gson.reflect.TypeToken<LinkedHashMap<String, ElementRect>>() {}.getType());
            if (loaded == null) return;
            RECTS.clear();
            for (Map.Entry<String, ElementRect> e : loaded.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) RECTS.put(e.getKey(), e.getValue());
            }
        } catch (Exception e) {
            // Ignore
        }
    }

    /** Writes every rect the user has moved or resized. */
    public static void save() {
        Map<String, ElementRect> custom = new LinkedHashMap<>();
        for (Map.Entry<String, ElementRect> e : RECTS.entrySet()) {
            ElementRect r = e.getValue();
            if (r.defaults != null && !r.isAt(r.defaults)) r.defaults = null;
            if (r.defaults == null) custom.put(e.getKey(), r);
        }

        com.example.blockfinder.PaletteManager.writeConfig(FILE_NAME, custom);
    }

    /** Forgets every custom rect: the next get(...) returns the caller's defaults. */
    public static void resetDefaults() {
        RECTS.clear();
        save();
    }
}
