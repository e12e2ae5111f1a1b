/*
 * Draws a centred dialog with a wrapped message and two buttons, and turns clicks and keys into
 * one of the two callbacks. init must run before render or mouseClicked: it wraps the message to
 * the dialog width and derives the height and position that both of those use. Every input handler
 * returns true, so no event reaches the screen underneath while the dialog is open.
 */
package com.example.blockfinder.architect.ui;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5481;
import org.lwjgl.glfw.GLFW;

/**
 * Yes/no dialog. The callbacks close the modal; Esc or a click outside means cancel, Enter confirms.
 */
public class ConfirmationModal implements ArchitectModal {
    private final String title;
    private final String message;
    private final String confirmLabel;
    private final String cancelLabel;
    /**
     * Switches the border, title and confirm button to the alternative colour set.
     */
    private final boolean destructive;
    private final Runnable onConfirm;
    private final Runnable onCancel;

    /**
     * Width is fixed at 260; height and position are recomputed in init.
     */
    private int dialogX, dialogY, dialogW = 260, dialogH = 100;
    private List<class_5481> messageLines = List.of();

    public ConfirmationModal(String title, String message, String confirmLabel, String cancelLabel, boolean destructive, Runnable onConfirm, Runnable onCancel) {
        this.title = title;
        this.message = message;
        this.confirmLabel = confirmLabel;
        this.cancelLabel = cancelLabel;
        this.destructive = destructive;
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
    }

    @Override
    public void init(int screenWidth, int screenHeight, class_327 font) {
        // Wrapping to the width minus 24 leaves 12 px of padding on each side.
        messageLines = font.method_1728(class_2561.method_43470(message), dialogW - 24);
        // 64 px for the title and button rows plus 10 per message line; three lines give a height
        // of 94.
        dialogH = 64 + messageLines.size() * 10;
        dialogX = (screenWidth - dialogW) / 2;
        dialogY = (screenHeight - dialogH) / 2;
    }

    @Override
    public void render(class_332 guiGraphics, int mouseX, int mouseY, int screenWidth, int screenHeight, class_327 font) {
        // The full-screen dimmer is drawn first so the dialog sits on top of it.
        guiGraphics.method_25294(0, 0, screenWidth, screenHeight, 0xD0000000);
        guiGraphics.method_25294(dialogX, dialogY, dialogX + dialogW, dialogY + dialogH, 0xF01E2129);
        guiGraphics.method_49601(dialogX, dialogY, dialogW, dialogH, destructive ? 0xFFEF4444 : 0xFF06B6D4);
        guiGraphics.method_51433(font, title, dialogX + 12, dialogY + 10, destructive ? 0xFFFCA5A5 : 0xFF93C5FD, false);
        int y = dialogY + 28;
        for (class_5481 line : messageLines) {
            guiGraphics.method_35720(font, line, dialogX + 12, y, 0xFFCAD2DE);
            y += 10;
        }
        // The button row starts 26 px above the dialog's bottom edge and is 18 px high.
        int by = dialogY + dialogH - 26;
        renderButton(guiGraphics, font, dialogX + 12, by, cancelLabel, 0xFF242A38, mouseX, mouseY);
        // Cancel sits in the left half and confirm in the right; mouseClicked repeats these
        // positions, so both must change together.
        renderButton(guiGraphics, font, dialogX + dialogW / 2 + 4, by, confirmLabel, destructive ? 0xFFB91C1C : 0xFF0E7490, mouseX, mouseY);
    }

    private void renderButton(class_332 guiGraphics, class_327 font, int x, int y, String text, int color, int mouseX, int mouseY) {
        // Each button is half the dialog minus 16, 114 px at the default width.
        int w = dialogW / 2 - 16;
        boolean hover = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + 18;
        guiGraphics.method_25294(x, y, x + w, y + 18, color);
        guiGraphics.method_49601(x, y, w, 18, hover ? 0xFF00E5FF : 0xFF2F3440);
        guiGraphics.method_51433(font, text, x + (w - font.method_1727(text)) / 2, y + 5, 0xFFFFFFFF, false);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int by = dialogY + dialogH - 26;
        int w = dialogW / 2 - 16;
        // These hit boxes mirror the geometry in render and renderButton.
        if (mouseY >= by && mouseY < by + 18) {
            if (mouseX >= dialogX + 12 && mouseX < dialogX + 12 + w) {
                onCancel.run();
                return true;
            }
            if (mouseX >= dialogX + dialogW / 2 + 4 && mouseX < dialogX + dialogW / 2 + 4 + w) {
                onConfirm.run();
                return true;
            }
        }
        // A click outside the dialog cancels; a click inside it that misses both buttons does
        // nothing but is still consumed.
        if (mouseX < dialogX || mouseX >= dialogX + dialogW || mouseY < dialogY || mouseY >= dialogY + dialogH) {
            onCancel.run();
        }
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Any other key is swallowed; the keypad Enter also confirms.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            onCancel.run();
        } else if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            onConfirm.run();
        }
        return true;
    }
}
