/*
 * A widget that draws its own background, border and centred label, shrunk to fit when too wide. A
 * left click runs onPress and a right click runs the optional consumer. The active flag only
 * changes colours. While hovered, it rebuilds its tooltip from the supplier every frame, replacing
 * the one given to the constructor.
 */
package com.example.blockfinder.architect.ui;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_5250;
import net.minecraft.class_6382;
import net.minecraft.class_7919;

/**
 * Dark CAD-style glyph button: left click presses, right click has its own action,
 * an "active" accent for toggles and an optional tooltip rebuilt on hover.
 */
public class CadIconButton extends class_339 {
    /**
     * Must not be null, since every left click inside the button calls it.
     */
    private final Consumer<CadIconButton> onPress;
    /**
     * When null, right clicks return false so the screen can pass them on.
     */
    private Consumer<CadIconButton> onRightClick;
    private Supplier<List<class_2561>> dynamicTooltip;
    private boolean activeState = false;

    public CadIconButton(int x, int y, int width, int height, String label, class_2561 tooltip, Consumer<CadIconButton> onPress) {
        super(x, y, width, height, class_2561.method_43470(label));
        this.onPress = onPress;
        if (tooltip != null) this.method_47400(class_7919.method_47407(tooltip));
    }

    public void setOnRightClick(Consumer<CadIconButton> onRightClick) {
        this.onRightClick = onRightClick;
    }

    public void setActiveState(boolean activeState) {
        this.activeState = activeState;
    }

    public void setDynamicTooltip(Supplier<List<class_2561>> dynamicTooltip) {
        this.dynamicTooltip = dynamicTooltip;
    }

    private boolean isOver(double mouseX, double mouseY) {
        // The bounds are half-open: with x 10 and width 20, points 10 to 29 are inside and 30 is
        // not.
        return mouseX >= method_46426() && mouseX < method_46426() + method_25368() && mouseY >= method_46427() && mouseY < method_46427() + method_25364();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Both field_22763 and field_22764 must be set and the pointer must be inside; otherwise
        // the click is not consumed.
        if (!this.field_22763 || !this.field_22764 || !isOver(mouseX, mouseY)) return false;
        if (button == 0) {
            onPress.accept(this);
            return true;
        }
        if (button == 1 && onRightClick != null) {
            onRightClick.accept(this);
            return true;
        }
        // Other mouse buttons, and a right click with no handler, fall through unconsumed.
        return false;
    }

    @Override
    protected void method_48579(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        int x = method_46426(), y = method_46427(), w = method_25368(), h = method_25364();
        boolean hovered = isOver(mouseX, mouseY);
        // The active colour wins over the hover colour.
        int bg = activeState ? 0xFF0E4A5C : (hovered ? 0xFF3D475B : 0xFF242A38);
        guiGraphics.method_25294(x, y, x + w, y + h, bg);
        guiGraphics.method_49601(x, y, w, h, activeState || hovered ? 0xFF06B6D4 : 0xFF2F3440);

        class_327 font = class_310.method_1551().field_1772;
        String label = this.method_25369().getString();
        int tw = font.method_1727(label);
        // A label wider than the width minus a 4 px margin is scaled down, but never below half.
        // For example, width 20 and text 24 gives 16/24, about 0.67, while text 40 stops at 0.5.
        float scale = tw > w - 4 ? Math.max(0.5f, (w - 4) / (float) tw) : 1.0f;
        // The push here and the pop after drawing must stay paired, or the translation and scale
        // would leak into everything drawn later.
        guiGraphics.method_51448().method_22903();
        // The translation is applied before the scale, so the centring offsets use the scaled text
        // width and the scaled 8 px line height in unscaled pixels.
        guiGraphics.method_51448().method_46416(x + (w - tw * scale) / 2.0f, y + (h - 8 * scale) / 2.0f + 0.5f, 0.0f);
        guiGraphics.method_51448().method_22905(scale, scale, 1.0f);
        guiGraphics.method_51433(font, label, 0, 0, activeState ? 0xFF67E8F9 : (this.field_22763 ? 0xFFE2E8F0 : 0xFF5B6475), false);
        guiGraphics.method_51448().method_22909();

        // Multi-line tooltip rebuilt while hovered
        if (hovered && dynamicTooltip != null) {
            // Lines are joined with a newline between them but not after the last; an empty list
            // gives empty text. The tooltip set here stays in place after hovering ends.
            class_5250 text = class_2561.method_43473();
            List<class_2561> lines = dynamicTooltip.get();
            for (int i = 0; i < lines.size(); i++) {
                if (i > 0) text.method_27693("\n");
                text.method_10852(lines.get(i));
            }
            this.method_47400(class_7919.method_47407(text));
        }
    }

    @Override
    protected void method_47399(class_6382 builder) {
    }
}
