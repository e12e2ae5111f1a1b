/*
 * Draws a flat button whose colours come from the current ThemeManager theme, or from a
 * bright/dark pair given to setCustomColor, with fixed greys whenever field_22763 is false. The
 * render override picks fill, border and text colour from that state and the hover test, draws the
 * box and its outline, then the label. With an item icon set, the label sits to the icon's right;
 * without one, it is centred and trimmed to the width when it does not fit. setIcon and
 * setCustomColor only store values that the next render reads.
 */
package com.example.blockfinder.screen;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;

/** Flat button in the current theme's colours (works down to 12x14 with one glyph). */
public class StudioButton extends class_4185 {

    private class_1799 icon = null;
    private boolean hasCustomColor = false;
    private int customBright;
    private int customDark;

    public StudioButton(int x, int y, int width, int height, class_2561 message, class_4185.class_4241 onPress) {
        super(x, y, width, height, message, onPress, class_4185.field_40754);
    }

    /** Item icon drawn at the left, the label beside it. */
    public void setIcon(class_1799 stack) {
        this.icon = stack;
    }

    /** Overrides the theme colours: bright = border/hover, dark = idle. */
    public void setCustomColor(int bright, int dark) {
        this.hasCustomColor = true;
        this.customBright = bright;
        this.customDark = dark;
    }

    @Override
    public void method_48579(class_332 g, int mouseX, int mouseY, float delta) {
        ThemeManager.Theme t = ThemeManager.getCurrentTheme();
        int x = method_46426();
        int y = method_46427();
        int w = method_25368();
        int h = method_25364();
        // The hover test runs only when field_22763 is true, so the grey look never gets hover
        // colours. The bounds are half-open: x <= mouseX < x + w.
        boolean hovered = field_22763 && mouseX >= x && mouseY >= y && mouseX < x + w && mouseY < y + h;

        int fill, border, textColor;
        if (!field_22763) {
            fill = 0xFF1A1A1E;
            border = 0xFF3A3A44;
            textColor = 0xFF777777;
        } else if (hasCustomColor) {
            // Keeps the RGB of the chosen colour and replaces its alpha with 0x50, giving a
            // translucent tint, e.g. dark 0xFF3366AA becomes 0x503366AA. The border keeps the
            // opaque colour.
            fill = (hovered ? customBright : customDark) & 0x00FFFFFF | 0x50000000;
            border = hovered ? customBright : customDark;
            textColor = hovered ? 0xFFFFFFFF : customBright;
        } else {
            fill = hovered ? t.frameBorderColor : t.panelFillColor;
            border = hovered ? t.accentColor : t.panelBorderColor;
            textColor = hovered ? 0xFFFFFFFF : 0xFFDDE6F0;
        }
        g.method_25294(x, y, x + w, y + h, fill);
        g.method_49601(x, y, w, h, border);

        class_327 font = class_310.method_1551().field_1772;
        class_2561 message = method_25369();
        // Centres an 8-pixel text line: h = 20 gives y + 6, and h = 14 gives y + 3.
        int textY = y + (h - 8) / 2;
        if (icon != null) {
            // The 16-pixel icon is centred vertically 3 pixels in from the left. The label starts
            // at x + 22 and is trimmed to w - 26, so a 100-wide button leaves 74 pixels for text.
            g.method_51427(icon, x + 3, y + (h - 16) / 2);
            g.method_25303(font, font.method_27523(message.getString(), w - 26), x + 22, textY, textColor);
        } else if (font.method_27525(message) > w - 4) {
            g.method_25300(font, font.method_27523(message.getString(), w - 4), x + w / 2, textY, textColor);
        } else {
            g.method_27534(font, message, x + w / 2, textY, textColor);
        }
    }
}
