/*
 * Draws the hologram previews each frame. renderHolograms picks projects from HologramManager,
 * translates to each project's anchor relative to the camera, and renders every unfinished voxel
 * as a rotated block model. It then outlines the targeted ghost block, the bounding box and the
 * anchor marker. Each per-project and per-voxel translation sits between paired
 * method_22903/method_22909 calls, so the matrix is back at its entry state when
 * renderXrayWrongBlocks runs. That pass draws line boxes for the wrong-block positions with depth
 * testing turned off.
 */
package com.example.blockfinder.architect.hologram;

import com.example.blockfinder.architect.model.VoxelVolume;
import com.example.blockfinder.platform.VersionCompat;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1921;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_287;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_761;
import net.minecraft.class_765;
import net.minecraft.class_776;

import org.joml.Matrix4f;

public class HologramRenderer {

    /**
     * Thin delegate, so every x-ray edge goes through VersionCompat.addLine with the current pose
     * matrix and a colour.
     */
    private static void drawXrayLine(class_287 buffer, Matrix4f mat, float x1, float y1, float z1, float x2, float y2, float z2, float r, float g, float b, float a) {
        VersionCompat.addLine(buffer, mat, x1, y1, z1, x2, y2, z2, r, g, b, a);
    }

    /**
     * Returns without drawing when HologramManager is inactive, when mc.field_1687 or
     * mc.field_1724 is null, or when no project qualifies for the queue.
     */
    public static void renderHolograms(class_4587 matrices, class_243 camPos, class_4597.class_4598 vertexConsumers, float tickDelta) {
        if (!HologramManager.isActive()) return;
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null) return;

        class_776 blockRenderer = mc.method_1541();

        // 渲染队列
        List<HologramManager.HologramProject> projects = new ArrayList<>();
        // While a build is pending, only the focused project is queued and its visibility flag is
        // not checked. Otherwise every active project that is visible and has a volume is queued.
        if (HologramManager.isBuildPending()) {
            HologramManager.HologramProject p = HologramManager.getFocusedProject();
            if (p != null) projects.add(p);
        } else {
            for (HologramManager.HologramProject p : HologramManager.getActiveProjects()) {
                if (p.isVisible() && p.getVolume() != null) projects.add(p);
            }
        }

        if (projects.isEmpty()) return;

        // Read once before the loop, so every project in this frame is compared against the same
        // focus and target.
        HologramManager.HologramProject focused = HologramManager.getFocusedProject();
        HologramManager.TargetedGhostBlock target = HologramManager.getTargetedGhostBlock();

        // One wrapper, built with a 0.45 alpha factor, is shared by every project in TRANSLUCENT
        // mode. Other modes draw straight into vertexConsumers.
        class_4597 translucentWrapper = VersionCompat.createAlphaBufferSource(vertexConsumers, 0.45f);

        for (HologramManager.HologramProject proj : projects) {
            VoxelVolume volume = proj.getVolume();
            class_2338 anchor = proj.getAnchorPos();

            double distSq = anchor.method_19770(camPos);
            // Culls whole projects: the squared anchor-to-camera distance is compared with 25600,
            // so an anchor more than 160 blocks away is skipped before anything is pushed.
            if (distSq > 160.0 * 160.0) continue;

            matrices.method_22903();
            // Makes positions camera-relative, so every later offset in this project is measured
            // in blocks from the anchor.
            matrices.method_22904(anchor.method_10263() - camPos.field_1352, anchor.method_10264() - camPos.field_1351, anchor.method_10260() - camPos.field_1350);

            int rot = proj.getRotationDeg();
            int sizeX = volume.getSizeX();
            int sizeZ = volume.getSizeZ();

            // 获取可渲染的体素
            List<VoxelVolume.VoxelEntry> voxels = proj.getRenderableVoxels();

            boolean isTranslucent = (proj.getDisplayMode() == HologramManager.DisplayMode.TRANSLUCENT);
            class_4597 renderBuffer = isTranslucent ? translucentWrapper : vertexConsumers;

            for (VoxelVolume.VoxelEntry v : voxels) {
                class_2248 block = v.state.method_26204();
                // Entries holding field_10124 are skipped, as are voxels the project reports as
                // completed, so finished parts of the build vanish from the preview.
                if (block == class_2246.field_10124) continue;
                if (proj.isVoxelCompleted(v.x, v.y, v.z)) continue;

                // Both the position and the block state are turned by the project rotation. The
                // offset is computed from the unrotated sizeX and sizeZ.
                class_2338 offset = HologramManager.getRotatedOffset(v.x, v.y, v.z, sizeX, sizeZ, rot);
                class_2680 oriented = HologramManager.rotateBlockState(v.state, rot);

                matrices.method_22903();
                matrices.method_46416(offset.method_10263(), offset.method_10264(), offset.method_10260());
                // A Throwable from one block model is discarded so the remaining voxels still
                // render. The method_22909 below runs either way, which keeps the calls paired.
                try {
                    blockRenderer.method_3353(oriented, matrices, renderBuffer, class_765.field_32767, class_4608.field_21444);
                } catch (Throwable ignored) {
                }
                matrices.method_22909();
            }

            // 绘制目标放置的方块
            if (target != null && target.project == proj) {
                // The target's position minus the anchor gives its offset inside the
                // anchor-translated frame. It is used as is, without getRotatedOffset.
                class_2338 tOffset = target.worldPos.method_10059(anchor);
                matrices.method_22903();
                matrices.method_46416(tOffset.method_10263(), tOffset.method_10264(), tOffset.method_10260());

                class_4588 lines = vertexConsumers.getBuffer(class_1921.method_23594());
                // Draws two nested outlines: a cyan one slightly larger than the block (-0.005 to
                // 1.005) and a yellow one inset to 0.02..0.98, so both stay visible against the
                // ghost block's faces.
                class_761.method_22980(matrices, lines, -0.005, -0.005, -0.005, 1.005, 1.005, 1.005, 0.0f, 1.0f, 0.9f, 1.0f);
                class_761.method_22980(matrices, lines, 0.02, 0.02, 0.02, 0.98, 0.98, 0.98, 1.0f, 0.85f, 0.0f, 0.85f);

                matrices.method_22909();
            }

            // 包围盒与锚点标记
            boolean isFocused = (proj == focused);
            boolean isTransform = isFocused && HologramManager.isTransformMode();
            boolean isBuildPending = HologramManager.isBuildPending();
            
            // The box is drawn when the project asks for it, and always for the focused project in
            // transform mode.
            if (proj.isShowBoundingBox() || isTransform) {
                // At 90 or 270 degrees the X and Z extents swap. For example, a 5x3x8 volume at 90
                // gets a box 8 wide, 3 high and 5 deep.
                int boundX = (rot == 90 || rot == 270) ? sizeZ : sizeX;
                int boundY = volume.getSizeY();
                int boundZ = (rot == 90 || rot == 270) ? sizeX : sizeZ;

                // Colour precedence is build pending, then transform, then focused, then the rest.
                // Alpha ignores build pending, so the pending focused project outside transform
                // mode gets green lines at 0.75.
                float boxR = isBuildPending ? 0.0f : (isTransform ? 1.0f : (isFocused ? 0.0f : 0.2f));
                float boxG = isBuildPending ? 0.95f : (isTransform ? 0.65f : (isFocused ? 0.9f : 0.4f));
                float boxB = isBuildPending ? 0.45f : (isTransform ? 0.0f : (isFocused ? 1.0f : 0.6f));
                float boxA = isTransform ? 0.95f : (isFocused ? 0.75f : 0.4f);

                class_4588 lines = vertexConsumers.getBuffer(class_1921.method_23594());
                class_761.method_22980(matrices, lines, 0.0, 0.0, 0.0, boundX, boundY, boundZ, boxR, boxG, boxB, boxA);
                // Anchor marker: a 1x0.2x1 slab in the origin cell, orange (1, 0.8, 0) for the
                // focused project and (0.5, 0.5, 0) otherwise.
                class_761.method_22980(matrices, lines, 0.0, 0.0, 0.0, 1.0, 0.2, 1.0, isFocused ? 1.0f : 0.5f, isFocused ? 0.8f : 0.5f, 0.0f, 0.95f);
                
                if (isTransform) {
                    // Transform mode adds a thin floor outline over the rotated footprint and a
                    // 16-block column below the anchor cell.
                    class_761.method_22980(matrices, lines, 0.0, 0.01, 0.0, boundX, 0.02, boundZ, 1.0f, 0.85f, 0.0f, 0.9f);
                    class_761.method_22980(matrices, lines, 0.0, -16.0, 0.0, 1.0, 0.0, 1.0, 1.0f, 0.5f, 0.0f, 0.65f);
                }
            }

            // Undoes the anchor translation so the next project starts from the entry matrix.
            matrices.method_22909();
        }

        // method_22994 is called for both layers here, before the x-ray pass switches depth
        // testing off. A Throwable from these calls is ignored so the x-ray pass still runs.
        try {
            vertexConsumers.method_22994(class_1921.method_23583());
            vertexConsumers.method_22994(class_1921.method_23594());
        } catch (Throwable ignored) {
        }

        // 全局错误方块 X 光雷达视觉叠加
        Set<class_2338> wrongPositions = HologramManager.getAllWrongVoxelPositions();
        if (!wrongPositions.isEmpty()) {
            renderXrayWrongBlocks(matrices, camPos, wrongPositions);
        }
    }

    /**
     * Positions are world coordinates minus the camera, applied to the matrix left after all
     * project pops, so no anchor offset is involved. Depth testing is off for the whole pass and
     * turned back on at the end.
     */
    private static void renderXrayWrongBlocks(class_4587 matrices, class_243 camPos, Set<class_2338> wrongPositions) {
        RenderSystem.disableDepthTest();
        class_287 buffer = VersionCompat.beginDebugLines();
        Matrix4f mat = matrices.method_23760().method_23761();

        boolean hasVertices = false;
        for (class_2338 pos : wrongPositions) {
            float x1 = (float)(pos.method_10263() - camPos.field_1352);
            float y1 = (float)(pos.method_10264() - camPos.field_1351);
            float z1 = (float)(pos.method_10260() - camPos.field_1350);
            float x2 = x1 + 1f;
            float y2 = y1 + 1f;
            float z2 = z1 + 1f;

            float r = 1.0f, g = 0.15f, b = 0.15f, a = 0.95f;

            // The twelve cube edges: four on the bottom face, four on the top face, then the four
            // verticals.
            drawXrayLine(buffer, mat, x1, y1, z1, x2, y1, z1, r, g, b, a);
            drawXrayLine(buffer, mat, x2, y1, z1, x2, y1, z2, r, g, b, a);
            drawXrayLine(buffer, mat, x2, y1, z2, x1, y1, z2, r, g, b, a);
            drawXrayLine(buffer, mat, x1, y1, z2, x1, y1, z1, r, g, b, a);

            drawXrayLine(buffer, mat, x1, y2, z1, x2, y2, z1, r, g, b, a);
            drawXrayLine(buffer, mat, x2, y2, z1, x2, y2, z2, r, g, b, a);
            drawXrayLine(buffer, mat, x2, y2, z2, x1, y2, z2, r, g, b, a);
            drawXrayLine(buffer, mat, x1, y2, z2, x1, y2, z1, r, g, b, a);

            drawXrayLine(buffer, mat, x1, y1, z1, x1, y2, z1, r, g, b, a);
            drawXrayLine(buffer, mat, x2, y1, z1, x2, y2, z1, r, g, b, a);
            drawXrayLine(buffer, mat, x2, y1, z2, x2, y2, z2, r, g, b, a);
            drawXrayLine(buffer, mat, x1, y1, z2, x1, y2, z2, r, g, b, a);

            // 错误对角线和信号指示条
            drawXrayLine(buffer, mat, x1, y2, z1, x2, y2, z2, 1.0f, 0.5f, 0.0f, 0.9f);
            drawXrayLine(buffer, mat, x2, y2, z1, x1, y2, z2, 1.0f, 0.5f, 0.0f, 0.9f);
            drawXrayLine(buffer, mat, x1 + 0.5f, y2, z1 + 0.5f, x1 + 0.5f, y2 + 24f, z1 + 0.5f, 1.0f, 0.2f, 0.2f, 0.85f);
            hasVertices = true;
        }
        // hasVertices tells endDebugLines whether any line was added.
        VersionCompat.endDebugLines(buffer, hasVertices);
        RenderSystem.enableDepthTest();
    }
}
