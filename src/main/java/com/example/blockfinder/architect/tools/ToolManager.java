/*
 * Turns clicks on the Architect canvas into voxel edits and computes the cells a click would
 * touch, so the screen can draw a preview. handlePrimaryClick switches on the active tool, gathers
 * cells with the same helpers getPreviewVoxels uses, writes them through paint or setCell into one
 * new action and pushes it to history at the end. Box fill and line take two clicks: the first
 * stores firstPoint and returns, the second builds the shape from that point and the height
 * offset, then clears both. Spray patterns come from spraySeed, which stays fixed between sprays
 * and is renewed after each one. paint picks the block state per cell from the colour mode and the
 * slot palette.
 */
package com.example.blockfinder.architect.tools;

import com.example.blockfinder.architect.engine.VoxelHitResult;
import com.example.blockfinder.architect.history.HistoryManager;
import com.example.blockfinder.architect.model.VoxelPos;
import com.example.blockfinder.architect.model.VoxelVolume;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.class_1074;
import net.minecraft.class_2246;
import net.minecraft.class_2350;
import net.minecraft.class_2680;

/**
 * Tool state machine of the 3D Architect: active tool, brush scope, colour mode, mask and two-point shapes.
 * Every change to the volume is recorded as one {@link HistoryManager.VoxelAction}.
 */
public class ToolManager {
    /**
     * Brush cells lie in a 5x5x5 cube around the centre, filtered to squared distance at most
     * r*r+1 = 5.
     */
    private static final int BRUSH_RADIUS = 2;
    private static final int SPRAY_RADIUS = 3;
    /**
     * Share of the empty disc cells a committed spray keeps, about a third.
     */
    private static final float SPRAY_DENSITY = 0.35f;
    /**
     * Caps how many cells one extrusion outputs; the flood fill stops once this many are
     * collected, so a very large face is only partly extruded.
     */
    private static final int EXTRUDE_LIMIT = 4096;

    public enum BrushScope {
        SURFACE, VOLUME;

        public String getLabel() {
            return class_1074.method_4662("architect.brush.scope." + name().toLowerCase());
        }

        public String getDesc() {
            return class_1074.method_4662("architect.brush.scope." + name().toLowerCase() + ".desc");
        }
    }

    public enum BrushColorMode {
        SINGLE, RANDOM, GRADIENT, NATURAL;

        public String getLabel() {
            return class_1074.method_4662("architect.color.mode." + name().toLowerCase());
        }

        public String getDesc() {
            return class_1074.method_4662("architect.color.mode." + name().toLowerCase() + ".desc");
        }
    }

    private VoxelTool activeTool = VoxelTool.PENCIL;
    private boolean maskExistingOnly = false;
    private BrushScope brushScope = BrushScope.SURFACE;
    private BrushColorMode brushColorMode = BrushColorMode.SINGLE;

    // Box fill / line: first point and vertical offset of the second one
    private int[] firstPoint = null;
    private int boxHeightOffset = 0;

    private final Random random = new Random();
    /**
     * Fixed between sprays so the disc pattern is repeatable until handlePrimaryClick renews it.
     */
    private long spraySeed = random.nextLong();

    public VoxelTool getActiveTool() { return activeTool; }

    public void setActiveTool(VoxelTool tool) {
        // Switching to another tool drops a pending first point; selecting the same tool again
        // keeps it.
        if (tool != activeTool) cancelMultiPoint();
        activeTool = tool;
    }

    public boolean isMaskExistingOnly() { return maskExistingOnly; }
    public void toggleMaskExistingOnly() { maskExistingOnly = !maskExistingOnly; }

    public BrushScope getBrushScope() { return brushScope; }
    /**
     * Cycles through the constants and wraps, SURFACE to VOLUME and back.
     */
    public void cycleBrushScope() { brushScope = BrushScope.values()[(brushScope.ordinal() + 1) % BrushScope.values().length]; }

    public BrushColorMode getBrushColorMode() { return brushColorMode; }
    public void setBrushColorMode(BrushColorMode mode) { brushColorMode = mode; }
    public void cycleBrushColorMode() { brushColorMode = BrushColorMode.values()[(brushColorMode.ordinal() + 1) % BrushColorMode.values().length]; }

    public boolean hasFirstPoint() { return firstPoint != null; }
    public int getBoxHeightOffset() { return boxHeightOffset; }

    public void adjustHeight(int delta) {
        // Clamped to -64..64, so 62 + 5 gives 64.
        boxHeightOffset = Math.max(-64, Math.min(64, boxHeightOffset + delta));
    }

    public void cancelMultiPoint() {
        firstPoint = null;
        boxHeightOffset = 0;
    }

    // =========================================================================
    // Clicks
    // =========================================================================

    public void handlePrimaryClick(VoxelHitResult hit, class_2680 activeState, List<class_2680> activeSlotPalette, VoxelVolume volume, HistoryManager history) {
        // A null or missing hit, or no volume, changes nothing and records no history.
        if (hit == null || !hit.isHit() || volume == null) return;
        HistoryManager.VoxelAction action = new HistoryManager.VoxelAction(activeTool.name());
        switch (activeTool) {
            case BOX_FILL, LINE -> {
                // The first click only stores the anchor and resets the height offset; returning
                // here keeps an empty action out of history.
                if (firstPoint == null) {
                    firstPoint = anchorCell(hit);
                    boxHeightOffset = 0;
                    return;
                }
                // The second click fills from the stored point to this anchor; clearing afterwards
                // makes the next click start a new shape.
                paint(shapeCells(anchorCell(hit), volume), activeState, activeSlotPalette, volume, action);
                cancelMultiPoint();
            }
            case ERASER -> {
                // The eraser acts only on an existing voxel, never on a floor cell.
                if (hit.type == VoxelHitResult.HitType.VOXEL) setCell(volume, action, hit.hitX, hit.hitY, hit.hitZ, air());
            }
            case EXTRUDE -> {
                for (int[] c : extrudeCells(hit, volume)) {
                    // Each new cell takes the block one step back against the face, the surface
                    // block it grows from; with an upward face, cell (3,5,2) copies (3,4,2).
                    class_2350 f = hit.hitFace;
                    setCell(volume, action, c[0], c[1], c[2], volume.getBlock(c[0] - f.method_10148(), c[1] - f.method_10164(), c[2] - f.method_10165()));
                }
            }
            case SPRAY -> {
                paint(sprayCells(hit, volume, true), activeState, activeSlotPalette, volume, action);
                // A new seed after each spray gives the next spray a different scatter pattern.
                spraySeed = random.nextLong();
            }
            case SELECT -> { }
            // Pencil and brush paint exactly the cells their preview shows.
            default -> paint(getPreviewVoxels(hit, volume), activeState, activeSlotPalette, volume, action);
        }
        // Without a history the volume is still changed; only the undo record is lost.
        if (history != null) history.pushAction(action);
    }

    // Right click: abort a pending first point, otherwise erase the hit voxel
    public void handleSecondaryClick(VoxelHitResult hit, VoxelVolume volume, HistoryManager history) {
        // While a shape is pending, right click only cancels it and erases nothing.
        if (firstPoint != null) {
            cancelMultiPoint();
            return;
        }
        // Only an existing voxel can be erased; floor hits and misses are ignored.
        if (hit == null || hit.type != VoxelHitResult.HitType.VOXEL || volume == null) return;
        HistoryManager.VoxelAction action = new HistoryManager.VoxelAction("Erase");
        setCell(volume, action, hit.hitX, hit.hitY, hit.hitZ, air());
        if (history != null) history.pushAction(action);
    }

    // =========================================================================
    // Previews (cells the primary click would change)
    // =========================================================================

    public List<int[]> getPreviewVoxels(VoxelHitResult hit, VoxelVolume volume) {
        List<int[]> out = new ArrayList<>();
        // No hit or no volume yields an empty preview.
        if (hit == null || !hit.isHit() || volume == null) return out;
        boolean onVoxel = hit.type == VoxelHitResult.HitType.VOXEL;
        switch (activeTool) {
            case PENCIL -> {
                // Without the mask the pencil fills the empty cell in front of the hit face (or
                // the grid cell); with the mask it repaints the hit voxel and does nothing on the
                // floor.
                if (!maskExistingOnly) out.add(new int[]{hit.placeX, hit.placeY, hit.placeZ});
                else if (onVoxel) out.add(new int[]{hit.hitX, hit.hitY, hit.hitZ});
            }
            case ERASER -> {
                if (onVoxel) out.add(new int[]{hit.hitX, hit.hitY, hit.hitZ});
            }
            case BRUSH -> {
                // The brush centres on the hit voxel, or on the grid cell when the floor was hit.
                int cx = onVoxel ? hit.hitX : hit.placeX, cy = onVoxel ? hit.hitY : hit.placeY, cz = onVoxel ? hit.hitZ : hit.placeZ;
                int r = BRUSH_RADIUS;
                for (int x = cx - r; x <= cx + r; x++) for (int y = cy - r; y <= cy + r; y++) for (int z = cz - r; z <= cz + r; z++) {
                    int d = (x - cx) * (x - cx) + (y - cy) * (y - cy) + (z - cz) * (z - cz);
                    // Keeps solid cells within squared distance 5; offset (2,1,0) gives 5 and is
                    // kept, (2,1,1) gives 6 and is dropped.
                    if (d > r * r + 1 || !volume.isSolid(x, y, z)) continue;
                    // SURFACE skips cells whose six neighbours are all solid, so only the exposed
                    // shell is recoloured.
                    if (brushScope == BrushScope.SURFACE && isEnclosed(volume, x, y, z)) continue;
                    out.add(new int[]{x, y, z});
                }
            }
            case BOX_FILL, LINE -> {
                // Before the first point is set, the preview is just the cell that click would
                // anchor.
                if (firstPoint == null) out.add(anchorCell(hit));
                else out.addAll(shapeCells(anchorCell(hit), volume));
                // With the mask only solid cells remain, matching what paint will change.
                if (maskExistingOnly) out.removeIf(c -> !volume.isSolid(c[0], c[1], c[2]));
            }
            case EXTRUDE -> out.addAll(extrudeCells(hit, volume));
            case SPRAY -> out.addAll(sprayCells(hit, volume, false));
            default -> { }
        }
        return out;
    }

    // =========================================================================
    // Shapes
    // =========================================================================

    private int[] anchorCell(VoxelHitResult hit) {
        // With the mask a voxel hit anchors on the voxel itself, otherwise on the empty cell in
        // front of it.
        if (maskExistingOnly && hit.type == VoxelHitResult.HitType.VOXEL) return new int[]{hit.hitX, hit.hitY, hit.hitZ};
        return new int[]{hit.placeX, hit.placeY, hit.placeZ};
    }

    private List<int[]> shapeCells(int[] end, VoxelVolume volume) {
        List<int[]> out = new ArrayList<>();
        // Callers reach this only with a first point set.
        int[] start = firstPoint;
        if (activeTool == VoxelTool.LINE) {
            // The height offset raises or lowers the line's end point.
            int ex = end[0], ey = end[1] + boxHeightOffset, ez = end[2];
            // Step count is the largest axis difference; from (0,0,0) to (4,2,0) it is 4, giving
            // (0,0,0), (1,1,0), (2,1,0), (3,2,0), (4,2,0) after rounding.
            int steps = Math.max(Math.abs(ex - start[0]), Math.max(Math.abs(ey - start[1]), Math.abs(ez - start[2])));
            for (int i = 0; i <= steps; i++) {
                float t = steps == 0 ? 0 : (float) i / steps;
                // Line cells are not clipped here; setCell ignores those outside the canvas.
                out.add(new int[]{Math.round(start[0] + (ex - start[0]) * t), Math.round(start[1] + (ey - start[1]) * t), Math.round(start[2] + (ez - start[2]) * t)});
            }
            return out;
        }
        int minY = Math.min(start[1], end[1]), maxY = Math.max(start[1], end[1]);
        // A positive offset raises the box's top, a negative one lowers its bottom; Y 3..5 with
        // offset -2 becomes 1..5.
        if (boxHeightOffset >= 0) maxY += boxHeightOffset; else minY += boxHeightOffset;
        // Only cells inside the canvas
        int x0 = Math.max(0, Math.min(start[0], end[0])), x1 = Math.min(volume.getSizeX() - 1, Math.max(start[0], end[0]));
        int z0 = Math.max(0, Math.min(start[2], end[2])), z1 = Math.min(volume.getSizeZ() - 1, Math.max(start[2], end[2]));
        minY = Math.max(0, minY);
        // After clipping, a box lying wholly outside the canvas has empty ranges and yields no
        // cells.
        maxY = Math.min(volume.getSizeY() - 1, maxY);
        for (int x = x0; x <= x1; x++)
            for (int y = minY; y <= maxY; y++)
                for (int z = z0; z <= z1; z++)
                    out.add(new int[]{x, y, z});
        return out;
    }

    // The connected face region under the cursor, pushed one layer out along the hit face
    private List<int[]> extrudeCells(VoxelHitResult hit, VoxelVolume volume) {
        List<int[]> out = new ArrayList<>();
        // Extrusion needs a voxel face; floor hits give nothing.
        if (hit.type != VoxelHitResult.HitType.VOXEL) return out;
        class_2350 f = hit.hitFace;
        int fx = f.method_10148(), fy = f.method_10164(), fz = f.method_10165();
        // Packed coordinates mark visited cells so the flood fill queues each cell once.
        Set<Long> seen = new HashSet<>();
        ArrayDeque<int[]> queue = new ArrayDeque<>();
        queue.add(new int[]{hit.hitX, hit.hitY, hit.hitZ});
        seen.add(VoxelPos.pack(hit.hitX, hit.hitY, hit.hitZ));
        while (!queue.isEmpty() && out.size() < EXTRUDE_LIMIT) {
            int[] c = queue.poll();
            // Spreading continues only through solid cells whose front cell is empty; any other
            // cell ends the region at that point.
            if (!volume.isSolid(c[0], c[1], c[2]) || volume.isSolid(c[0] + fx, c[1] + fy, c[2] + fz)) continue;
            // A front cell outside the canvas is not output, but the fill still spreads past it.
            if (volume.isInside(c[0] + fx, c[1] + fy, c[2] + fz)) out.add(new int[]{c[0] + fx, c[1] + fy, c[2] + fz});
            for (class_2350 d : class_2350.values()) {
                // Neighbours along the face's own axis are skipped, so the fill stays in the face
                // plane.
                if (d.method_10166() == f.method_10166()) continue;
                int[] n = {c[0] + d.method_10148(), c[1] + d.method_10164(), c[2] + d.method_10165()};
                if (seen.add(VoxelPos.pack(n[0], n[1], n[2]))) queue.add(n);
            }
        }
        return out;
    }

    // Disc around the place cell, across the hit face; `scatter` keeps a random share of the empty cells
    private List<int[]> sprayCells(VoxelHitResult hit, VoxelVolume volume, boolean scatter) {
        List<int[]> out = new ArrayList<>();
        // Floor hits spray in the horizontal plane.
        class_2350.class_2351 axis = hit.type == VoxelHitResult.HitType.VOXEL ? hit.hitFace.method_10166() : class_2350.class_2351.field_11052;
        // A fresh generator from the seed makes the pattern repeat for as long as the seed is
        // unchanged.
        Random rng = new Random(spraySeed);
        int r = SPRAY_RADIUS;
        for (int u = -r; u <= r; u++) {
            for (int v = -r; v <= r; v++) {
                // Disc test: with r = 3, offsets with u*u+v*v up to 10 count, so (3,1) is in and
                // (3,2) is out.
                if (u * u + v * v > r * r + 1) continue;
                int x = hit.placeX, y = hit.placeY, z = hit.placeZ;
                if (axis == class_2350.class_2351.field_11048) { y += u; z += v; }
                else if (axis == class_2350.class_2351.field_11052) { x += u; z += v; }
                else { x += u; y += v; }
                // Drawn before the bounds check so every disc position uses one number and the
                // pattern does not shift near the canvas edge.
                boolean keep = rng.nextFloat() < SPRAY_DENSITY;
                if (!volume.isInside(x, y, z)) continue;
                // A committed spray keeps only chosen empty cells; the preview (scatter false)
                // shows every disc cell inside the canvas.
                if (scatter && (!keep || volume.isSolid(x, y, z))) continue;
                out.add(new int[]{x, y, z});
            }
        }
        return out;
    }

    private static boolean isEnclosed(VoxelVolume v, int x, int y, int z) {
        return v.isSolid(x + 1, y, z) && v.isSolid(x - 1, y, z) && v.isSolid(x, y + 1, z)
                && v.isSolid(x, y - 1, z) && v.isSolid(x, y, z + 1) && v.isSolid(x, y, z - 1);
    }

    // =========================================================================
    // Painting with the colour mode
    // =========================================================================

    private void paint(List<int[]> cells, class_2680 activeState, List<class_2680> palette, VoxelVolume volume, HistoryManager.VoxelAction action) {
        if (cells.isEmpty()) return;
        // The brush always, and pencil, box fill and line when masked, repaint existing solid
        // cells only.
        boolean onlyExisting = activeTool == VoxelTool.BRUSH
                || (maskExistingOnly && (activeTool == VoxelTool.PENCIL || activeTool == VoxelTool.BOX_FILL || activeTool == VoxelTool.LINE));
        // Gradient runs along the longest side of the painted area
        int[] min = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE};
        int[] max = {Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
        for (int[] c : cells) for (int i = 0; i < 3; i++) { min[i] = Math.min(min[i], c[i]); max[i] = Math.max(max[i], c[i]); }
        int axis = 1;
        // The gradient runs along Y unless every cell shares one Y; then along the longer of X and
        // Z, with ties going to X.
        if (max[1] == min[1]) axis = (max[0] - min[0] >= max[2] - min[2]) ? 0 : 2;
        for (int[] c : cells) {
            if (onlyExisting && !volume.isSolid(c[0], c[1], c[2])) continue;
            // t goes from 0 to 1 along that axis and is 0 when the area is one cell thick there.
            float t = max[axis] == min[axis] ? 0f : (float) (c[axis] - min[axis]) / (max[axis] - min[axis]);
            class_2680 state = pickState(activeState, palette, c[0], c[1], c[2], t);
            // A null state leaves the cell unchanged.
            if (state != null) setCell(volume, action, c[0], c[1], c[2], state);
        }
    }

    private class_2680 pickState(class_2680 activeState, List<class_2680> palette, int x, int y, int z, float t) {
        // SINGLE mode, or a missing or empty slot palette, always paints the active block.
        if (brushColorMode == BrushColorMode.SINGLE || palette == null || palette.isEmpty()) return activeState;
        int n = palette.size();
        switch (brushColorMode) {
            case RANDOM:
                return palette.get(random.nextInt(n));
            case GRADIENT:
                // t maps to a palette index; with 4 blocks, t = 0.5 gives round(1.5) = 2.
                return palette.get(Math.min(n - 1, Math.round(t * (n - 1))));
            default: {
                // NATURAL: clumpy noise, the first blocks of the slot weigh more
                float r = 0.65f * hash(x >> 1, y >> 1, z >> 1) + 0.35f * random.nextFloat();
                // Weights fall linearly: with 3 blocks the total is 6 and the thresholds are 3/6,
                // 5/6 and 6/6, so the first block takes about half the cells.
                int total = n * (n + 1) / 2;
                float acc = 0;
                for (int i = 0; i < n; i++) {
                    acc += (float) (n - i) / total;
                    if (r < acc) return palette.get(i);
                }
                // Reached when float rounding leaves the summed weights just below r.
                return palette.get(n - 1);
            }
        }
    }

    private static float hash(int x, int y, int z) {
        int h = x * 73856093 ^ y * 19349663 ^ z * 83492791;
        h ^= h >>> 13;
        h *= 0x5bd1e995;
        h ^= h >>> 15;
        // The low 24 bits of the mixed value give a float in [0, 1).
        return (h & 0xFFFFFF) / (float) 0x1000000;
    }

    private static class_2680 air() {
        return class_2246.field_10124.method_9564();
    }

    private static void setCell(VoxelVolume volume, HistoryManager.VoxelAction action, int x, int y, int z, class_2680 state) {
        // Cells outside the canvas are ignored, which covers the unclipped line and brush cells.
        if (!volume.isInside(x, y, z)) return;
        class_2680 before = volume.getBlock(x, y, z);
        // A delta is recorded only when setBlock reports a change, pairing the old state with the
        // state read back.
        if (volume.setBlock(x, y, z, state)) {
            action.addDelta(x, y, z, before, volume.getBlock(x, y, z));
        }
    }
}
