/*
 * Keeps a set of selected voxel cells over a VoxelVolume and moves, rotates, mirrors, copies or
 * deletes them as one floating group. A selection is built from single clicks, select-all, a 3D
 * box drag or a 2D screen drag, and each of these first commits any pending lift when given a
 * volume. Moving works in two phases. ensureLifted copies the selected states into floatingVoxels,
 * records them in liftedOriginSnapshot and clears their grid cells; after that translate only
 * adjusts the offsets, while rotateY and flip rewrite the floating keys. commit then writes each
 * floating state at key plus offset and pushes before/after deltas to HistoryManager, while cancel
 * writes the snapshot back instead.
 */
package com.example.blockfinder.architect.selection;

import com.example.blockfinder.architect.engine.RaycastEngine;
import com.example.blockfinder.architect.history.HistoryManager;
import com.example.blockfinder.architect.model.VoxelPos;
import com.example.blockfinder.architect.model.VoxelVolume;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1074;
import net.minecraft.class_2246;
import net.minecraft.class_2350;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_2680;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Core state & logic for CAD-like voxel manipulations and bulk selection.
 */
public class CadSelectionManager {
    /**
     * Delegates to VoxelPos, so every key in selectedVoxels, floatingVoxels and
     * liftedOriginSnapshot uses the same packing; unpackX, unpackY and unpackZ invert it.
     */
    public static long pack(int x, int y, int z) {
        return VoxelPos.pack(x, y, z);
    }

    public static int unpackX(long packed) {
        return VoxelPos.unpackX(packed);
    }

    public static int unpackY(long packed) {
        return VoxelPos.unpackY(packed);
    }

    public static int unpackZ(long packed) {
        return VoxelPos.unpackZ(packed);
    }

    /**
     * True from the first lift by translate, rotateY or flip (or from duplicate) until the next
     * commit, cancel, clear, delete or selection call. While true, the lifted cells have been
     * cleared in the grid and their states live only in floatingVoxels.
     */
    public boolean isLifted() {
        return isLifted;
    }

    /**
     * Chooses how finish2DMarquee picks voxels: VISIBLE_2D keeps only faces that pass the
     * visibility ray test, while any other mode, BOX_3D included, tests every voxel centre.
     */
    public enum SelectMode {
        BOX_3D(
                "📦",
                "3D Box (Cuboid)"
        ),
        VISIBLE_2D(
                "👁",
                "Visible Surface (2D)"
        ),
        XRAY_2D(
                "⚡",
                "X-Ray / All (2D)"
        );

        public final String icon;
        public final String label;

        SelectMode(String icon, String label) {
            this.icon = icon;
            this.label = label;
        }

        /**
         * Builds a key such as architect.selection.visible_2d from the constant name. It returns
         * the translated text when method_4663 accepts the key, otherwise the hard-coded label.
         */
        public String getLabel() {
            String key = "architect.selection." + this.name().toLowerCase();
            if (class_1074.method_4663(key)) {
                return class_1074.method_4662(key);
            }
            return label;
        }
    }

    private SelectMode selectMode = SelectMode.BOX_3D;

    // Core collections
    private final Set<Long> selectedVoxels = new HashSet<>();
    /**
     * Holds the block state for each selected key; a key selected with a null state has no entry
     * here. While lifted, these are the states commit will place at key plus offset.
     */
    private final Map<Long, class_2680> floatingVoxels = new HashMap<>();
    /**
     * Maps each origin cell to its state before lifting and is filled only by ensureLifted. cancel
     * restores from it, and commit and deleteSelected use it as the before side of their deltas.
     */
    private final Map<Long, class_2680> liftedOriginSnapshot = new LinkedHashMap<>();

    /**
     * Displacement of the lifted group: a voxel is shown at its stored key plus these offsets.
     * rotateY and flip fold them into the keys and reset them, and commit, cancel and the
     * selection calls reset them as well.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    private int offsetZ = 0;
    private boolean isLifted = false;

    // 3D Marquee tracker
    private boolean marquee3DDragging = false;
    /**
     * Start and end corners of the 3D drag in voxel coordinates, in any order; getMarquee3DBounds
     * sorts them per axis.
     */
    private int marquee3DStartX, marquee3DStartY, marquee3DStartZ;
    private int marquee3DEndX, marquee3DEndY, marquee3DEndZ;

    // 2D Screen Marquee tracker
    private boolean marquee2DDragging = false;
    /**
     * Screen coordinates of the drag anchor and of the current pointer; they are read only while
     * marquee2DDragging is true.
     */
    private double screenStartX, screenStartY, screenCurX, screenCurY;

    public SelectMode getSelectMode() {
        return selectMode;
    }

    public void setSelectMode(SelectMode mode) {
        this.selectMode = mode;
    }

    public boolean hasSelection() {
        return !selectedVoxels.isEmpty();
    }

    public int getSelectionCount() {
        return selectedVoxels.size();
    }

    /**
     * Stored keys are pre-offset positions, so add getOffsetX/Y/Z to get where a lifted voxel is
     * drawn.
     */
    public Set<Long> getSelectedVoxels() {
        return Collections.unmodifiableSet(selectedVoxels);
    }

    public Map<Long, class_2680> getFloatingVoxels() {
        return Collections.unmodifiableMap(floatingVoxels);
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getOffsetZ() {
        return offsetZ;
    }

    public boolean isSelected(int x, int y, int z) {
        // Maps a displayed position back to a stored key by subtracting the offset; with offsetX
        // 2, the voxel stored at x 5 answers true for x 7.
        long packed = pack(x - offsetX, y - offsetY, z - offsetZ);
        return selectedVoxels.contains(packed);
    }

    // --- Modification Operations ---

    public void clearSelection(VoxelVolume volume, HistoryManager history) {
        // A pending lift is committed first, so the floating states land in the grid at their
        // shifted position before the collections are emptied.
        if (isLifted && volume != null) {
            commit(volume, history); // Commit floating voxels before clearing selection
        }
        selectedVoxels.clear();
        floatingVoxels.clear();
        liftedOriginSnapshot.clear();
        offsetX = 0;
        offsetY = 0;
        offsetZ = 0;
        isLifted = false;
        marquee3DDragging = false;
        marquee2DDragging = false;
    }

    /**
     * Single-voxel selection: replace, toggle, or add to the current selection.
     */
    public void selectSingle(int x, int y, int z, class_2680 state, boolean toggle, boolean multiSelect, VoxelVolume volume, HistoryManager history) {
        if (isLifted && volume != null) {
            commit(volume, history); // Anchor dangling blocks
        }

        long key = pack(x, y, z);
        // toggle is tested before multiSelect, so a call with both set toggles; the selection is
        // replaced only when both are false. A null state still selects the key but leaves no
        // floating entry.
        if (!multiSelect && !toggle) {
            selectedVoxels.clear();
            floatingVoxels.clear();
            selectedVoxels.add(key);
            if (state != null) {
                floatingVoxels.put(key, state);
            }
        } else if (toggle) {
            // Toggle voxel membership
            if (selectedVoxels.contains(key)) {
                selectedVoxels.remove(key);
                floatingVoxels.remove(key);
            } else {
                selectedVoxels.add(key);
                if (state != null) {
                    floatingVoxels.put(key, state);
                }
            }
        } else {
            // Additive selection
            selectedVoxels.add(key);
            if (state != null) {
                floatingVoxels.put(key, state);
            }
        }

        // Any single-voxel change leaves the group resting at its stored keys with zero offset.
        offsetX = 0;
        offsetY = 0;
        offsetZ = 0;
        isLifted = false;
    }

    public void selectAll(VoxelVolume volume, HistoryManager history) {
        // Unlike the other selection calls, this one returns without any change when volume is
        // null.
        if (volume == null) return;
        if (isLifted) {
            commit(volume, history);
        }
        selectedVoxels.clear();
        floatingVoxels.clear();
        // Selects every entry whose state is non-null and for which method_26215 is false, storing
        // that state as the entry's floating value.
        for (VoxelVolume.VoxelEntry entry : volume.getAllVoxels()) {
            if (entry.state != null && !entry.state.method_26215()) {
                long key = pack(entry.x, entry.y, entry.z);
                selectedVoxels.add(key);
                floatingVoxels.put(key, entry.state);
            }
        }
        offsetX = 0;
        offsetY = 0;
        offsetZ = 0;
        isLifted = false;
    }

    // --- 3D Space Bulk Selection ---

    public boolean isMarquee3DDragging() {
        return marquee3DDragging;
    }

    /**
     * Without add, the old selection is cleared, which commits any lift. With add, a lift is
     * committed but the selection is kept so finish3DMarquee can add to it. Both corners start at
     * the pressed cell, giving a 1x1x1 box until update3DMarquee moves the end.
     */
    public void start3DMarquee(int x, int y, int z, boolean add, VoxelVolume volume, HistoryManager history) {
        if (!add) {
            clearSelection(volume, history);
        } else if (isLifted && volume != null) {
            commit(volume, history); // Anchor dangling blocks
        }
        marquee3DDragging = true;
        marquee3DStartX = x;
        marquee3DStartY = y;
        marquee3DStartZ = z;
        marquee3DEndX = x;
        marquee3DEndY = y;
        marquee3DEndZ = z;
    }

    public void update3DMarquee(int x, int y, int z) {
        if (marquee3DDragging) {
            marquee3DEndX = x;
            marquee3DEndY = y;
            marquee3DEndZ = z;
        }
    }

    /**
     * Returns {minX, minY, minZ, maxX, maxY, maxZ} with each axis sorted; start (4,0,1) and end
     * (2,3,1) give {2,0,1,4,3,1}. Returns null when no drag is active.
     */
    public int[] getMarquee3DBounds() {
        if (!marquee3DDragging) return null;
        int minX = Math.min(marquee3DStartX, marquee3DEndX);
        int minY = Math.min(marquee3DStartY, marquee3DEndY);
        int minZ = Math.min(marquee3DStartZ, marquee3DEndZ);
        int maxX = Math.max(marquee3DStartX, marquee3DEndX);
        int maxY = Math.max(marquee3DStartY, marquee3DEndY);
        int maxZ = Math.max(marquee3DStartZ, marquee3DEndZ);
        return new int[]{minX, minY, minZ, maxX, maxY, maxZ};
    }

    public void finish3DMarquee(VoxelVolume volume) {
        if (!marquee3DDragging || volume == null) {
            marquee3DDragging = false;
            return;
        }

        // The bounds must be read before the dragging flag is cleared, because getMarquee3DBounds
        // returns null once the flag is false.
        int[] b = getMarquee3DBounds();
        marquee3DDragging = false;
        if (b == null) return;

        int minX = b[0];
        int minY = b[1];
        int minZ = b[2];
        int maxX = b[3];
        int maxY = b[4];
        int maxZ = b[5];

        // Visits every cell in the inclusive box and skips cells outside the volume, null states
        // and states where method_26215 is true. The cost grows with the box size, not with the
        // number of blocks.
        for (int y = minY; y <= maxY; y++) {
            for (int z = minZ; z <= maxZ; z++) {
                for (int x = minX; x <= maxX; x++) {
                    if (volume.isInside(x, y, z)) {
                        class_2680 state = volume.getBlock(x, y, z);
                        if (state != null && !state.method_26215()) {
                            long key = pack(x, y, z);
                            selectedVoxels.add(key);
                            floatingVoxels.put(key, state);
                        }
                    }
                }
            }
        }

        offsetX = 0;
        offsetY = 0;
        offsetZ = 0;
        isLifted = false;
    }

    // --- 2D Viewport Bulk Selection ---

    public boolean isMarquee2DDragging() {
        return marquee2DDragging;
    }

    /**
     * Same add rules as start3DMarquee; the rectangle starts as a zero-size box at the press
     * point.
     */
    public void start2DMarquee(double sx, double sy, boolean add, VoxelVolume volume, HistoryManager history) {
        if (!add) {
            clearSelection(volume, history);
        } else if (isLifted && volume != null) {
            commit(volume, history); // Anchor dangling blocks
        }
        marquee2DDragging = true;
        screenStartX = sx;
        screenStartY = sy;
        screenCurX = sx;
        screenCurY = sy;
    }

    public void update2DMarquee(double sx, double sy) {
        if (marquee2DDragging) {
            screenCurX = sx;
            screenCurY = sy;
        }
    }

    /**
     * Returns {minX, minY, maxX, maxY} in screen units, or null when no 2D drag is active.
     */
    public double[] getMarquee2DRect() {
        if (!marquee2DDragging) return null;
        double minX = Math.min(screenStartX, screenCurX);
        double minY = Math.min(screenStartY, screenCurY);
        double maxX = Math.max(screenStartX, screenCurX);
        double maxY = Math.max(screenStartY, screenCurY);
        return new double[]{minX, minY, maxX, maxY};
    }

    /**
     * The projected x and y of each tested point are compared directly with the drag rectangle.
     * modelView must therefore map volume coordinates into the same screen coordinates that
     * start2DMarquee and update2DMarquee received.
     */
    public void finish2DMarquee(Matrix4f modelView, double screenCenterX, double screenCenterY, float yaw, float pitch, float baseScale, float panX, float panY, int gridElevationY, VoxelVolume volume) {
        if (!marquee2DDragging || volume == null) {
            marquee2DDragging = false;
            return;
        }

        double[] rect = getMarquee2DRect();
        marquee2DDragging = false;
        if (rect == null) return;

        double minSX = rect[0];
        double minSY = rect[1];
        double maxSX = rect[2];
        double maxSY = rect[3];

        // A drag shorter than 3 units on the diagonal counts as a click and selects nothing; a 2
        // by 2 drag gives about 2.83 and returns here.
        double dist = Math.hypot(maxSX - minSX, maxSY - minSY);
        if (dist < 3.0) {
            return; // Just a click
        }

        boolean visibleOnly = (selectMode == SelectMode.VISIBLE_2D);
        // In VISIBLE_2D only volume.getVisibleVoxels(limitY) are candidates; the layer limit from
        // RaycastEngine is also applied to neighbours below.
        int limitY = RaycastEngine.getActiveLayerLimitY();
        List<VoxelVolume.VoxelEntry> entries = visibleOnly ? volume.getVisibleVoxels(limitY) : volume.getAllVoxels();
        Vector3f proj = new Vector3f();

        if (!visibleOnly) {
            // X-ray: select everything whose centre projects inside the screen box bounds
            for (VoxelVolume.VoxelEntry entry : entries) {
                // Only voxel centres are projected, so a voxel is picked only if its centre falls
                // in the rectangle, and hidden voxels are included.
                if (entry.state == null || entry.state.method_26215()) continue;
                proj.set(entry.x + 0.5f, entry.y + 0.5f, entry.z + 0.5f);
                modelView.transformPosition(proj);
                if (proj.x >= minSX && proj.x <= maxSX && proj.y >= minSY && proj.y <= maxSY) {
                    long key = pack(entry.x, entry.y, entry.z);
                    selectedVoxels.add(key);
                    floatingVoxels.put(key, entry.state);
                }
            }
        } else {
            // VISIBLE_2D mode: Select only blocks with open/facing-outward faces
            Matrix4f inv = new Matrix4f(modelView).invert();
            // Unprojects the screen centre at depths 2500 and -2500 to get two world points; their
            // difference is the viewing direction, used below to discard faces turned away from
            // the viewer.
            Vector3f pNear = inv.transformPosition(new Vector3f((float) screenCenterX, (float) screenCenterY, 2500f));
            Vector3f pFar = inv.transformPosition(new Vector3f((float) screenCenterX, (float) screenCenterY, -2500f));
            Vector3f camRayDir = new Vector3f(pFar).sub(pNear).normalize();

            Vector3f tempNear = new Vector3f();
            Vector3f tempFar = new Vector3f();
            Vector3f tempDir = new Vector3f();

            for (VoxelVolume.VoxelEntry entry : entries) {
                if (entry.state == null || entry.state.method_26215()) continue;
                int ex = entry.x;
                int ey = entry.y;
                int ez = entry.z;

                boolean voxelVisible = false;
                // A voxel is picked as soon as any one face is exposed, faces the camera, projects
                // into the rectangle and passes the ray test; the break stops at the first such
                // face.
                for (class_2350 dir : class_2350.values()) {
                    int nx = ex + dir.method_10148();
                    int ny = ey + dir.method_10164();
                    int nz = ez + dir.method_10165();
                    // When limitY is non-negative, a neighbour above it is treated as empty, so
                    // faces under a cut-away layer can count as exposed.
                    boolean neighborSolid = volume.isSolid(nx, ny, nz) && (limitY < 0 || ny <= limitY);
                    if (!neighborSolid) {
                        float dot = dir.method_10148() * camRayDir.x + dir.method_10164() * camRayDir.y + dir.method_10165() * camRayDir.z;
                        // A face is kept only when its normal points against the viewing ray. The
                        // -0.001 margin also drops faces seen exactly edge-on, where the dot
                        // product is zero.
                        if (dot >= -0.001f) continue; // Face points away from camera

                        // Check if coordinates are within 2D marquee box before ray-casting
                        float fx = ex + 0.5f + dir.method_10148() * 0.49f;
                        float fy = ey + 0.5f + dir.method_10164() * 0.49f;
                        float fz = ez + 0.5f + dir.method_10165() * 0.49f;
                        // The test point lies 0.49 from the centre toward the face, just inside
                        // the voxel, so it projects onto that face without reaching the neighbour
                        // cell.
                        proj.set(fx, fy, fz);
                        modelView.transformPosition(proj);
                        double sx = proj.x;
                        double sy = proj.y;

                        // The cheap rectangle test runs first, so the ray cast through inv happens
                        // only for points inside the drag box.
                        if (sx >= minSX && sx <= maxSX && sy >= minSY && sy <= maxSY) {
                            if (RaycastEngine.isVoxelVisibleFromScreen(sx, sy, ex, ey, ez, inv, volume, tempNear, tempFar, tempDir)) {
                                voxelVisible = true;
                                break; // Found one visible face!
                            }
                        }
                    }
                }
                if (voxelVisible) {
                    long key = pack(ex, ey, ez);
                    selectedVoxels.add(key);
                    floatingVoxels.put(key, entry.state);
                }
            }
        }

        offsetX = 0;
        offsetY = 0;
        offsetZ = 0;
        isLifted = false;
    }

    public boolean isMarqueeDragging() {
        return marquee3DDragging || marquee2DDragging;
    }

    /**
     * Ends either drag without selecting anything; the current selection is left unchanged.
     */
    public void cancelMarquee() {
        marquee3DDragging = false;
        marquee2DDragging = false;
    }

    // --- Bounding Box Evaluation ---

    public int[] getBoundingBox() {
        // Returns {minX, minY, minZ, maxX, maxY, maxZ} at displayed positions (key plus offset),
        // so while lifted the box follows the moved group. Returns null for an empty selection.
        if (selectedVoxels.isEmpty()) return null;
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;

        for (long packed : selectedVoxels) {
            int x = unpackX(packed) + offsetX;
            int y = unpackY(packed) + offsetY;
            int z = unpackZ(packed) + offsetZ;
            if (x < minX) minX = x;
            if (y < minY) minY = y;
            if (z < minZ) minZ = z;
            if (x > maxX) maxX = x;
            if (y > maxY) maxY = y;
            if (z > maxZ) maxZ = z;
        }
        return new int[]{minX, minY, minZ, maxX, maxY, maxZ};
    }

    public String getSelectionTelemetry() {
        int[] b = getBoundingBox();
        if (b == null) return class_1074.method_4662("architect.selection.none");
        // Sizes are inclusive; x from 3 to 5 gives a width of 3.
        int w = b[3] - b[0] + 1;
        int h = b[4] - b[1] + 1;
        int d = b[5] - b[2] + 1;
        return class_1074.method_4662("architect.selection.telemetry", w, h, d, selectedVoxels.size());
    }

    // --- Manipulation Operations ---

    private void ensureLifted(VoxelVolume volume) {
        // Runs once per lift. For each selected key inside the volume whose grid state is not
        // method_26215, the state goes into floatingVoxels and the snapshot, and the cell is set
        // to class_2246.field_10124.method_9564(). Keys that fail these checks keep their earlier
        // floating entry and get no snapshot.
        if (!isLifted && volume != null) {
            liftedOriginSnapshot.clear();
            for (long key : selectedVoxels) {
                int x = unpackX(key);
                int y = unpackY(key);
                int z = unpackZ(key);
                if (volume.isInside(x, y, z)) {
                    class_2680 current = volume.getBlock(x, y, z);
                    if (!current.method_26215()) {
                        floatingVoxels.put(key, current);
                        liftedOriginSnapshot.put(key, current);
                        volume.setBlock(x, y, z, class_2246.field_10124.method_9564());
                    }
                }
            }
            isLifted = true;
        }
    }

    /**
     * Only the offsets change, so repeated moves add up (two calls with dx 1 give offsetX 2), and
     * the grid is not written until commit.
     */
    public boolean translate(int dx, int dy, int dz, VoxelVolume volume) {
        if (selectedVoxels.isEmpty() || volume == null) return false;
        ensureLifted(volume);
        offsetX += dx;
        offsetY += dy;
        offsetZ += dz;
        return true;
    }

    public boolean rotateY(boolean clockwise, VoxelVolume volume) {
        if (selectedVoxels.isEmpty() || volume == null) return false;
        ensureLifted(volume);

        int[] b = getBoundingBox();
        if (b == null) return false;
        // Rotates about the centre of the displayed bounding box and rounds half-integer results
        // back to cells. For a box with x 0..3 and z 0..1 the centre is (1.5, 0.5); the voxel at
        // (0,0) goes to (1,2) when clockwise is false and to (2,-1) when it is true.
        float midX = (b[0] + b[3]) / 2f;
        float midZ = (b[2] + b[5]) / 2f;

        Map<Long, class_2680> newFloating = new HashMap<>();
        Set<Long> newSelected = new HashSet<>();

        // Iterates floatingVoxels rather than selectedVoxels, so the new selection holds only keys
        // that had a state.
        for (Map.Entry<Long, class_2680> entry : floatingVoxels.entrySet()) {
            int x = unpackX(entry.getKey()) + offsetX;
            int y = unpackY(entry.getKey()) + offsetY;
            int z = unpackZ(entry.getKey()) + offsetZ;

            float relX = x - midX;
            float relZ = z - midZ;

            int nx, nz;
            if (!clockwise) {
                nx = Math.round(midX + relZ);
                nz = Math.round(midZ - relX);
            } else {
                nx = Math.round(midX - relZ);
                nz = Math.round(midZ + relX);
            }

            // The stored key is rebuilt from the rotated position with the offset already applied;
            // the state is turned with method_26186 using the class_2470 constant chosen by
            // direction.
            long newKey = pack(nx, y, nz);
            // Rotate block state of the block if applicable
            class_2680 rotatedState = entry.getValue().method_26186(clockwise ? class_2470.field_11463 : class_2470.field_11465);
            newFloating.put(newKey, rotatedState);
            newSelected.add(newKey);
        }

        floatingVoxels.clear();
        floatingVoxels.putAll(newFloating);
        selectedVoxels.clear();
        selectedVoxels.addAll(newSelected);
        // The offset is now part of the keys, so it is reset. isLifted stays true, and
        // liftedOriginSnapshot still points at the pre-lift cells for cancel and commit.
        offsetX = 0;
        offsetY = 0;
        offsetZ = 0;
        return true;
    }

    public boolean flip(class_2350.class_2351 axis, VoxelVolume volume) {
        if (selectedVoxels.isEmpty() || volume == null) return false;
        ensureLifted(volume);

        int[] b = getBoundingBox();
        if (b == null) return false;

        Map<Long, class_2680> newFloating = new HashMap<>();
        Set<Long> newSelected = new HashSet<>();

        for (Map.Entry<Long, class_2680> entry : floatingVoxels.entrySet()) {
            int x = unpackX(entry.getKey()) + offsetX;
            int y = unpackY(entry.getKey()) + offsetY;
            int z = unpackZ(entry.getKey()) + offsetZ;

            // Mirrors within the displayed bounding box as new = min + max - old; with x from 2 to
            // 5, x 3 becomes 4 and x 5 becomes 2.
            int nx = x, ny = y, nz = z;
            if (axis == class_2350.class_2351.field_11048) { // X-axis flip
                nx = b[0] + b[3] - x;
            } else if (axis == class_2350.class_2351.field_11052) { // Y-axis vertical flip
                ny = b[1] + b[4] - y;
            } else if (axis == class_2350.class_2351.field_11051) { // Z-axis flip
                nz = b[2] + b[5] - z;
            }

            long newKey = pack(nx, ny, nz);
            class_2680 mirroredState = entry.getValue();
            // States are mirrored with method_26185 only for X and Z flips; a Y flip moves
            // positions but keeps the states unchanged.
            if (axis == class_2350.class_2351.field_11048) {
                mirroredState = mirroredState.method_26185(class_2415.field_11301); // Mirror Front_Back (east/west)
            } else if (axis == class_2350.class_2351.field_11051) {
                mirroredState = mirroredState.method_26185(class_2415.field_11300); // Mirror Left_Right (north/south)
            }

            newFloating.put(newKey, mirroredState);
            newSelected.add(newKey);
        }

        floatingVoxels.clear();
        floatingVoxels.putAll(newFloating);
        selectedVoxels.clear();
        selectedVoxels.addAll(newSelected);
        offsetX = 0;
        offsetY = 0;
        offsetZ = 0;
        return true;
    }

    public boolean duplicate(VoxelVolume volume, HistoryManager history) {
        if (selectedVoxels.isEmpty() || volume == null) return false;
        // A pending move is committed first, so the copies are read from the grid at the committed
        // positions.
        if (isLifted) {
            commit(volume, history); // anchor previous move
        }

        // Snapshot current blocks as floating voxels to duplicate
        Map<Long, class_2680> copy = new HashMap<>();
        // Reads live grid states without clearing them, including those where method_26215 is
        // true; keys outside the volume get no copy.
        for (long key : selectedVoxels) {
            int x = unpackX(key);
            int y = unpackY(key);
            int z = unpackZ(key);
            if (volume.isInside(x, y, z)) {
                copy.put(key, volume.getBlock(x, y, z));
            }
        }

        floatingVoxels.clear();
        floatingVoxels.putAll(copy);
        // With an empty snapshot and isLifted true, a later commit stamps copies at the offset
        // position and leaves the originals in place. cancel then has nothing to restore and
        // empties the selection.
        liftedOriginSnapshot.clear(); // No volume removal initially
        offsetX = 0;
        offsetY = 0;
        offsetZ = 0;
        isLifted = true;
        return true;
    }

    public boolean commit(VoxelVolume volume, HistoryManager history) {
        // There is nothing to write, but the lift flag and snapshot are still reset so the manager
        // returns to a resting state.
        if (!isLifted || volume == null || floatingVoxels.isEmpty()) {
            isLifted = false;
            liftedOriginSnapshot.clear();
            return false;
        }

        // Collects one delta per touched cell. beforeStates, built next, is seeded with the lifted
        // origins so those cells record their pre-lift state rather than the cleared state they
        // now hold.
        HistoryManager.VoxelAction action = new HistoryManager.VoxelAction("CAD Commit Move");

        // Prepare original snapshot states for the delta history action containers
        Map<Long, class_2680> beforeStates = new LinkedHashMap<>(liftedOriginSnapshot);

        // Write floating voxels into grid
        Set<Long> committedKeys = new HashSet<>();
        Map<Long, class_2680> committedFloating = new HashMap<>();

        for (Map.Entry<Long, class_2680> entry : floatingVoxels.entrySet()) {
            int nx = unpackX(entry.getKey()) + offsetX;
            int ny = unpackY(entry.getKey()) + offsetY;
            int nz = unpackZ(entry.getKey()) + offsetZ;
            long newKey = pack(nx, ny, nz);
            class_2680 state = entry.getValue();

            committedKeys.add(newKey);
            committedFloating.put(newKey, state);

            // Destinations outside the volume are not written, but they stay in the selection and
            // floating map. putIfAbsent keeps the snapshot value when a destination is also an
            // origin. For example, a block S lifted from x 1 and moved by +1 onto T at x 2 gives
            // the deltas x1: S to cleared and x2: T to S.
            if (volume.isInside(nx, ny, nz)) {
                // If destination cell was pre-occupied and not lifted, capture its state into action
                beforeStates.putIfAbsent(newKey, volume.getBlock(nx, ny, nz));
                volume.setBlock(nx, ny, nz, state);
            }
        }

        // Construct delta transaction
        for (Map.Entry<Long, class_2680> pre : beforeStates.entrySet()) {
            // Each delta pairs a before state with the cell's final grid state, so an origin cell
            // that was filled again records its net change.
            int x = unpackX(pre.getKey());
            int y = unpackY(pre.getKey());
            int z = unpackZ(pre.getKey());
            if (volume.isInside(x, y, z)) {
                class_2680 finalState = volume.getBlock(x, y, z);
                action.addDelta(x, y, z, pre.getValue(), finalState);
            }
        }

        // Reset selection state to point to committed final positions
        selectedVoxels.clear();
        // The group now rests where it was written: keys include the offset, and the offsets
        // return to zero.
        selectedVoxels.addAll(committedKeys);
        floatingVoxels.clear();
        floatingVoxels.putAll(committedFloating);
        liftedOriginSnapshot.clear();
        offsetX = 0;
        offsetY = 0;
        offsetZ = 0;
        isLifted = false;

        // The grid has already been written; with a null history the change is simply not
        // recorded.
        if (history != null) {
            history.pushAction(action);
        }
        return true;
    }

    public boolean cancel(VoxelVolume volume) {
        // Without a lift there is nothing to restore, so the whole selection is dropped and false
        // is returned.
        if (!isLifted || volume == null) {
            selectedVoxels.clear();
            floatingVoxels.clear();
            liftedOriginSnapshot.clear();
            offsetX = 0;
            offsetY = 0;
            offsetZ = 0;
            isLifted = false;
            return false;
        }

        // Return floating voxels back to their original snapshot cells
        for (Map.Entry<Long, class_2680> entry : liftedOriginSnapshot.entrySet()) {
            // Writes each pre-lift state back to its origin cell; offsets, rotations and flips
            // held only in floatingVoxels are discarded.
            int ox = unpackX(entry.getKey());
            int oy = unpackY(entry.getKey());
            int oz = unpackZ(entry.getKey());
            if (volume.isInside(ox, oy, oz)) {
                volume.setBlock(ox, oy, oz, entry.getValue());
            }
        }

        // The selection is rebuilt from the snapshot keys, so keys that had no snapshot entry
        // leave the selection.
        selectedVoxels.clear();
        selectedVoxels.addAll(liftedOriginSnapshot.keySet());
        floatingVoxels.clear();
        floatingVoxels.putAll(liftedOriginSnapshot);
        liftedOriginSnapshot.clear();
        offsetX = 0;
        offsetY = 0;
        offsetZ = 0;
        isLifted = false;
        return true;
    }

    public boolean deleteSelected(VoxelVolume volume, HistoryManager history) {
        if (selectedVoxels.isEmpty() || volume == null) return false;

        HistoryManager.VoxelAction action = new HistoryManager.VoxelAction("CAD Delete Selected");

        // When lifted, ensureLifted has already cleared the origin cells, so only deltas are
        // recorded; the floating states are discarded without being placed.
        if (isLifted) {
            // Delete the original cells we snapshotted (avoiding residual floating voxels in grid)
            for (Map.Entry<Long, class_2680> orig : liftedOriginSnapshot.entrySet()) {
                int x = unpackX(orig.getKey());
                int y = unpackY(orig.getKey());
                int z = unpackZ(orig.getKey());
                action.addDelta(x, y, z, orig.getValue(), class_2246.field_10124.method_9564());
            }
        } else {
            // Non-lifted state: selected blocks exist inside grid
            for (long key : selectedVoxels) {
                // In the resting case, each selected cell that lies inside the volume and is not
                // method_26215 is cleared and logged as a delta.
                int x = unpackX(key) + offsetX;
                int y = unpackY(key) + offsetY;
                int z = unpackZ(key) + offsetZ;
                if (volume.isInside(x, y, z)) {
                    class_2680 old = volume.getBlock(x, y, z);
                    if (!old.method_26215()) {
                        volume.setBlock(x, y, z, class_2246.field_10124.method_9564());
                        action.addDelta(x, y, z, old, class_2246.field_10124.method_9564());
                    }
                }
            }
        }

        // The history push comes after the grid edits, so with a null history the deletion still
        // happens but cannot be undone through HistoryManager.
        if (history != null) {
            history.pushAction(action);
        }

        selectedVoxels.clear();
        floatingVoxels.clear();
        liftedOriginSnapshot.clear();
        offsetX = 0;
        offsetY = 0;
        offsetZ = 0;
        isLifted = false;
        return true;
    }
}
