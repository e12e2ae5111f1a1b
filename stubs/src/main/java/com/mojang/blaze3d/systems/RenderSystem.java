// Stand-in for Blaze3D's RenderSystem; the game supplies the real one.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.class_5944;

import org.joml.Vector3f;

// Nothing is drawn with OpenGL here: every call is accepted and does nothing.
public final class RenderSystem {
    private RenderSystem() {}

    public static void enableDepthTest() {}

    public static void disableDepthTest() {}

    public static void depthFunc(int func) {}

    public static void depthMask(boolean mask) {}

    public static void enableBlend() {}

    public static void disableBlend() {}

    public static void defaultBlendFunc() {}

    public static void setShader(Supplier<class_5944> program) {}

    public static void setShaderLights(Vector3f light0, Vector3f light1) {}

    public static void clear(int mask, boolean getError) {}
}
