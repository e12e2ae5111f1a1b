/*
 * Render helpers for coloured debug lines and translucent drawing. Lines follow a fixed call
 * order: beginDebugLines starts a buffer, addLine adds two vertices per segment, and endDebugLines
 * draws them with blending, but only when the caller reports vertices. createAlphaBufferSource
 * wraps a buffer source so every layer yields a consumer that scales alpha.
 */
package com.example.blockfinder.platform;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_1921;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_757;

import org.joml.Matrix4f;

/**
 * Render helpers for the 1.21.1 vertex API (Tessellator.begin / BufferBuilder.end).
 */
public final class VersionCompat {

    private VersionCompat() {
    }

    public static class_287 beginDebugLines() {
        return class_289.method_1348().method_60827(class_293.class_5596.field_29344, class_290.field_1576); // DEBUG_LINES, POSITION_COLOR
    }

    public static void addLine(class_287 buffer, Matrix4f mat, float x1, float y1, float z1, float x2, float y2, float z2, float r, float g, float b, float a) {
        // Both ends get the same colour, so each segment is drawn in one flat colour.
        buffer.method_22918(mat, x1, y1, z1).method_22915(r, g, b, a);
        buffer.method_22918(mat, x2, y2, z2).method_22915(r, g, b, a);
    }

    public static void endDebugLines(class_287 buffer, boolean hasVertices) {
        // 1.21 BufferBuilder.end() throws on an empty buffer
        if (!hasVertices) return;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(class_757::method_34540);
        class_286.method_43433(buffer.method_60800());
        // Blending is switched off again so later drawing isn't blended.
        RenderSystem.disableBlend();
    }

    /** Routes every layer to base's translucent layer and scales vertex alpha. */
    public static class_4597 createAlphaBufferSource(class_4597.class_4598 base, float alpha) {
        // The requested layer is ignored, and each request wraps a new consumer around the same
        // translucent layer of base.
        return layer -> new AlphaVertexConsumer(base.getBuffer(class_1921.method_23583()), alpha);
    }

    private static class AlphaVertexConsumer implements class_4588 {
        private final class_4588 delegate;
        private final float alpha;

        AlphaVertexConsumer(class_4588 delegate, float alpha) {
            this.delegate = delegate;
            this.alpha = alpha;
        }

        @Override
        public class_4588 method_22912(float x, float y, float z) {
            delegate.method_22912(x, y, z);
            return this;
        }

        @Override
        public class_4588 method_1336(int r, int g, int b, int a) {
            // The scaled value is truncated: alpha 0.5 turns 255 into 127.
            delegate.method_1336(r, g, b, (int) (a * alpha));
            return this;
        }

        @Override
        public class_4588 method_22913(float u, float v) {
            delegate.method_22913(u, v);
            return this;
        }

        @Override
        public class_4588 method_60796(int u, int v) {
            delegate.method_60796(u, v);
            return this;
        }

        @Override
        public class_4588 method_22921(int u, int v) {
            delegate.method_22921(u, v);
            return this;
        }

        @Override
        public class_4588 method_22914(float x, float y, float z) {
            delegate.method_22914(x, y, z);
            return this;
        }
    }
}
