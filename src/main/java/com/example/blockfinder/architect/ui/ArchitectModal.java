package com.example.blockfinder.architect.ui;

import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * A modal overlay of the studio screens: draws its own dimmer and receives all input while open.
 * It closes itself by running the callback it was given.
 */
public interface ArchitectModal {
    void init(int screenWidth, int screenHeight, class_327 font);

    void render(class_332 guiGraphics, int mouseX, int mouseY, int screenWidth, int screenHeight, class_327 font);

    boolean mouseClicked(double mouseX, double mouseY, int button);

    boolean keyPressed(int keyCode, int scanCode, int modifiers);

    default boolean charTyped(char codePoint, int modifiers) {
        return true;
    }

    default boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        return true;
    }

    default boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return true;
    }

    default boolean mouseReleased(double mouseX, double mouseY, int button) {
        return true;
    }
}
