package com.example.blockfinder;

import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

public class KeyBindings {

    // Defaults keep clear of vanilla keys, of the keys the hologram reads straight from GLFW
    // (arrows, PgUp/PgDn, R, N, Enter, Backspace, Esc) and of R/U in the palette screen.
    private static final String CATEGORY = "key.categories.blockpalettestudio";

    public static final class_304 OPEN_GUI_KEY = create("open_gui", GLFW.GLFW_KEY_B);
    public static final class_304 EYEDROPPER_KEY = create("eyedropper", GLFW.GLFW_KEY_I);
    public static final class_304 TOGGLE_HUD_KEY = create("toggle_hud", GLFW.GLFW_KEY_H);
    public static final class_304 OPEN_ARCHITECT_KEY = create("open_architect", GLFW.GLFW_KEY_J);
    public static final class_304 TOGGLE_HOLOGRAM_KEY = create("toggle_hologram", GLFW.GLFW_KEY_K);
    public static final class_304 CYCLE_HOLOGRAM_MODE_KEY = create("cycle_hologram_mode", GLFW.GLFW_KEY_O);
    public static final class_304 TRANSFORM_HOLOGRAM_KEY = create("transform_hologram", GLFW.GLFW_KEY_M);

    private static class_304 create(String name, int glfwKey) {
        return new class_304("key.blockpalettestudio." + name, class_3675.class_307.field_1668, glfwKey, CATEGORY);
    }
}
