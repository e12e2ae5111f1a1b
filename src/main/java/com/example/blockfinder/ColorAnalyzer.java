package com.example.blockfinder;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_3620;
import net.minecraft.class_7923;

public class ColorAnalyzer {

    // Representative colour of every searchable block, in registry order
    public static final Map<class_2248, Color> BLOCK_COLOR_CACHE = new LinkedHashMap<>();
    private static boolean cacheAttempted = false;

    /** Fills the cache once a world is loaded; a single attempt, so an empty result is not retried every tick. */
    public static void buildColorCache() {
        if (cacheAttempted) return;
        cacheAttempted = true;

        for (class_2248 block : class_7923.field_41175) {
            // Only blocks with an item form can be shown as a slot (this also skips air)
            if (block.method_8389() == class_1802.field_8162) continue;
            class_3620 mapColor = block.method_26403();
            if (mapColor == null) continue;
            BLOCK_COLOR_CACHE.put(block, new Color(mapColor.field_16011));
        }
    }

    // =========================================================================
    // ARMONIAS
    // =========================================================================
    public static Color[] getAnalogousColors(Color base) {
        return new Color[] { rotateHue(base, -30f), rotateHue(base, 30f) };
    }

    public static Color getComplementaryColor(Color base) {
        return rotateHue(base, 180f);
    }

    public static Color[] getTriadicColors(Color base) {
        return new Color[] { rotateHue(base, 120f), rotateHue(base, 240f) };
    }

    public static Color[] getSplitComplementaryColors(Color base) {
        return new Color[] { rotateHue(base, 150f), rotateHue(base, 210f) };
    }

    /** Same hue: a darker shade and a lighter tint. */
    public static Color[] getMonochromaticVariations(Color base) {
        float[] hsb = Color.RGBtoHSB(base.getRed(), base.getGreen(), base.getBlue(), null);
        Color darker = new Color(Color.HSBtoRGB(hsb[0], hsb[1], hsb[2] * 0.55f));
        Color lighter = new Color(Color.HSBtoRGB(hsb[0], hsb[1] * 0.6f, hsb[2] + (1f - hsb[2]) * 0.5f));
        return new Color[] { darker, lighter };
    }

    /** {@code steps} colours between the two, endpoints excluded. */
    public static Color[] getGradientColors(Color from, Color to, int steps) {
        Color[] result = new Color[Math.max(0, steps)];
        for (int i = 0; i < result.length; i++) {
            float t = (i + 1) / (float) (steps + 1);
            result[i] = new Color(
                    Math.round(from.getRed() + (to.getRed() - from.getRed()) * t),
                    Math.round(from.getGreen() + (to.getGreen() - from.getGreen()) * t),
                    Math.round(from.getBlue() + (to.getBlue() - from.getBlue()) * t));
        }
        return result;
    }

    /** Distance in HSB space; hue wraps around and counts less for greyish or dark colours. */
    public static float hsbDistance(Color a, Color b) {
        float[] ha = Color.RGBtoHSB(a.getRed(), a.getGreen(), a.getBlue(), null);
        float[] hb = Color.RGBtoHSB(b.getRed(), b.getGreen(), b.getBlue(), null);

        float dh = Math.abs(ha[0] - hb[0]);
        dh = Math.min(dh, 1f - dh) * 2f; // 0..1
        float hueWeight = Math.min(ha[1], hb[1]) * Math.min(ha[2], hb[2]);
        float ds = ha[1] - hb[1];
        float db = ha[2] - hb[2];
        return (float) Math.sqrt(dh * dh * hueWeight * 2f + ds * ds + db * db);
    }

    private static Color rotateHue(Color c, float degrees) {
        float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
        float h = (hsb[0] + degrees / 360f) % 1f;
        if (h < 0) h += 1f;
        return new Color(Color.HSBtoRGB(h, hsb[1], hsb[2]));
    }
}
