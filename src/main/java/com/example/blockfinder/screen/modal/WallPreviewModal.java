/*
 * Shows a wall built by WallSimulator from the active palette, drawn by DioramaRenderer either as
 * a rotatable 3D diorama or as a flat grid inside a panel centred on the screen. init lays out the
 * buttons and the two dimension boxes from the panel origin; the view and mode buttons re-run init
 * so that labels read from WallSimulator's static state stay current. render rebuilds the wall
 * every frame, while the drag and scroll handlers change camera fields that render reads. The copy
 * actions and closing are handed to the three callbacks passed to the constructor.
 */
package com.example.blockfinder.screen.modal;

import com.example.blockfinder.PaletteManager;
import com.example.blockfinder.architect.ui.ArchitectModal;
import com.example.blockfinder.screen.StudioButton;
import com.example.blockfinder.screen.ThemeManager;
import com.example.blockfinder.simulator.DioramaRenderer;
import com.example.blockfinder.simulator.WallSimulator;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;
import org.lwjgl.glfw.GLFW;

public class WallPreviewModal implements ArchitectModal {
    private final Runnable onCopyPalette;
    private final Runnable onOpenWorldEdit;
    private final Runnable onClose;

    private final List<StudioButton> buttons = new ArrayList<>();
    private class_342 wallWidthEditBox;
    private class_342 wallHeightEditBox;

    /**
     * Camera state shared by the drag, scroll and reset handlers and read by render. init never
     * touches it, so re-running init keeps the view. The defaults here must match the values the
     * reset-camera button restores.
     */
    private float dioramaYaw = 45.0f;
    private float dioramaPitch = 25.0f;
    private float dioramaZoom = 1.0f;
    private float dioramaPanX = 0.0f;
    private float dioramaPanY = 0.0f;

    /**
     * Panel origin, recomputed by init so the fixed 360x265 panel is centred. For example, a
     * 480x300 screen gives px = 60 and py = 17.
     */
    private int px, py;
    private int pw = 360;
    private int ph = 265;
    
    /**
     * Kept so the button callbacks can call init again without the original arguments.
     */
    private class_327 cachedFont;
    private int cachedScreenW, cachedScreenH;

    public WallPreviewModal(Runnable onCopyPalette, Runnable onOpenWorldEdit, Runnable onClose) {
        this.onCopyPalette = onCopyPalette;
        this.onOpenWorldEdit = onOpenWorldEdit;
        this.onClose = onClose;
    }

    @Override
    public void init(int screenWidth, int screenHeight, class_327 font) {
        this.cachedScreenW = screenWidth;
        this.cachedScreenH = screenHeight;
        this.cachedFont = font;
        
        buttons.clear();
        px = (screenWidth - pw) / 2;
        py = (screenHeight - ph) / 2;

        // The label is read once per init, which is why the view and mode callbacks rebuild
        // everything after cycling.
        String viewText = class_2561.method_43471(WallSimulator.currentViewType.translationKey).getString();
        buttons.add(new StudioButton(
            px + 8, py + 20, 76, 18,
            class_2561.method_43470(viewText),
            btn -> { WallSimulator.cycleViewType(); init(cachedScreenW, cachedScreenH, cachedFont); }
        ));

        String modeText = class_2561.method_43471(WallSimulator.currentMode.translationKey).getString();
        buttons.add(new StudioButton(
            px + 88, py + 20, 88, 18,
            class_2561.method_43470(modeText),
            btn -> { WallSimulator.cycleMode(); init(cachedScreenW, cachedScreenH, cachedFont); }
        ));

        wallWidthEditBox = new class_342(font, px + 196, py + 20, 24, 18, class_2561.method_43470("W"));
        wallWidthEditBox.method_1880(2);
        wallWidthEditBox.method_1852(String.valueOf(WallSimulator.wallWidth));
        // Parses the trimmed text and changes only the width, passing the current height through.
        // Empty or non-numeric text throws NumberFormatException, which is dropped, so the
        // dimensions stay as they were.
        wallWidthEditBox.method_1863(val -> {
            try {
                int w = Integer.parseInt(val.trim());
                WallSimulator.setDimensions(w, WallSimulator.wallHeight);
            } catch (NumberFormatException ignored) {}
        });

        wallHeightEditBox = new class_342(font, px + 238, py + 20, 24, 18, class_2561.method_43470("H"));
        wallHeightEditBox.method_1880(2);
        wallHeightEditBox.method_1852(String.valueOf(WallSimulator.wallHeight));
        wallHeightEditBox.method_1863(val -> {
            try {
                int h = Integer.parseInt(val.trim());
                WallSimulator.setDimensions(WallSimulator.wallWidth, h);
            } catch (NumberFormatException ignored) {}
        });

        String sizeText = WallSimulator.wallWidth + "x" + WallSimulator.wallHeight;
        buttons.add(new StudioButton(
            px + 268, py + 20, 68, 18,
            class_2561.method_43470(sizeText),
            btn -> {
                // Refreshes both boxes and this button's own label in place rather than re-running
                // init.
                WallSimulator.cyclePresetSize();
                if (wallWidthEditBox != null) wallWidthEditBox.method_1852(String.valueOf(WallSimulator.wallWidth));
                if (wallHeightEditBox != null) wallHeightEditBox.method_1852(String.valueOf(WallSimulator.wallHeight));
                btn.method_25355(class_2561.method_43470(WallSimulator.wallWidth + "x" + WallSimulator.wallHeight));
            }
        ));

        // The bottom row of buttons sits 24 pixels above the panel's lower edge.
        buttons.add(new StudioButton(
            px + 8, py + ph - 24, 80, 18,
            class_2561.method_43471("gui.blockfinder.wall.shuffle"),
            btn -> WallSimulator.shuffle()
        ));

        buttons.add(new StudioButton(
            px + 92, py + ph - 24, 76, 18,
            class_2561.method_43471("gui.blockfinder.wall.reset_cam"),
            btn -> { dioramaYaw = 45.0f; dioramaPitch = 25.0f; dioramaZoom = 1.0f; dioramaPanX = 0.0f; dioramaPanY = 0.0f; }
        ));

        buttons.add(new StudioButton(
            px + 172, py + ph - 24, 88, 18,
            class_2561.method_43471("gui.blockfinder.copy"),
            btn -> onCopyPalette.run()
        ));

        buttons.add(new StudioButton(
            px + 264, py + ph - 24, 88, 18,
            class_2561.method_43471("gui.blockfinder.copy_we"),
            btn -> onOpenWorldEdit.run()
        ));

        buttons.add(new StudioButton(
            px + pw - 18, py + 4, 14, 14,
            class_2561.method_43470("✖"),
            btn -> this.onClose.run()
        ));
    }

    @Override
    public void render(class_332 guiGraphics, int mouseX, int mouseY, int screenWidth, int screenHeight, class_327 font) {
        // Pushes the matrix and moves drawing 500 units forward so the modal draws over the screen
        // beneath it. The pop at the end must stay balanced with this push.
        guiGraphics.method_51448().method_22903();
        guiGraphics.method_51448().method_46416(0.0f, 0.0f, 500.0f);

        // Translucent dark overlay over the whole screen, behind the panel.
        guiGraphics.method_25294(0, 0, screenWidth, screenHeight, 0xD0000000);

        ThemeManager.Theme t = ThemeManager.getCurrentTheme();

        guiGraphics.method_25294(px, py, px + pw, py + ph, 0xFF080E18);
        drawBoxOutline(guiGraphics, px, py, pw, ph, t.accentColor);

        String titleKey = WallSimulator.currentViewType == WallSimulator.ViewType.DIORAMA_3D
                ? "gui.blockfinder.wall.title.3d"
                : "gui.blockfinder.wall.title.2d";
        // The title tab straddles the panel's top edge, from py - 4 to py + 6.
        guiGraphics.method_25294(px + 4, py - 4, px + 180, py + 6, t.bgFillColor);
        guiGraphics.method_27535(font, class_2561.method_43471(titleKey), px + 6, py - 3, t.accentColor);

        guiGraphics.method_27535(font, class_2561.method_43471("gui.blockfinder.wall.width"), px + 182, py + 25, 0xFFFFAA00);
        guiGraphics.method_27535(font, class_2561.method_43471("gui.blockfinder.wall.height"), px + 224, py + 25, 0xFFFFAA00);

        if (wallWidthEditBox != null) wallWidthEditBox.method_25394(guiGraphics, mouseX, mouseY, 0.0f);
        if (wallHeightEditBox != null) wallHeightEditBox.method_25394(guiGraphics, mouseX, mouseY, 0.0f);

        if (PaletteManager.activePalette.isEmpty()) {
            guiGraphics.method_27534(font, class_2561.method_43471("gui.blockfinder.wall.empty"), px + pw / 2, py + ph / 2 - 4, 0xFFFF5555);
        } else {
            // Rebuilt every frame, so palette or dimension changes show up without any refresh
            // step.
            class_2248[][] wallGrid = WallSimulator.generateWall(PaletteManager.activePalette);

            if (WallSimulator.currentViewType == WallSimulator.ViewType.DIORAMA_3D) {
                int centerX = px + pw / 2;
                int centerY = py + 140;
                DioramaRenderer.render3DWall(guiGraphics, wallGrid, centerX, centerY, dioramaYaw, dioramaPitch, dioramaZoom, dioramaPanX, dioramaPanY);
                guiGraphics.method_27534(font, class_2561.method_43471("gui.blockfinder.wall.controls.hint"), px + pw / 2, py + ph - 36, 0x808899AA);
            } else {
                int cols = WallSimulator.wallWidth;
                int rows = WallSimulator.wallHeight;

                int maxAvailW = pw - 24;
                int maxAvailH = ph - 80;
                // Fits the grid into a 336x185 area with cells between 3 and 28 pixels. For a 16x8
                // wall, 336/16 = 21 and 185/8 = 23, so cells are 21. A 2x2 wall is capped at 28.
                // Both dimensions must be positive because they are divisors here. At the 3-pixel
                // floor, a very wide wall can overflow the area.
                int cellSize = Math.max(3, Math.min(28, Math.min(maxAvailW / cols, maxAvailH / rows)));
                int totalW = cols * cellSize;
                int totalH = rows * cellSize;

                int startX = px + (pw - totalW) / 2;
                // Centres the grid vertically within the area that starts 42 pixels below the
                // panel top.
                int startY = py + 42 + (maxAvailH - totalH) / 2;

                guiGraphics.method_25294(startX - 2, startY - 2, startX + totalW + 2, startY + totalH + 2, 0xFF05080E);
                drawBoxOutline(guiGraphics, startX - 2, startY - 2, totalW + 4, totalH + 4, t.accentColor);

                // The flat view uses only the pan offsets; yaw, pitch and zoom have no effect
                // here.
                DioramaRenderer.render2DSeamlessWall(guiGraphics, wallGrid, startX, startY, cellSize, dioramaPanX, dioramaPanY);
            }
        }

        for (StudioButton btn : buttons) btn.method_25394(guiGraphics, mouseX, mouseY, 0.0f);

        guiGraphics.method_51448().method_22909();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Focus follows whether the click hit the box, so clicking elsewhere unfocuses it. A hit
        // returns at once, before the buttons are checked.
        if (wallWidthEditBox != null) {
            boolean clickedW = wallWidthEditBox.method_25402(mouseX, mouseY, button);
            wallWidthEditBox.method_25365(clickedW);
            if (clickedW) return true;
        }
        if (wallHeightEditBox != null) {
            boolean clickedH = wallHeightEditBox.method_25402(mouseX, mouseY, button);
            wallHeightEditBox.method_25365(clickedH);
            if (clickedH) return true;
        }
        for (StudioButton btn : buttons) {
            if (btn.method_25402(mouseX, mouseY, button)) return true;
        }
        // A click outside the panel closes the modal
        if (mouseX < px || mouseX > px + pw || mouseY < py || mouseY > py + ph) {
            this.onClose.run();
        }
        // Always consumed, so clicks never reach the screen underneath, even after closing.
        return true;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Right and middle drags pan in either view. A left drag rotates in 3D and pans in the
        // flat view.
        if (button == 2 || button == 1) {
            dioramaPanX += (float) dragX;
            dioramaPanY += (float) dragY;
            return true;
        }
        if (WallSimulator.currentViewType == WallSimulator.ViewType.DIORAMA_3D && button == 0) {
            dioramaYaw += (float) dragX * 0.9f;
            // Pitch is clamped to ±85 degrees. For example, pitch 80 plus a drag of 10 × 0.9 gives
            // 89, which is clamped to 85.
            dioramaPitch = Math.max(-85.0f, Math.min(85.0f, dioramaPitch + (float) dragY * 0.9f));
            return true;
        }
        if (WallSimulator.currentViewType == WallSimulator.ViewType.FLAT_2D && button == 0) {
            dioramaPanX += (float) dragX;
            dioramaPanY += (float) dragY;
            return true;
        }
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        // Each scroll unit changes zoom by 0.1, clamped to the range 0.2 to 4.0. For example, 3.95
        // + 0.1 is held at 4.0.
        dioramaZoom = (float) Math.max(0.2, Math.min(4.0, dioramaZoom + (delta * 0.1)));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape is checked first, so it closes the modal even while a box has focus. Every key is
        // consumed whether or not a box is focused.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { this.onClose.run(); return true; }
        if (wallWidthEditBox != null && wallWidthEditBox.method_25370()) {
            wallWidthEditBox.method_25404(keyCode, scanCode, modifiers);
            return true;
        }
        if (wallHeightEditBox != null && wallHeightEditBox.method_25370()) {
            wallHeightEditBox.method_25404(keyCode, scanCode, modifiers);
            return true;
        }
        return true;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Only digits reach a focused box; any other character is swallowed by returning true.
        if (Character.isDigit(codePoint)) {
            if (wallWidthEditBox != null && wallWidthEditBox.method_25370()) {
                return wallWidthEditBox.method_25400(codePoint, modifiers);
            }
            if (wallHeightEditBox != null && wallHeightEditBox.method_25370()) {
                return wallHeightEditBox.method_25400(codePoint, modifiers);
            }
        }
        return true;
    }

    /**
     * Draws four one-pixel strips lying inside the rectangle from (x, y) to (x + w, y + h).
     */
    private static void drawBoxOutline(class_332 g, int x, int y, int w, int h, int color) {
        g.method_25294(x, y, x + w, y + 1, color);
        g.method_25294(x, y + h - 1, x + w, y + h, color);
        g.method_25294(x, y, x + 1, y + h, color);
        g.method_25294(x + w - 1, y, x + w, y + h, color);
    }
}
