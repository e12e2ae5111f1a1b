/*
 * A pop-up holding one list of options at a time. open copies the options in, sizes the box to the
 * widest text and clamps it onto the screen. render draws the title strip and one row per option.
 * mouseClicked turns a click into a row index and runs that row's callback. The menu never closes
 * after a selection, so callers' callbacks must call close.
 */
package com.example.blockfinder.architect.ui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Small pop-up list of options next to a tool button. Options close the menu themselves;
 * a click outside closes it and lets the click through.
 */
public class ToolFlyoutMenu {
    /**
     * render and mouseClicked share these heights, so changing one keeps drawing and hit-testing
     * aligned.
     */
    private static final int ROW_H = 14;
    private static final int TITLE_H = 14;

    public static class FlyoutOption {
        public final String id;
        public final String icon;
        public final String label;
        /**
         * Fixed when the option is built; it adds a check mark and a highlight but is never
         * changed by the menu.
         */
        public final boolean selected;
        public final Runnable onSelect;

        public FlyoutOption(String id, String icon, String label, boolean selected, Runnable onSelect) {
            this.id = id;
            this.icon = icon;
            this.label = label;
            this.selected = selected;
            this.onSelect = onSelect;
        }
    }

    private boolean open = false;
    private String title = "";
    private final List<FlyoutOption> options = new ArrayList<>();
    private int x, y, width, height;

    public boolean isOpen() {
        return open;
    }

    public void close() {
        open = false;
    }

    public void open(int anchorX, int anchorY, String title, List<FlyoutOption> options) {
        this.title = title;
        // The options are copied into the menu's own list, so later changes to the caller's list
        // don't affect it.
        this.options.clear();
        this.options.addAll(options);
        class_310 mc = class_310.method_1551();
        class_327 font = mc.field_1772;
        // The width is the title plus 12, or option text plus 22, whichever is larger. That 22
        // covers the 16 px check column plus a 6 px right margin.
        int w = font.method_1727(title) + 12;
        for (FlyoutOption o : options) {
            w = Math.max(w, font.method_1727(o.icon + " " + o.label) + 22);
        }
        int screenW = mc.method_22683().method_4486();
        int screenH = mc.method_22683().method_4502();
        this.width = Math.min(w, screenW - 4);
        // With 3 options the height is 14 + 3 × 14 + 3 = 59.
        this.height = TITLE_H + options.size() * ROW_H + 3;
        // The box starts at the anchor and moves left or up to end 2 px inside the screen. If it
        // is taller or wider than the screen, the outer max pins it at 2 instead.
        this.x = Math.max(2, Math.min(anchorX, screenW - width - 2));
        this.y = Math.max(2, Math.min(anchorY, screenH - height - 2));
        this.open = true;
    }

    public void render(class_332 guiGraphics, int mouseX, int mouseY, class_327 font) {
        if (!open) return;
        guiGraphics.method_25294(x, y, x + width, y + height, 0xF5181A20);
        guiGraphics.method_49601(x, y, width, height, 0xFF06B6D4);
        guiGraphics.method_51433(font, title, x + 6, y + 3, 0xFF93C5FD, false);
        guiGraphics.method_25294(x + 1, y + TITLE_H - 1, x + width - 1, y + TITLE_H, 0xFF2F3440);
        for (int i = 0; i < options.size(); i++) {
            FlyoutOption o = options.get(i);
            int ry = y + TITLE_H + i * ROW_H;
            boolean hover = mouseX >= x && mouseX < x + width && mouseY >= ry && mouseY < ry + ROW_H;
            // Hover colour takes precedence over the selected highlight.
            if (hover || o.selected) {
                guiGraphics.method_25294(x + 1, ry, x + width - 1, ry + ROW_H, hover ? 0xFF3D475B : 0xFF0E4A5C);
            }
            guiGraphics.method_51433(font, o.selected ? "✔" : "", x + 4, ry + 3, 0xFF52DE97, false);
            guiGraphics.method_51433(font, o.icon + " " + o.label, x + 16, ry + 3, o.selected ? 0xFF67E8F9 : 0xFFE2E8F0, false);
        }
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!open) return false;
        // Returning false after closing lets the caller hand the same click to whatever lies
        // underneath.
        if (mouseX < x || mouseX >= x + width || mouseY < y || mouseY >= y + height) {
            close();
            return false;
        }
        // The cast truncates toward zero, so a click in the title strip can also give 0. For
        // example, y 100 and mouseY 108 gives -6/14, which becomes 0; the mouseY check below
        // excludes it. A click in the bottom padding gives options.size() and is excluded too.
        int idx = (int) ((mouseY - y - TITLE_H) / ROW_H);
        if (mouseY >= y + TITLE_H && idx >= 0 && idx < options.size()) {
            options.get(idx).onSelect.run();
        }
        // Any click inside the box is consumed, even on the title or padding.
        return true;
    }
}
