/*
 * Draws a voxel editor viewport inside a GUI. renderViewport builds one scaled, rotated pose
 * centred on the volume, then draws an optional floor grid and cage, an active-layer slab, the
 * visible voxels, the floating selection with its outline, any 3D marquee box, and the active
 * tool's preview with wireframes. Stored and floating voxels whose render shape matches
 * class_2464.field_11458 go through the block renderer at the cell corner; the others are drawn as
 * item models at the cell centre. Stacks and models are memoised per block in two static maps
 * until clearModelCache runs. Line overlays all pass through emitBoxEdges and drawLine into
 * VersionCompat debug-line buffers, and the shared model buffer source is flushed before each
 * wireframe pass that follows model drawing.
 */
package com.example.blockfinder.architect.engine;

import com.example.blockfinder.architect.model.VoxelVolume;
import com.example.blockfinder.architect.selection.CadSelectionManager;
import com.example.blockfinder.architect.tools.ToolManager;
import com.mojang.blaze3d.systems.RenderSystem;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class ArchitectRenderer {
    /**
     * Both light directions are normalised once when the class loads and are handed to
     * setShaderLights on every renderViewport call.
     */
    private static final Vector3f STUDIO_KEY_LIGHT = new Vector3f(-0.2f, -0.4f, 0.85f).normalize();
    private static final Vector3f STUDIO_FILL_LIGHT = new Vector3f(0.3f, -0.2f, 0.9f).normalize();

    /**
     * MODEL_CACHE holds the item model looked up for a block's stack, and STACK_CACHE holds the
     * stack built from that block. Entries are created lazily inside renderViewport through
     * computeIfAbsent and stay until clearModelCache empties both maps.
     */
    private static final java.util.Map<net.minecraft.class_2248, net.minecraft.class_1087> MODEL_CACHE = new java.util.HashMap<>();
    private static final java.util.Map<net.minecraft.class_2248, net.minecraft.class_1799> STACK_CACHE = new java.util.HashMap<>();

    /**
     * Empties both caches together so that a stack and the model derived from it never get out of
     * step; the next render rebuilds entries on demand.
     */
    public static void clearModelCache() {
        MODEL_CACHE.clear();
        STACK_CACHE.clear();
    }

    /**
     * Builds the stack once per block with the class_1799 constructor and reuses that same
     * instance for every later draw of that block.
     */
    private static net.minecraft.class_1799 getCachedStack(net.minecraft.class_2248 block) {
        return STACK_CACHE.computeIfAbsent(block, net.minecraft.class_1799::new);
    }

    /**
     * Every line vertex in this class passes through here, so the overlay routines depend only on
     * VersionCompat.addLine for the buffer format.
     */
    private static void drawLine(net.minecraft.class_287 buffer, Matrix4f mat, float x1, float y1, float z1, float x2, float y2, float z2, float r, float g, float b, float a) {
        com.example.blockfinder.platform.VersionCompat.addLine(buffer, mat, x1, y1, z1, x2, y2, z2, r, g, b, a);
    }

    /**
     * Emits the twelve edges of the axis-aligned box from (x1,y1,z1) to (x2,y2,z2): four around
     * the y1 face, four around the y2 face, then four vertical edges joining them. Corners are
     * taken literally, so callers pass max+1 to enclose whole cells.
     */
    private static void emitBoxEdges(
            net.minecraft.class_287 buffer,
            Matrix4f mat,
            float x1,
            float y1,
            float z1,
            float x2,
            float y2,
            float z2,
            float r,
            float g,
            float b,
            float a
    ) {
        drawLine(buffer, mat, x1, y1, z1, x2, y1, z1, r, g, b, a);
        drawLine(buffer, mat, x2, y1, z1, x2, y1, z2, r, g, b, a);
        drawLine(buffer, mat, x2, y1, z2, x1, y1, z2, r, g, b, a);
        drawLine(buffer, mat, x1, y1, z2, x1, y1, z1, r, g, b, a);

        drawLine(buffer, mat, x1, y2, z1, x2, y2, z1, r, g, b, a);
        drawLine(buffer, mat, x2, y2, z1, x2, y2, z2, r, g, b, a);
        drawLine(buffer, mat, x2, y2, z2, x1, y2, z2, r, g, b, a);
        drawLine(buffer, mat, x1, y2, z2, x1, y2, z1, r, g, b, a);

        drawLine(buffer, mat, x1, y1, z1, x1, y2, z1, r, g, b, a);
        drawLine(buffer, mat, x2, y1, z1, x2, y2, z1, r, g, b, a);
        drawLine(buffer, mat, x2, y1, z2, x2, y2, z2, r, g, b, a);
        drawLine(buffer, mat, x1, y1, z2, x1, y2, z2, r, g, b, a);
    }

    
    /**
     * Draws the floor grid at height gridElevationY plus a faint cage around the whole volume, all
     * in one debug-line buffer. For sizeX=4 and sizeZ=3, the first loop emits 4 lines along X
     * (z=0..3) and the second emits 5 lines along Z (x=0..4). The z=0 and x=0 lines use the
     * stronger, more opaque axis colours. Unlike the other line routines, this one also enables
     * depth writes.
     */
    public static void renderBlenderGrid(net.minecraft.class_4587 pose, int sizeX, int sizeY, int sizeZ, int gridElevationY) {
        RenderSystem.enableDepthTest();
        RenderSystem.depthFunc(515);
        RenderSystem.depthMask(true);
        
        net.minecraft.class_287 buffer = com.example.blockfinder.platform.VersionCompat.beginDebugLines();
        Matrix4f mat = pose.method_23760().method_23761();
        
        
        float y = (float) gridElevationY;
        float rGrid = 0.32f, gGrid = 0.38f, bGrid = 0.46f, aGrid = 0.45f;
        float rAxisX = 0.9f, gAxisX = 0.25f, bAxisX = 0.25f, aAxis = 0.9f;
        float rAxisZ = 0.2f, gAxisZ = 0.75f, bAxisZ = 0.95f;
        
        
        // Both loops run to sizeZ and sizeX inclusive, so the grid's last line sits on the far
        // edge of the volume.
        for (int z = 0; z <= sizeZ; z++) {
            boolean isAxis = (z == 0);
            float r = isAxis ? rAxisX : rGrid;
            float g = isAxis ? gAxisX : gGrid;
            float b = isAxis ? bAxisX : bGrid;
            float a = isAxis ? aAxis : aGrid;
            drawLine(buffer, mat, 0, y, (float)z, (float)sizeX, y, (float)z, r, g, b, a);
        }
        
        
        for (int x = 0; x <= sizeX; x++) {
            boolean isAxis = (x == 0);
            float r = isAxis ? rAxisZ : rGrid;
            float g = isAxis ? gAxisZ : gGrid;
            float b = isAxis ? bAxisZ : bGrid;
            float a = isAxis ? aAxis : aGrid;
            drawLine(buffer, mat, (float)x, y, 0, (float)x, y, (float)sizeZ, r, g, b, a);
        }
        
        
        // The cage always spans from the origin to the full sizes, whatever the grid elevation is.
        float rCage = 0.22f, gCage = 0.26f, bCage = 0.35f, aCage = 0.25f;
        emitBoxEdges(buffer, mat, 0f, 0f, 0f, (float) sizeX, (float) sizeY, (float) sizeZ, rCage, gCage, bCage, aCage);
        
        com.example.blockfinder.platform.VersionCompat.endDebugLines(buffer, true);
        
    }
    /**
     * Outlines one box in its own buffer, used for the active-layer slab and for the selection and
     * marquee bounds. It always ends the buffer with true, since twelve edges are always emitted.
     */
    public static void renderBoxWireframe(
            net.minecraft.class_4587 pose,
            float x1,
            float y1,
            float z1,
            float x2,
            float y2,
            float z2,
            float r,
            float g,
            float b,
            float a
    ) {
        RenderSystem.enableDepthTest();
        RenderSystem.depthFunc(515);
        net.minecraft.class_287 buffer = com.example.blockfinder.platform.VersionCompat.beginDebugLines();
        Matrix4f mat = pose.method_23760().method_23761();
        emitBoxEdges(buffer, mat, x1, y1, z1, x2, y2, z2, r, g, b, a);
        com.example.blockfinder.platform.VersionCompat.endDebugLines(buffer, true);
    }

    /**
     * Outlines each voxel as a unit cube. When activeLayerY is zero or above, voxels above that
     * layer are skipped, and hasVertices stays false if every entry was skipped.
     */
    public static void renderBatchBlockWireframes(
            net.minecraft.class_4587 pose,
            java.util.List<VoxelVolume.VoxelEntry> voxels,
            int activeLayerY,
            float r,
            float g,
            float b,
            float a
    ) {
        // A null or empty list returns before any depth state changes or any buffer is begun.
        if (voxels == null || voxels.isEmpty()) return;
        RenderSystem.enableDepthTest();
        RenderSystem.depthFunc(515);
        net.minecraft.class_287 buffer = com.example.blockfinder.platform.VersionCompat.beginDebugLines();
        Matrix4f mat = pose.method_23760().method_23761();
        boolean hasVertices = false;
        for (VoxelVolume.VoxelEntry entry : voxels) {
            if (activeLayerY >= 0 && entry.y > activeLayerY) {
                continue;
            }
            float x1 = (float) entry.x;
            float y1 = (float) entry.y;
            float z1 = (float) entry.z;
            emitBoxEdges(buffer, mat, x1, y1, z1, x1 + 1f, y1 + 1f, z1 + 1f, r, g, b, a);
            hasVertices = true;
        }
        com.example.blockfinder.platform.VersionCompat.endDebugLines(buffer, hasVertices);
    }

    /**
     * Works like the voxel version but takes raw {x,y,z} positions. When a volume is given,
     * positions outside it are skipped; with a null volume, every position is outlined.
     */
    public static void renderBatchCoordsWireframes(
            net.minecraft.class_4587 pose,
            java.util.List<int[]> coords,
            VoxelVolume volume,
            float r,
            float g,
            float b,
            float a
    ) {
        if (coords == null || coords.isEmpty()) return;
        RenderSystem.enableDepthTest();
        RenderSystem.depthFunc(515);
        net.minecraft.class_287 buffer = com.example.blockfinder.platform.VersionCompat.beginDebugLines();
        Matrix4f mat = pose.method_23760().method_23761();
        boolean hasVertices = false;
        for (int[] pos : coords) {
            if (volume != null && !volume.isInside(pos[0], pos[1], pos[2])) continue;
            float x1 = (float) pos[0];
            float y1 = (float) pos[1];
            float z1 = (float) pos[2];
            emitBoxEdges(buffer, mat, x1, y1, z1, x1 + 1f, y1 + 1f, z1 + 1f, r, g, b, a);
            hasVertices = true;
        }
        com.example.blockfinder.platform.VersionCompat.endDebugLines(buffer, hasVertices);
    }

    // For large previews, keep only voxels inside the volume that have at least one uncovered neighbour.
    private static java.util.List<int[]> filterVisiblePreviewShell(
            java.util.List<int[]> previewVoxels,
            VoxelVolume volume
    ) {
        // At 512 entries or fewer, the input list itself is returned unfiltered, including any
        // positions outside the volume. Above that, a solid 10x10x10 cube (1000 voxels) keeps only
        // its 488 surface voxels, because each of the 512 interior voxels has all six neighbours
        // in the set.
        if (previewVoxels.size() <= 512) return previewVoxels;
        // Only in-volume positions enter the set, so a voxel on the volume boundary counts its
        // outside neighbour as uncovered and is kept. Duplicate positions collapse in the set, but
        // each copy is still tested and kept in the second loop.
        java.util.Set<Long> packedSet = new java.util.HashSet<>(previewVoxels.size() * 2);
        for (int[] pos : previewVoxels) {
            if (volume.isInside(pos[0], pos[1], pos[2])) {
                packedSet.add(com.example.blockfinder.architect.model.VoxelPos.pack(pos[0], pos[1], pos[2]));
            }
        }
        // The cap only sizes the initial backing array; the list still grows past 4096 if more
        // shell voxels pass.
        java.util.List<int[]> shell = new java.util.ArrayList<>(Math.min(previewVoxels.size(), 4096));
        for (int[] pos : previewVoxels) {
            int x = pos[0];
            int y = pos[1];
            int z = pos[2];
            if (!volume.isInside(x, y, z)) continue;
            if (!packedSet.contains(com.example.blockfinder.architect.model.VoxelPos.pack(x + 1, y, z))
                    || !packedSet.contains(com.example.blockfinder.architect.model.VoxelPos.pack(x - 1, y, z))
                    || !packedSet.contains(com.example.blockfinder.architect.model.VoxelPos.pack(x, y + 1, z))
                    || !packedSet.contains(com.example.blockfinder.architect.model.VoxelPos.pack(x, y - 1, z))
                    || !packedSet.contains(com.example.blockfinder.architect.model.VoxelPos.pack(x, y, z + 1))
                    || !packedSet.contains(com.example.blockfinder.architect.model.VoxelPos.pack(x, y, z - 1))) {
                shell.add(pos);
            }
        }
        return shell;
    }

    
    /**
     * Passes -1 as activeLayerY, which every layer check in this class treats as showing all
     * layers with no slab outline.
     */
    public static void renderViewport(net.minecraft.class_332 guiGraphics, VoxelVolume volume, 
                                      ToolManager toolManager, CadSelectionManager selectionManager, VoxelHitResult hitResult,
                                      int centerX, int centerY, float yaw, float pitch, float zoom, float panX, float panY, boolean showGrid, int gridElevationY,
                                      net.minecraft.class_2680 activeBrushState, boolean blockWireframe) {
        renderViewport(
                guiGraphics,
                volume,
                toolManager,
                selectionManager,
                hitResult,
                centerX,
                centerY,
                yaw,
                pitch,
                zoom,
                panX,
                panY,
                showGrid,
                gridElevationY,
                activeBrushState,
                blockWireframe,
                -1
        );
    }
    public static void renderViewport(net.minecraft.class_332 guiGraphics, VoxelVolume volume,
                                      ToolManager toolManager, CadSelectionManager selectionManager, VoxelHitResult hitResult,
                                      int centerX, int centerY, float yaw, float pitch, float zoom, float panX, float panY, boolean showGrid, int gridElevationY,
                                      net.minecraft.class_2680 activeBrushState, boolean blockWireframe, int activeLayerY) {
        // Returning before the pose push keeps the push at the start and the pop at the end
        // balanced.
        if (volume == null) {
            return;
        }

        int sizeX = volume.getSizeX();
        int sizeY = volume.getSizeY();
        int sizeZ = volume.getSizeZ();
        int maxDim = Math.max(sizeX, Math.max(sizeY, sizeZ));

        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        net.minecraft.class_918 itemRenderer = mc.method_1480();
        net.minecraft.class_4587 pose = guiGraphics.method_51448();
        
        pose.method_22903();
        
        
        // The pan translation is composed before scale and rotation, so panning moves the view in
        // screen units regardless of zoom or rotation.
        pose.method_46416((float)centerX + panX, (float)centerY + panY, 300f);
        
        
        // Fits the largest dimension to 100 units before zoom: a 50-block volume at zoom 1 gives
        // baseScale 2, so those 50 blocks span 100 GUI units, and doubling zoom doubles that. The
        // negated Y scale flips world-up against screen y, which grows downward. If every size is
        // zero, the float division yields an infinite scale.
        float baseScale = (100.0f / maxDim) * zoom;
        pose.method_22905(baseScale, -baseScale, baseScale);
        
        
        // Pitch is composed before yaw, so vertices receive the yaw rotation first and the pitch
        // rotation second.
        pose.method_22907(net.minecraft.class_7833.field_40714.rotationDegrees(pitch));
        pose.method_22907(net.minecraft.class_7833.field_40716.rotationDegrees(yaw));
        
        
        RenderSystem.enableDepthTest();
        
        
        RenderSystem.setShaderLights(STUDIO_KEY_LIGHT, STUDIO_FILL_LIGHT);
        
        
        // This is the last translation in the pose, so it applies first to vertices and makes the
        // footprint centre at floor level the rotation pivot. For a 16x10x8 volume the shift is
        // (-8, 0, -4); cy stays 0, so height is not centred.
        float cx = sizeX / 2.0f;
        float cy = 0.0f;
        float cz = sizeZ / 2.0f;
        pose.method_46416(-cx, -cy, -cz);
        
        if (showGrid) {
            renderBlenderGrid(pose, sizeX, sizeY, sizeZ, gridElevationY);
        }
        // Outlines a one-block-thick slab across the whole footprint at the active layer, but only
        // when that layer lies within 0..sizeY-1.
        if (activeLayerY >= 0 && activeLayerY < sizeY) {
            renderBoxWireframe(pose, 0f, (float) activeLayerY, 0f, (float) sizeX, (float) activeLayerY + 1f, (float) sizeZ, 0.0f, 0.9f, 1.0f, 0.45f);
        }


        
        // One shared buffer source collects every model drawn below. It is flushed before each
        // later line pass so that models queued so far are submitted before a separate line buffer
        // starts.
        net.minecraft.class_4597.class_4598 bufferSource = mc.method_22940().method_23000();
        
        java.util.List<VoxelVolume.VoxelEntry> visibleList = volume.getVisibleVoxels(activeLayerY);
        
        for (VoxelVolume.VoxelEntry entry : visibleList) {
            // The layer cut is applied here as well as being passed to getVisibleVoxels, so
            // entries above the active layer are skipped whatever that list contains.
            if (activeLayerY >= 0 && entry.y > activeLayerY) continue;
            net.minecraft.class_2248 block = entry.state.method_26204();
            // Entries whose block is class_2246.field_10124 produce no model.
            if (block == net.minecraft.class_2246.field_10124) continue;
            
            // States with render shape field_11458 go through the block renderer at the cell's
            // minimum corner. Every other state is drawn as its block's item model translated to
            // the cell centre (x+0.5, y+0.5, z+0.5). Each draw sits inside its own pose push and
            // pop, so translations never accumulate across voxels.
            if (entry.state.method_26217() == net.minecraft.class_2464.field_11458) {
                float ex = (float)entry.x;
                float ey = (float)entry.y;
                float ez = (float)entry.z;
                
                pose.method_22903();
                pose.method_46416(ex, ey, ez);
                try {
                    net.minecraft.class_776 blockRenderer = mc.method_1541();
                    // Any throwable while drawing a single voxel is caught and dropped, so the
                    // remaining voxels still draw and the pop below still runs.
                    blockRenderer.method_3353(entry.state, pose, bufferSource, net.minecraft.class_765.field_32767, net.minecraft.class_4608.field_21444);
                } catch (Throwable e) {}
                pose.method_22909();
            } else {
                float ex = (float)entry.x + 0.5f;
                float ey = (float)entry.y + 0.5f;
                float ez = (float)entry.z + 0.5f;
                
                pose.method_22903();
                pose.method_46416(ex, ey, ez);
                
                net.minecraft.class_1799 stack = getCachedStack(block);
                // The model is looked up once per block from the cached stack and then reused for
                // every voxel of that block until clearModelCache runs.
                net.minecraft.class_1087 model = MODEL_CACHE.computeIfAbsent(block, b -> itemRenderer.method_4019(stack, null, null, 0));
                
                try {
                    itemRenderer.method_23179(
                        stack,
                        net.minecraft.class_811.field_4315,
                        false,
                        pose,
                        bufferSource,
                        net.minecraft.class_765.field_32767,
                        net.minecraft.class_4608.field_21444,
                        model
                    );
                } catch (Throwable e) {
                    
                }
                
                pose.method_22909();
            }
        }

        
        // The outlines use the same visible list and layer cut as the model pass, drawn in orange.
        if (blockWireframe) {
            try {
                bufferSource.method_22993();
            } catch (Throwable e) {
            }
            renderBatchBlockWireframes(pose, visibleList, activeLayerY, 0.95f, 0.72f, 0.22f, 0.75f);
        }
        
        
        // Floating voxel keys are unpacked through CadSelectionManager and shifted by the
        // selection offset, so each block is drawn at its key position plus the offset.
        if (selectionManager != null && selectionManager.hasSelection()) {
            // The overlay stack and model for class_2246.field_10049 are fetched once here rather
            // than once per voxel.
            net.minecraft.class_1799 selectedStack = getCachedStack(net.minecraft.class_2246.field_10049);
            net.minecraft.class_1087 selectedModel = MODEL_CACHE.computeIfAbsent(net.minecraft.class_2246.field_10049, b -> itemRenderer.method_4019(selectedStack, null, null, 0));
            
            int offX = selectionManager.getOffsetX();
            int offY = selectionManager.getOffsetY();
            int offZ = selectionManager.getOffsetZ();
            
            
            java.util.Map<Long, net.minecraft.class_2680> floating = selectionManager.getFloatingVoxels();
            for (java.util.Map.Entry<Long, net.minecraft.class_2680> entry : floating.entrySet()) {
                int sx = CadSelectionManager.unpackX(entry.getKey()) + offX;
                int sy = CadSelectionManager.unpackY(entry.getKey()) + offY;
                int sz = CadSelectionManager.unpackZ(entry.getKey()) + offZ;
                
                
                net.minecraft.class_2248 blk = entry.getValue().method_26204();
                // Floating voxels whose block is field_10124 draw no model of their own but still
                // receive the overlay below.
                if (blk != net.minecraft.class_2246.field_10124) {
                    if (entry.getValue().method_26217() == net.minecraft.class_2464.field_11458) {
                        pose.method_22903();
                        pose.method_46416(sx, sy, sz);
                        try {
                            net.minecraft.class_776 blockRenderer = mc.method_1541();
                            blockRenderer.method_3353(entry.getValue(), pose, bufferSource, net.minecraft.class_765.field_32767, net.minecraft.class_4608.field_21444);
                        } catch (Throwable e) {}
                        pose.method_22909();
                    } else {
                        pose.method_22903();
                        pose.method_46416(sx + 0.5f, sy + 0.5f, sz + 0.5f);
                        
                        net.minecraft.class_1799 bStack = getCachedStack(blk);
                        net.minecraft.class_1087 bModel = MODEL_CACHE.computeIfAbsent(blk, b -> itemRenderer.method_4019(bStack, null, null, 0));
                        
                        try {
                            itemRenderer.method_23179(bStack, net.minecraft.class_811.field_4315, false, pose, bufferSource, net.minecraft.class_765.field_32767, net.minecraft.class_4608.field_21444, bModel);
                        } catch (Throwable e) {}
                        
                        pose.method_22909();
                    }
                }
                // The overlay model is drawn at each floating voxel's centre only while the
                // selection has at most 2048 entries; larger selections show just their own blocks
                // and the bounding box.
                if (floating.size() <= 2048) {
                    pose.method_22903();
                    pose.method_46416(sx + 0.5f, sy + 0.5f, sz + 0.5f);
                    try {
                        itemRenderer.method_23179(selectedStack, net.minecraft.class_811.field_4315, false, pose, bufferSource, net.minecraft.class_765.field_32767, net.minecraft.class_4608.field_21444, selectedModel);
                    } catch (Throwable e) {}
                    pose.method_22909();
                }
            }
            
            
            // The first three entries are the near corner and the last three the far cell, which
            // is inclusive, hence the +1: {2,0,2,4,1,4} outlines (2,0,2) to (5,2,5).
            int[] sb = selectionManager.getBoundingBox();
            if (sb != null) {
                try {
                    bufferSource.method_22993();
                } catch (Throwable e) {
                }
                renderBoxWireframe(pose, (float) sb[0], (float) sb[1], (float) sb[2], (float) sb[3] + 1f, (float) sb[4] + 1f, (float) sb[5] + 1f, 1f, 0.85f, 0.20f, 0.95f);
            }
        }

        // A 3D marquee in progress uses the same inclusive-bounds convention and colour as the
        // selection box, and it can be drawn alongside that box.
        if (selectionManager != null && selectionManager.isMarquee3DDragging()) {
            int[] mb = selectionManager.getMarquee3DBounds();
            if (mb != null) {
                try {
                    bufferSource.method_22993();
                } catch (Throwable e) {
                }
                renderBoxWireframe(pose, (float) mb[0], (float) mb[1], (float) mb[2], (float) mb[3] + 1f, (float) mb[4] + 1f, (float) mb[5] + 1f, 1f, 0.85f, 0.20f, 0.95f);
            }
        }
        
        
        // Tool previews are skipped for the SELECT tool and when the hit result is null or reports
        // no hit.
        if (hitResult != null && hitResult.isHit() && toolManager.getActiveTool() != com.example.blockfinder.architect.tools.VoxelTool.SELECT) {
            java.util.List<int[]> previewVoxels = toolManager.getPreviewVoxels(hitResult, volume);
            if (!previewVoxels.isEmpty()) {
                // Large previews are reduced to their surface here, and both the models and the
                // wireframes below use this reduced list.
                java.util.List<int[]> renderablePreview = filterVisiblePreviewShell(previewVoxels, volume);
                // ERASER, BRUSH and any other tool preview fixed blocks, while PENCIL uses the
                // brush state's block and falls back to field_10087 when no brush state is set.
                net.minecraft.class_2248 previewBlock;
                
                if (toolManager.getActiveTool() == com.example.blockfinder.architect.tools.VoxelTool.ERASER) {
                    previewBlock = net.minecraft.class_2246.field_10272;
                } else if (toolManager.getActiveTool() == com.example.blockfinder.architect.tools.VoxelTool.PENCIL) {
                    previewBlock = (activeBrushState != null) ? activeBrushState.method_26204() : net.minecraft.class_2246.field_10087;
                } else if (toolManager.getActiveTool() == com.example.blockfinder.architect.tools.VoxelTool.BRUSH) {
                    previewBlock = net.minecraft.class_2246.field_10049;
                } else {
                    previewBlock = net.minecraft.class_2246.field_10248;
                }
                
                
                
                
                // A PENCIL brush whose render shape is field_11458 previews the exact brush state
                // through the block renderer at cell corners; every other case draws the chosen
                // block's item model at cell centres.
                if (toolManager.getActiveTool() == com.example.blockfinder.architect.tools.VoxelTool.PENCIL && 
                    activeBrushState != null && activeBrushState.method_26217() == net.minecraft.class_2464.field_11458) {
                    for (int[] pos : renderablePreview) {
                        if (volume.isInside(pos[0], pos[1], pos[2])) {
                            float px = (float)pos[0];
                            float py = (float)pos[1];
                            float pz = (float)pos[2];
                            
                            pose.method_22903();
                            pose.method_46416(px, py, pz);
                            try {
                                net.minecraft.class_776 blockRenderer = mc.method_1541();
                                blockRenderer.method_3353(activeBrushState, pose, bufferSource, net.minecraft.class_765.field_32767, net.minecraft.class_4608.field_21444);
                            } catch (Throwable e) {}
                            pose.method_22909();
                        }
                    }
                } else {
                    net.minecraft.class_1799 previewStack = getCachedStack(previewBlock);
                    net.minecraft.class_1087 previewModel = MODEL_CACHE.computeIfAbsent(previewBlock, b -> itemRenderer.method_4019(previewStack, null, null, 0));
                    
                    for (int[] pos : renderablePreview) {
                        
                        // This inside check still matters for previews of 512 entries or fewer,
                        // since those pass the shell filter unchanged, outside positions included.
                        if (volume.isInside(pos[0], pos[1], pos[2])) {
                            float px = (float)pos[0] + 0.5f;
                            float py = (float)pos[1] + 0.5f;
                            float pz = (float)pos[2] + 0.5f;
                            
                            pose.method_22903();
                            pose.method_46416(px, py, pz);
                            
                            try {
                                itemRenderer.method_23179(
                                    previewStack,
                                    net.minecraft.class_811.field_4315,
                                    false,
                                    pose,
                                    bufferSource,
                                    net.minecraft.class_765.field_32767,
                                    net.minecraft.class_4608.field_21444,
                                    previewModel
                                );
                            } catch (Throwable e) {
                                
                            }
                            pose.method_22909();
                        }
                    }
                }
                // Flushes the preview models before the outline pass, which is red for ERASER and
                // cyan for every other tool.
                try {
                    bufferSource.method_22993();
                } catch (Throwable e) {
                }
                boolean isEraser = toolManager.getActiveTool() == com.example.blockfinder.architect.tools.VoxelTool.ERASER;
                float wr = isEraser ? 1.0f : 0.0f;
                float wg = isEraser ? 0.2f : 0.95f;
                float wb = isEraser ? 0.2f : 1.0f;
                renderBatchCoordsWireframes(pose, renderablePreview, volume, wr, wg, wb, 0.95f);
            }
        }
        
        
        // The final flush submits models queued since the last line pass, such as plain voxels or
        // selection blocks when no wireframe pass followed them.
        try {
            bufferSource.method_22993();
        } catch (Throwable t) {
        }
        
        // Runs after the final flush; depth testing is then turned off and the pose entry pushed
        // at the start is popped, leaving the GUI pose as the caller had it.
        net.minecraft.class_308.method_24210();
        RenderSystem.disableDepthTest();
        
        pose.method_22909();
    }
}
