/*
 * Draws a grid of blocks in one of two ways: as a rotatable 3D stack of block models standing on a
 * pedestal, or as a flat grid of sprites. Both ways read the grid as [row][column] with row 0 at
 * the top. Both turn each block into an item stack and a model through two static caches keyed by
 * block, which keep their entries until clearCache empties them. The 3D path sets one shared
 * transform for the whole grid and then nests a per-cell translation around each draw. Empty cells
 * and three specific block constants are skipped in 3D and shown as placeholder fills in 2D.
 */
package com.example.blockfinder.simulator;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_308;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_765;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_918;

import org.joml.Vector3f;

public class DioramaRenderer {

    private static final Vector3f STUDIO_LIGHT_0 = new Vector3f(-0.2f, -0.4f, 0.85f).normalize();
    private static final Vector3f STUDIO_LIGHT_1 = new Vector3f(0.3f, -0.2f, 0.9f).normalize();

    /**
     * Each cache gains one entry per distinct block it sees, and only clearCache empties them.
     */
    private static final Map<class_2248, class_1799> STACK_CACHE = new HashMap<>();
    private static final Map<class_2248, class_1087> MODEL_CACHE = new HashMap<>();

    public static void clearCache() {
        STACK_CACHE.clear();
        MODEL_CACHE.clear();
    }

    private static class_1799 getCachedStack(class_2248 block) {
        return STACK_CACHE.computeIfAbsent(block, b -> {
            // Two specific blocks map to specific item constants instead of being wrapped
            // directly; every other block becomes a stack of itself.
            if (b == class_2246.field_10382) return new class_1799(class_1802.field_8705);
            if (b == class_2246.field_10164) return new class_1799(class_1802.field_8187);
            return new class_1799(b);
        });
    }

    private static class_1087 getCachedModel(class_918 itemRenderer, class_2248 block, class_1799 stack) {
        // The model is keyed by block alone, so only the stack passed on the first call for a
        // block is used; later calls return that model whatever stack they pass.
        return MODEL_CACHE.computeIfAbsent(block, b -> itemRenderer.method_4019(stack, null, null, 0));
    }

    public static void render3DWall(class_332 guiGraphics, class_2248[][] wallGrid, int centerX, int centerY,
                                    float yaw, float pitch, float zoom) {
        render3DWall(guiGraphics, wallGrid, centerX, centerY, yaw, pitch, zoom, 0.0f, 0.0f);
    }

    public static void render3DWall(class_332 guiGraphics, class_2248[][] wallGrid, int centerX, int centerY,
                                    float yaw, float pitch, float zoom, float panX, float panY) {
        // The column count comes from row 0, so the grid is treated as rectangular. A null or
        // empty grid draws nothing and leaves the pose untouched.
        if (wallGrid == null || wallGrid.length == 0 || wallGrid[0].length == 0) return;
        int rows = wallGrid.length;
        int cols = wallGrid[0].length;
        int maxDim = Math.max(rows, cols);

        class_310 mc = class_310.method_1551();
        class_918 itemRenderer = mc.method_1480();
        class_4597.class_4598 bufferSource = mc.method_22940().method_23000();
        class_4587 pose = guiGraphics.method_51448();

        pose.method_22903();
        pose.method_46416(centerX + panX, centerY + panY, 300);
        // Scaling makes the larger side span 115 GUI units at zoom 1; a 16x16 wall gives 115/16 =
        // 7.1875 per block. The negative Y factor flips the axis so that a larger world Y draws
        // higher on screen.
        float baseScale = 115.0f / maxDim * zoom;
        pose.method_22905(baseScale, -baseScale, baseScale);
        // Pitch is applied before yaw, so yaw turns the wall about its own vertical axis and pitch
        // then tilts the result.
        pose.method_22907(class_7833.field_40714.rotationDegrees(pitch));
        pose.method_22907(class_7833.field_40716.rotationDegrees(yaw));

        RenderSystem.enableDepthTest();
        RenderSystem.setShaderLights(STUDIO_LIGHT_0, STUDIO_LIGHT_1);

        // These offsets centre the wall: with 8 columns cx is 3.5, so columns sit at -3.5..3.5.
        // With 8 rows cy is 4.5, which puts the top row at 8 - 4.5 = 3.5, the bottom row at -3.5
        // and the pedestal at -4.5.
        float cx = (cols - 1) / 2.0f;
        float cy = (rows + 1) / 2.0f;
        float cz = 0.0f;

        class_1799 pedestalStack = getCachedStack(class_2246.field_9978);
        class_1087 pedestalModel = getCachedModel(itemRenderer, class_2246.field_9978, pedestalStack);
        // The pedestal is cols + 2 blocks wide, one extra on each side, and 3 deep, centred on the
        // wall's plane at z = 0.
        for (int px = -1; px <= cols; px++) {
            for (int pz = -1; pz <= 1; pz++) {
                // The transform is saved here and restored after the draw, so the per-cell
                // translations do not accumulate.
                pose.method_22903();
                pose.method_46416(px - cx, 0.0f - cy, pz - cz);
                // Failures are swallowed per cell, so one bad model does not stop the rest of the
                // wall from drawing.
                try {
                    itemRenderer.method_23179(pedestalStack, class_811.field_4315, false, pose, bufferSource,
                            class_765.field_32767, class_4608.field_21444, pedestalModel);
                } catch (Throwable ignored) {}
                pose.method_22909();
            }
        }

        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                class_2248 b = wallGrid[r][c];
                // Null cells and these three block constants leave a gap in the 3D view.
                if (b == null || b == class_2246.field_10124 || b == class_2246.field_10543 || b == class_2246.field_10243) continue;
                pose.method_22903();
                // With row 0 at the top, r = 0 gives wy = rows and r = rows - 1 gives wy = 1, one
                // unit above the pedestal row at 0.
                float wy = rows - 1 - r + 1.0f;
                pose.method_46416(c - cx, wy - cy, 0.0f - cz);
                try {
                    class_1799 stack = getCachedStack(b);
                    class_1087 model = getCachedModel(itemRenderer, b, stack);
                    itemRenderer.method_23179(stack, class_811.field_4315, false, pose, bufferSource,
                            class_765.field_32767, class_4608.field_21444, model);
                } catch (Throwable ignored) {}
                pose.method_22909();
            }
        }

        // Queued geometry is finished while depth testing is still on, and the outer pose is
        // restored last to match the save at the top of the method.
        try { bufferSource.method_22993(); } catch (Throwable ignored) {}
        class_308.method_24210();
        RenderSystem.disableDepthTest();
        pose.method_22909();
    }

    public static void render2DSeamlessWall(class_332 guiGraphics, class_2248[][] wallGrid, int startX, int startY, int cellSize) {
        render2DSeamlessWall(guiGraphics, wallGrid, startX, startY, cellSize, 0.0f, 0.0f);
    }

    public static void render2DSeamlessWall(class_332 guiGraphics, class_2248[][] wallGrid, int startX, int startY, int cellSize, float panX, float panY) {
        // Each cell is a cellSize square whose top-left corner is at startX + c*cellSize, startY +
        // r*cellSize plus the pan; no centring or scaling is applied.
        if (wallGrid == null || wallGrid.length == 0 || wallGrid[0].length == 0) return;
        int rows = wallGrid.length;
        int cols = wallGrid[0].length;
        class_310 mc = class_310.method_1551();
        class_918 itemRenderer = mc.method_1480();

        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                class_2248 b = wallGrid[r][c];
                // The pan is added before the int cast, which truncates toward zero: startX 10,
                // panX -2.7 and column 0 give 7.
                int bx = (int)(startX + panX + c * cellSize);
                int by = (int)(startY + panY + r * cellSize);
                
                // Cells that the 3D view skips are filled with a fixed placeholder colour here, so
                // the grid keeps its shape.
                if (b == null || b == class_2246.field_10124 || b == class_2246.field_10543 || b == class_2246.field_10243) {
                    guiGraphics.method_25294(bx, by, bx + cellSize, by + cellSize, 0x33000000);
                } else {
                    try {
                        class_1799 stack = getCachedStack(b);
                        class_1087 model = getCachedModel(itemRenderer, b, stack);
                        // Only the model's single sprite is drawn, stretched to fill the cell; a
                        // missing sprite or any exception falls back to a solid fill.
                        class_1058 sprite = model.method_4711();
                        if (sprite != null) {
                            guiGraphics.method_25298(bx, by, 0, cellSize, cellSize, sprite);
                        } else {
                            guiGraphics.method_25294(bx, by, bx + cellSize, by + cellSize, 0xFF101926);
                        }
                    } catch (Throwable ex) {
                        guiGraphics.method_25294(bx, by, bx + cellSize, by + cellSize, 0xFF101926);
                    }
                }
            }
        }
    }
}
