/*
 * Shows a centred modal with one button for each of six harmony modes, marks the mode passed in as
 * current, and adds a close button. Picking a row hands its index to onSelectHarmony and then runs
 * onClose. HARMONY_KEYS and DESC_KEYS are parallel arrays indexed by mode. render repeats the row
 * geometry from init to decide which description tooltip to show.
 */
package com.example.blockfinder.screen.modal;

import com.example.blockfinder.architect.ui.ArchitectModal;
import com.example.blockfinder.screen.StudioButton;
import com.example.blockfinder.screen.ThemeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import org.lwjgl.glfw.GLFW;

public class HarmonyPickerModal implements ArchitectModal {

    /**
     * Position matters: a key's index is the value sent to onSelectHarmony and compared with
     * currentHarmonyIndex, and DESC_KEYS must keep the same order.
     */
    public static final String[] HARMONY_KEYS = {
            "gui.blockfinder.harmony.similar",
            "gui.blockfinder.harmony.analogous",
            "gui.blockfinder.harmony.complementary",
            "gui.blockfinder.harmony.triadic",
            "gui.blockfinder.harmony.split_comp",
            "gui.blockfinder.harmony.mono"
    };

    private static final String[] DESC_KEYS = {
            "gui.blockfinder.harmony.desc.similar",
            "gui.blockfinder.harmony.desc.analogous",
            "gui.blockfinder.harmony.desc.complementary",
            "gui.blockfinder.harmony.desc.triadic",
            "gui.blockfinder.harmony.desc.split_comp",
            "gui.blockfinder.harmony.desc.mono"
    };

    private final int currentHarmonyIndex;
    private final IntConsumer onSelectHarmony;
    private final Runnable onClose;
    private final List<StudioButton> buttons = new ArrayList<>();

    private int px, py, pw = 280, ph = 210;

    public HarmonyPickerModal(int currentHarmonyIndex, IntConsumer onSelectHarmony, Runnable onClose) {
        this.currentHarmonyIndex = currentHarmonyIndex;
        this.onSelectHarmony = onSelectHarmony;
        this.onClose = onClose;
    }

    @Override
    public void init(int screenWidth, int screenHeight, class_327 font) {
        buttons.clear();
        // Centres the panel; on a 480 by 300 screen, px = (480 - 280) / 2 = 100 and py = (300 -
        // 210) / 2 = 45.
        px = (screenWidth - pw) / 2;
        py = (screenHeight - ph) / 2;

        for (int i = 0; i < HARMONY_KEYS.length; i++) {
            final int modeIndex = i;
            boolean isSelected = (currentHarmonyIndex == modeIndex);

            class_2561 name = class_2561.method_43471(HARMONY_KEYS[modeIndex]);
            class_2561 btnText = isSelected
                    ? class_2561.method_43470("\u2714 ").method_10852(name)
                    : name;

            // Rows are 22 pixels tall on a 26-pixel pitch starting 26 below the top, so the sixth
            // row (i = 5) spans py + 156 to py + 178, inside the 210-pixel panel.
            StudioButton modeBtn = new StudioButton(px + 12, py + 26 + i * 26, pw - 24, 22, btnText,
                    btn -> {
                        onSelectHarmony.accept(modeIndex);
                        onClose.run();
                    });
            if (isSelected) {
                modeBtn.setCustomColor(0xFF00E5FF, 0xFF00E5FF);
            }
            buttons.add(modeBtn);
        }

        buttons.add(new StudioButton(px + pw - 18, py + 4, 14, 14, class_2561.method_43470("\u2716"),
                btn -> onClose.run()));
    }

    @Override
    public void render(class_332 guiGraphics, int mouseX, int mouseY, int screenWidth, int screenHeight, class_327 font) {
        guiGraphics.method_51448().method_22903();
        // The pose is pushed and offset by 500 on its third axis for the overlay, panel and
        // buttons. It is popped before the tooltips, which push their own offset of 700.
        guiGraphics.method_51448().method_46416(0, 0, 500f);
        guiGraphics.method_25294(0, 0, screenWidth, screenHeight, 0xD0000000);

        ThemeManager.Theme t = ThemeManager.getCurrentTheme();

        // Dibujar caja
        guiGraphics.method_25294(px, py, px + pw, py + ph, 0xFF080E18);
        drawBoxOutline(guiGraphics, px, py, pw, ph, t.accentColor);

        // Muesca del titulo
        guiGraphics.method_25294(px + 4, py - 4, px + 185, py + 6, t.bgFillColor);
        guiGraphics.method_27535(font, class_2561.method_43471("gui.blockfinder.harmony.title"), px + 6, py - 3, t.accentColor);

        // Dibujar botones
        for (StudioButton btn : buttons) {
            btn.method_25394(guiGraphics, mouseX, mouseY, 0);
        }

        guiGraphics.method_51448().method_22909();

        // Tooltips de descripcion
        for (int i = 0; i < DESC_KEYS.length; i++) {
            // Uses the same geometry as init, so a layout change there must be mirrored here, or
            // tooltips will match the wrong row.
            int by = py + 26 + i * 26;
            // The x range px + 12 to px + pw - 12 matches the button width of pw - 24, and only
            // the first matching row shows a tooltip.
            if (mouseX >= px + 12 && mouseX <= px + pw - 12 && mouseY >= by && mouseY <= by + 22) {
                guiGraphics.method_51448().method_22903();
                guiGraphics.method_51448().method_46416(0, 0, 700f);
                guiGraphics.method_51434(font, List.of(class_2561.method_43471(DESC_KEYS[i])), mouseX, mouseY);
                guiGraphics.method_51448().method_22909();
                break;
            }
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (StudioButton btn : buttons) {
            // A button that handles the click ends the loop at once; otherwise a click outside the
            // panel closes it, and every click is reported as handled.
            if (btn.method_25402(mouseX, mouseY, button)) return true;
        }
        if (mouseX < px || mouseX > px + pw || mouseY < py || mouseY > py + ph) {
            onClose.run();
        }
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape closes the modal; every other key is still reported as handled.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            onClose.run();
            return true;
        }
        return true;
    }

    /**
     * Draws four one-pixel strips along the edges of the w by h box and leaves the interior
     * untouched.
     */
    private static void drawBoxOutline(class_332 g, int x, int y, int w, int h, int color) {
        g.method_25294(x, y, x + w, y + 1, color);
        g.method_25294(x, y + h - 1, x + w, y + h, color);
        g.method_25294(x, y, x + 1, y + h, color);
        g.method_25294(x + w - 1, y, x + w, y + h, color);
    }
}
