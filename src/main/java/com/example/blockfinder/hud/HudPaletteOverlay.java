package com.example.blockfinder.hud;

import com.example.blockfinder.PaletteManager;
import com.example.blockfinder.screen.ThemeManager;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_332;

/** In-game strip of the active palette, top centre of the screen. */
public class HudPaletteOverlay {

    public static boolean enabled = false;

    public static void render(class_332 g, int screenWidth, int screenHeight) {
        if (!enabled || PaletteManager.activePalette.isEmpty()) return;

        // Blocks without an item (water, lava, air) have no icon; the strip stays clear of the hologram HUD at the left
        int maxSlots = Math.max(1, (screenWidth - 300) / 18);
        int count = 0;
        for (class_2248 b : PaletteManager.activePalette) {
            // Counts only blocks that have an item, up to maxSlots. Each one takes an 18 px slot.
            if (b.method_8389() != class_1802.field_8162 && count < maxSlots) count++;
        }
        if (count == 0) return;

        ThemeManager.Theme t = ThemeManager.getCurrentTheme();
        int x = (screenWidth - count * 18) / 2;
        int y = 4;
        g.method_25294(x - 3, y - 2, x + count * 18 + 1, y + 18, t.panelFillColor);
        g.method_25294(x - 3, y + 18, x + count * 18 + 1, y + 19, t.accentColor);

        int i = 0;
        for (class_2248 b : PaletteManager.activePalette) {
            if (i >= count) break;
            // The same blocks must be skipped here as in the counting loop, or the icons would not
            // fill the strip that was sized for them.
            if (b.method_8389() == class_1802.field_8162) continue;
            g.method_51427(new class_1799(b), x + i * 18, y);
            i++;
        }
    }
}
