/*
 * Builds a small centred settings modal with buttons to cycle the theme, switch layout design
 * mode, reset the layout while design mode is on, and close. Labels are fixed when init runs, so
 * the theme and reset actions call onReinit afterwards, while the design toggle closes the modal
 * instead. Theme changes persist through ThemeManager, and leaving design mode saves the layout
 * through LayoutManager.
 */
package com.example.blockfinder.screen.modal;

import com.example.blockfinder.architect.ui.ArchitectModal;
import com.example.blockfinder.screen.LayoutManager;
import com.example.blockfinder.screen.StudioButton;
import com.example.blockfinder.screen.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import org.lwjgl.glfw.GLFW;

public class SettingsModal implements ArchitectModal {

    private final Runnable onReinit;
    private final Runnable onClose;
    private final Runnable onEnsureDesignView;

    private final List<StudioButton> buttons = new ArrayList<>();

    private int px, py, pw = 190, ph = 120;

    public SettingsModal(Runnable onReinit, Runnable onClose, Runnable onEnsureDesignView) {
        this.onReinit = onReinit;
        this.onClose = onClose;
        this.onEnsureDesignView = onEnsureDesignView;
    }

    @Override
    public void init(int screenWidth, int screenHeight, class_327 font) {
        buttons.clear();
        px = (screenWidth - pw) / 2;
        py = (screenHeight - ph) / 2;

        ThemeManager.Theme t = ThemeManager.getCurrentTheme();
        // The theme name is resolved to a plain string here, so the label shows the theme active
        // at init time until init runs again.
        String themeText = class_2561.method_43469("gui.blockfinder.settings.theme", class_2561.method_43471(t.translationKey)).getString();

        buttons.add(new StudioButton(px + 15, py + 24, 160, 20, class_2561.method_43470(themeText), btn -> {
            // cycleTheme has already tried to save the new choice by the time onReinit runs.
            ThemeManager.cycleTheme();
            onReinit.run(); // Reconstruir con el nuevo tema
        }));

        String designText = class_2561.method_43471(
                LayoutManager.isDesignMode ? "gui.blockfinder.settings.design.on" : "gui.blockfinder.settings.design.off"
        ).getString();

        buttons.add(new StudioButton(px + 15, py + 50, 160, 20, class_2561.method_43470(designText), btn -> {
            // The static flag is flipped before either callback runs, and both branches end by
            // closing the modal.
            LayoutManager.isDesignMode = !LayoutManager.isDesignMode;
            if (LayoutManager.isDesignMode) {
                onEnsureDesignView.run();
            } else {
                LayoutManager.save();
            }
            onClose.run();
        }));

        // The reset button exists only in design mode, and since buttons are built only in init,
        // it appears or disappears only at the next init.
        if (LayoutManager.isDesignMode) {
            buttons.add(new StudioButton(px + 15, py + 76, 160, 18, class_2561.method_43471("gui.blockfinder.settings.reset"), btn -> {
                LayoutManager.resetDefaults();
                onReinit.run();
            }));
        }

        buttons.add(new StudioButton(px + pw - 20, py + 4, 16, 16, class_2561.method_43470("\u2716"), btn -> onClose.run()));
    }

    @Override
    public void render(class_332 guiGraphics, int mouseX, int mouseY, int screenWidth, int screenHeight, class_327 font) {
        guiGraphics.method_51448().method_22903();
        // Drawing uses a pose offset by 500 on its third axis, which is restored at the end of
        // render.
        guiGraphics.method_51448().method_46416(0, 0, 500f);
        guiGraphics.method_25294(0, 0, screenWidth, screenHeight, 0xD0000000);

        ThemeManager.Theme t = ThemeManager.getCurrentTheme();
        guiGraphics.method_25294(px, py, px + pw, py + ph, 0xFF080E18);
        drawBoxOutline(guiGraphics, px, py, pw, ph, t.accentColor);

        // Muesca del titulo
        guiGraphics.method_25294(px + 4, py - 4, px + 75, py + 6, t.bgFillColor);
        guiGraphics.method_27535(font, class_2561.method_43471("gui.blockfinder.settings.title"), px + 6, py - 3, t.accentColor);

        for (StudioButton btn : buttons) {
            btn.method_25394(guiGraphics, mouseX, mouseY, 0);
        }

        guiGraphics.method_51448().method_22909();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (StudioButton btn : buttons) {
            // Buttons get the click first; a click outside the panel closes it, and every click
            // and key is reported as handled.
            if (btn.method_25402(mouseX, mouseY, button)) return true;
        }
        if (mouseX < px || mouseX > px + pw || mouseY < py || mouseY > py + ph) {
            onClose.run();
        }
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            onClose.run();
            return true;
        }
        return true;
    }

    /**
     * Draws the outline as four one-pixel strips.
     */
    private static void drawBoxOutline(class_332 g, int x, int y, int w, int h, int color) {
        g.method_25294(x, y, x + w, y + 1, color);
        g.method_25294(x, y + h - 1, x + w, y + h, color);
        g.method_25294(x, y, x + 1, y + h, color);
        g.method_25294(x + w - 1, y, x + w, y + h, color);
    }
}
