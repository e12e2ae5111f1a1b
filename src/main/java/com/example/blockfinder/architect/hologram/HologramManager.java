/*
 * Keeps a list of hologram projects, each a private copy of a voxel volume placed at an anchor
 * with a quarter-turn rotation, plus an optional separate preview project for a pending build.
 * Every piece of state is static and shared, so any caller acts on one common focus index,
 * targeted ghost block and scan clock. While a build is pending, the preview takes priority over
 * the list in focus, scans, targeting and wrong-block queries. A periodic scan compares each
 * project's voxels with the world's block states to fill per-project completed and wrong sets.
 * Those sets drive progress counts, the renderable shell, ray-targeting of ghost blocks and a
 * one-time completion effect. Confirming a pending build turns the preview into a packet of
 * rotated offsets and state strings sent to the server.
 */
package com.example.blockfinder.architect.hologram;

import com.example.blockfinder.architect.model.VoxelPos;
import com.example.blockfinder.architect.model.VoxelVolume;

import net.minecraft.class_2338;
import net.minecraft.class_2680;

/**
 * Holografik proje yöneticisi.
 * Çoklu projeksiyonları yönetir ve dünyadaki blokları projeyle karşılaştırır.
 */
public class HologramManager {

    /**
     * Two render styles; toggleDisplayMode on a project flips between exactly these two.
     */
    public enum DisplayMode {
        TRANSLUCENT("architect.hologram.mode.translucent"),
        OPAQUE("architect.hologram.mode.opaque");

        /**
         * Translation key passed to class_1074.method_4662 by getLabel.
         */
        public final String key;
        /**
         * Holds the raw key, not translated text; the constructor sets it equal to key.
         */
        public final String label;

        DisplayMode(String key) {
            this.key = key;
            this.label = key;
        }

        /**
         * Translates the key on every call instead of caching the result.
         */
        public String getLabel() {
            return net.minecraft.class_1074.method_4662(key);
        }
    }

    /**
     * Result of one targeting pass: the nearest ray-hit ghost voxel across the searched projects,
     * together with the project that owns it.
     */
    public static class TargetedGhostBlock {
        public final class_2338 worldPos;
        public final class_2680 state;
        public final int vx, vy, vz;
        /**
         * Squared distance from the eye to the point where the ray enters this voxel's box;
         * updateTargetedVoxel keeps the smallest such value.
         */
        public final double distanceSq;
        public final HologramProject project;

        public TargetedGhostBlock(class_2338 worldPos, class_2680 state, int vx, int vy, int vz, double distanceSq, HologramProject project) {
            this.worldPos = worldPos;
            this.state = state;
            this.vx = vx;
            this.vy = vy;
            this.vz = vz;
            this.distanceSq = distanceSq;
            this.project = project;
        }
    }

    /**
     * One placed projection: voxel data, anchor, rotation, display flags and the latest
     * world-comparison results. The completion fields only become meaningful after
     * updateWorldCompletion runs.
     */
    public static class HologramProject {
        /**
         * Random 8-character string from addProject, or "preview" for a pending build.
         */
        private final String id;
        private String name;
        private class_2338 anchorPos;
        private final VoxelVolume volume;
        // Immutable snapshot of all voxels; the renderable list is recomputed
        // only when completion changes the exposed shell.
        private final java.util.List<VoxelVolume.VoxelEntry> allVoxelsCached;
        /**
         * Voxels to draw: either volume.getVisibleVoxels(), or after a scan with completions, the
         * uncompleted voxels that have an open or completed neighbour.
         */
        private java.util.List<VoxelVolume.VoxelEntry> renderableVoxelsCache;
        private DisplayMode displayMode;
        /**
         * Always within 0..359; rotate keeps it on multiples of 90 when it starts on one.
         */
        private int rotationDeg;
        private boolean showBoundingBox = true;
        private boolean visible = true;

        // Completed and wrong voxels, stored as packed voxel keys.
        private final java.util.Set<Long> completedVoxels = new java.util.HashSet<>();
        /**
         * Packed keys of voxels whose world state neither matches nor passes method_26215;
         * disjoint from completedVoxels.
         */
        private final java.util.Set<Long> wrongVoxels = new java.util.HashSet<>();
        // World-space coordinates of every currently wrong voxel. Rebuilt in
        // updateWorldCompletion and cleared on state changes.
        private final java.util.Set<class_2338> wrongWorldPositions = new java.util.HashSet<>();

        /**
         * Set from the voxel count, including entries that the scan skips, so it can be larger
         * than the most that completedCount can reach.
         */
        private int totalBlockCount = 0;
        private int completedCount = 0;
        private int wrongCount = 0;
        /**
         * Only ever set to true, so the celebration fires at most once for each project object,
         * even after the anchor moves.
         */
        private boolean completionCelebrated = false;
        /**
         * Game tick of the celebration; isCelebrationActive measures its 100-tick window from
         * here.
         */
        private long celebrationStartTick = 0;

        /**
         * Builds a fresh VoxelVolume of the same size and copies each voxel into it with setBlock,
         * so later setBlock calls on the caller's volume do not reach this project.
         */
        public HologramProject(String id, String name, class_2338 anchor, VoxelVolume vol, DisplayMode mode, int rotation) {
            this.id = id;
            this.name = name;
            this.anchorPos = anchor;
            this.volume = new VoxelVolume(vol.getSizeX(), vol.getSizeY(), vol.getSizeZ());
            for (VoxelVolume.VoxelEntry v : vol.getAllVoxels()) {
                this.volume.setBlock(v.x, v.y, v.z, v.state);
            }
            this.allVoxelsCached = java.util.Collections.unmodifiableList(this.volume.getAllVoxels());
            this.renderableVoxelsCache = this.volume.getVisibleVoxels();
            this.displayMode = mode;
            // Maps any int into 0..359, for example -90 becomes (-90 + 360) % 360 = 270 and 450
            // becomes 90. Values that are not multiples of 90 are kept, but getRotatedOffset
            // treats them as unrotated.
            this.rotationDeg = ((rotation % 360) + 360) % 360;
            this.totalBlockCount = this.allVoxelsCached.size();
        }

        public String getId() { return id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public class_2338 getAnchorPos() { return anchorPos; }

        /**
         * After the anchor or rotation changes, every voxel maps to a different world position, so
         * earlier results are dropped and counts read zero until the next scan. totalBlockCount
         * and the celebration flag are left as they are.
         */
        private void invalidateWorldState() {
            completedVoxels.clear();
            wrongVoxels.clear();
            wrongWorldPositions.clear();
            completedCount = 0;
            wrongCount = 0;
            renderableVoxelsCache = volume.getVisibleVoxels();
        }
        public void setAnchorPos(class_2338 pos) {
            this.anchorPos = pos;
            invalidateWorldState();
        }
        /**
         * Moves the anchor by whole blocks and discards completion data, because the old world
         * positions no longer apply.
         */
        public void shiftAnchor(int dx, int dy, int dz) {
            this.anchorPos = this.anchorPos.method_10069(dx, dy, dz);
            invalidateWorldState();
        }

        public VoxelVolume getVolume() { return volume; }
        public java.util.List<VoxelVolume.VoxelEntry> getAllVoxelsCached() { return allVoxelsCached; /* immutable */ }
        public java.util.List<VoxelVolume.VoxelEntry> getRenderableVoxels() {
            return renderableVoxelsCache;
        }

        public DisplayMode getDisplayMode() { return displayMode; }
        public void setDisplayMode(DisplayMode mode) { this.displayMode = mode; }
        /**
         * Any mode other than TRANSLUCENT, including null, becomes TRANSLUCENT.
         */
        public void toggleDisplayMode() {
            this.displayMode = (this.displayMode == DisplayMode.TRANSLUCENT) ? DisplayMode.OPAQUE : DisplayMode.TRANSLUCENT;
        }

        public int getRotationDeg() { return rotationDeg; }
        /**
         * Quarter-turn clockwise step: 0, 90, 180, 270 and back to 0. It invalidates results
         * because world positions change.
         */
        public void rotate() {
            this.rotationDeg = (this.rotationDeg + 90) % 360;
            invalidateWorldState();
        }

        public boolean isShowBoundingBox() { return showBoundingBox; }
        public void setShowBoundingBox(boolean show) { this.showBoundingBox = show; }

        public boolean isVisible() { return visible; }
        public void setVisible(boolean visible) { this.visible = visible; }

        /**
         * Checks against the last scan only; after an anchor or rotation change it returns false
         * until the next scan.
         */
        public boolean isVoxelCompleted(int x, int y, int z) {
            return completedVoxels.contains(packVoxelKey(x, y, z));
        }
        public boolean isVoxelWrong(int x, int y, int z) {
            return wrongVoxels.contains(packVoxelKey(x, y, z));
        }

        public int getTotalBlockCount() { return totalBlockCount; }
        public int getCompletedCount() { return completedCount; }
        public int getWrongCount() { return wrongCount; }
        /**
         * Returns 0 for an empty project to avoid dividing by zero; for example 30 completed out
         * of 120 gives 25.0.
         */
        public float getProgressPercentage() {
            if (totalBlockCount == 0) return 0.0f;
            return ((float) completedCount / totalBlockCount) * 100.0f;
        }

        /**
         * Applies the rotation inside the volume's footprint first, then adds the anchor, so the
         * anchor stays the minimum corner of the rotated footprint.
         */
        public class_2338 getWorldPosForVoxel(int vx, int vy, int vz) {
            class_2338 offset = getRotatedOffset(vx, vy, vz, volume.getSizeX(), volume.getSizeZ(), rotationDeg);
            return anchorPos.method_10081(offset);
        }

        /**
         * Rebuilds completion data from scratch on each call, so results reflect only the current
         * world. Each voxel is classified as completed, wrong or neither, and the renderable shell
         * is then recomputed.
         */
        public void updateWorldCompletion(net.minecraft.class_1937 level, long currentTick) {
            // Invisible projects are not scanned, so they keep their last results.
            if (!visible || volume == null || level == null) return;
            completedVoxels.clear();
            wrongVoxels.clear();
            wrongWorldPositions.clear();
            int done = 0;
            int wrong = 0;
            // Reset from the cached list on every scan, which brings back the value that
            // invalidateWorldState leaves unchanged.
            totalBlockCount = allVoxelsCached.size();
            for (VoxelVolume.VoxelEntry v : allVoxelsCached) {
                net.minecraft.class_2248 expectedBlock = v.state.method_26204();
                // Voxels whose expected block is class_2246.field_10124 are neither completed nor
                // wrong, but they remain in totalBlockCount.
                if (expectedBlock == net.minecraft.class_2246.field_10124) continue;
                class_2338 worldPos = getWorldPosForVoxel(v.x, v.y, v.z);
                class_2680 actualState = level.method_8320(worldPos);
                long key = packVoxelKey(v.x, v.y, v.z);
                // The match compares blocks only, through method_27852, so a different state of
                // the right block still counts as completed.
                if (actualState.method_27852(expectedBlock)) {
                    completedVoxels.add(key);
                    done++;
                } else if (!actualState.method_26215()) {
                    wrongVoxels.add(key);
                    wrongWorldPositions.add(worldPos);
                    wrong++;
                }
            }
            completedCount = done;
            wrongCount = wrong;

            // With nothing completed, the volume's own visible set is used and no neighbour walk
            // is needed.
            if (done == 0) {
                renderableVoxelsCache = volume.getVisibleVoxels();
            } else {
                // Presized to the uncompleted count, with a floor of 16.
                java.util.List<VoxelVolume.VoxelEntry> updatedRenderable =
                        new java.util.ArrayList<>(Math.max(16, totalBlockCount - done));
                // Completed voxels leave the list, and interior voxels join it once a neighbour is
                // completed. For example, in a solid 3x3x3 cube the centre (1,1,1) becomes
                // renderable when (2,1,1) is completed.
                for (VoxelVolume.VoxelEntry v : allVoxelsCached) {
                    if (completedVoxels.contains(packVoxelKey(v.x, v.y, v.z))) continue;
                    // The || chain stops at the first open neighbour, so each voxel checks at most
                    // six neighbours.
                    boolean exposed = isNeighborOpenOrCompleted(v.x + 1, v.y, v.z)
                            || isNeighborOpenOrCompleted(v.x - 1, v.y, v.z)
                            || isNeighborOpenOrCompleted(v.x, v.y + 1, v.z)
                            || isNeighborOpenOrCompleted(v.x, v.y - 1, v.z)
                            || isNeighborOpenOrCompleted(v.x, v.y, v.z + 1)
                            || isNeighborOpenOrCompleted(v.x, v.y, v.z - 1);
                    if (exposed) updatedRenderable.add(v);
                }
                renderableVoxelsCache = updatedRenderable;
            }

            // Fires once, when every entry counts as completed; done can only reach the total when
            // no entries were skipped.
            if (totalBlockCount > 0 && done >= totalBlockCount && !completionCelebrated) {
                completionCelebrated = true;
                celebrationStartTick = currentTick;
                triggerProjectCelebration(level, this);
            }
        }

        /**
         * A neighbour counts as open when the volume has nothing solid there, or when it has
         * already been built correctly in the world.
         */
        private boolean isNeighborOpenOrCompleted(int nx, int ny, int nz) {
            return !volume.isSolid(nx, ny, nz) || completedVoxels.contains(packVoxelKey(nx, ny, nz));
        }

        /**
         * True for 100 ticks after the celebration starts, for example from tick 200 through 299.
         */
        public boolean isCelebrationActive(long currentTick) {
            return completionCelebrated && (currentTick - celebrationStartTick < 100);
        }

        /** World-space positions of all currently wrong voxels (cached, O(1) to read). */
        public java.util.Set<class_2338> getWrongVoxelWorldPositions() {
            return wrongWorldPositions;
        }
    }

    // State
    private static final java.util.List<HologramProject> PROJECTS = new java.util.ArrayList<>();
    /**
     * Index into PROJECTS; getFocusedProject resets it to 0 whenever it is out of range.
     */
    private static int focusedIndex = 0;
    private static boolean transformMode = false;
    /**
     * While true, the preview project replaces the list in focus, scanning, targeting and
     * wrong-position queries.
     */
    private static boolean buildPending = false;
    /**
     * Kept outside PROJECTS, so list indices and the focus cycle never include it.
     */
    private static HologramProject pendingBuildProject = null;

    /**
     * Cleared whenever focus, visibility or the project list changes, so no stale target from
     * another project remains; refreshed by updateTargetedVoxel.
     */
    private static TargetedGhostBlock currentTargetedVoxel = null;
    /**
     * Tick of the last manager-level scan, used to throttle scans to one per 5 ticks.
     */
    private static long lastCheckTick = 0;

    /**
     * Returns the live list itself, so changes made through it bypass the focus bookkeeping in
     * addProject and removeProject.
     */
    public static java.util.List<HologramProject> getActiveProjects() { return PROJECTS; }

    /**
     * Every focused-project accessor and mutator below goes through here, so during a pending
     * build they all act on the preview.
     */
    public static HologramProject getFocusedProject() {
        if (buildPending && pendingBuildProject != null) return pendingBuildProject;
        if (PROJECTS.isEmpty()) return null;
        // Repairs an index left out of range by direct list edits; this side effect means even a
        // getter can change focus.
        if (focusedIndex < 0 || focusedIndex >= PROJECTS.size()) {
            focusedIndex = 0;
        }
        return PROJECTS.get(focusedIndex);
    }

    public static int getFocusedIndex() { return focusedIndex; }
    /**
     * Out-of-range values are ignored and leave focus unchanged.
     */
    public static void setFocusedIndex(int index) {
        if (index >= 0 && index < PROJECTS.size()) {
            focusedIndex = index;
            currentTargetedVoxel = null;
        }
    }

    public static void cycleFocusedProject(int delta) {
        if (PROJECTS.isEmpty()) return;
        // Java's % keeps the sign, so a negative result is wrapped; for example index 0, delta -1
        // and 3 projects give -1, then 2.
        focusedIndex = (focusedIndex + delta) % PROJECTS.size();
        if (focusedIndex < 0) focusedIndex += PROJECTS.size();
        currentTargetedVoxel = null;

        // Feedback goes to the local player only; the HUD message shows a 1-based position, for
        // example "2 / 3".
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        if (mc.field_1724 != null) {
            HologramProject p = getFocusedProject();
            mc.field_1724.method_5783(net.minecraft.class_3417.field_15015.comp_349(), 0.5f, 1.6f);
            mc.field_1724.method_7353(net.minecraft.class_2561.method_43469("architect.hud.msg_focus", p.getName(), focusedIndex + 1, PROJECTS.size()), true);
        }
    }

    /**
     * Adds the project, focuses it and returns it so the caller can adjust it further.
     */
    public static HologramProject addProject(String name, class_2338 anchor, VoxelVolume vol, DisplayMode mode, int rotation) {
        // First 8 characters of a random UUID string.
        String id = java.util.UUID.randomUUID().toString().substring(0, 8);
        // Null or blank names get a numbered fallback based on the list size before adding.
        if (name == null || name.trim().isEmpty()) {
            name = "Projeksiyon #" + (PROJECTS.size() + 1);
        }
        HologramProject proj = new HologramProject(id, name, anchor, vol, mode, rotation);
        PROJECTS.add(proj);
        // Focus moves to the new project, which is always last.
        focusedIndex = PROJECTS.size() - 1;
        currentTargetedVoxel = null;
        return proj;
    }

    /**
     * Keeps the same project focused when an earlier one is removed, and clamps focus when the
     * focused last project goes.
     */
    public static void removeProject(int index) {
        if (index >= 0 && index < PROJECTS.size()) {
            PROJECTS.remove(index);
            // For example, with focus at 2, removing index 0 shifts focus to 1, which is the same
            // project.
            if (index < focusedIndex) focusedIndex--;
            // Covers removing the focused last element, and the list becoming empty, where the
            // index becomes 0.
            if (focusedIndex >= PROJECTS.size()) {
                focusedIndex = Math.max(0, PROJECTS.size() - 1);
            }
            currentTargetedVoxel = null;
        }
    }

    /**
     * Resets all shared state, including any pending preview build.
     */
    public static void clearAllProjects() {
        PROJECTS.clear();
        focusedIndex = 0;
        transformMode = false;
        buildPending = false;
        pendingBuildProject = null;
        currentTargetedVoxel = null;
    }

    /**
     * The default name is the translated pattern formatted with the next project number.
     */
    public static void startHologram(class_2338 anchor, VoxelVolume volume, DisplayMode displayMode, int rotationDeg) {
        addProject(String.format(net.minecraft.class_1074.method_4662("architect.export.proj_default_name"), PROJECTS.size() + 1), anchor, volume, displayMode, rotationDeg);
    }

    /**
     * Replaces any earlier preview without adding it to PROJECTS. The preview starts opaque and in
     * transform mode, so nudges and rotation act on it until it is confirmed or cancelled.
     */
    public static void startPreviewBuild(class_2338 anchor, VoxelVolume vol, int rotationDeg) {
        pendingBuildProject = new HologramProject("preview", net.minecraft.class_1074.method_4662("architect.hologram.build_preview_title"), anchor, vol, DisplayMode.OPAQUE, rotationDeg);
        transformMode = true;
        buildPending = true;
        currentTargetedVoxel = null;
    }

    public static void stopHologram() {
        clearAllProjects();
    }

    /**
     * Switching visibility also stops scans and targeting for that project until it is made
     * visible again.
     */
    public static void toggleActive() {
        HologramProject p = getFocusedProject();
        if (p != null) {
            p.setVisible(!p.isVisible());
            currentTargetedVoxel = null;
        }
    }

    public static void toggleDisplayMode() {
        HologramProject p = getFocusedProject();
        if (p != null) p.toggleDisplayMode();
    }

    public static void rotateHologram() {
        HologramProject p = getFocusedProject();
        if (p != null) p.rotate();
    }

    public static void shiftAnchor(int dx, int dy, int dz) {
        HologramProject p = getFocusedProject();
        if (p != null) p.shiftAnchor(dx, dy, dz);
    }

    /**
     * Builds a horizontal shift from player-relative steps: forward along the facing's X/Z offsets
     * and strafe along the facing's method_10170 direction. For example, facing offsets (0,-1) and
     * right offsets (1,0) with forward 2 and strafe 1 give dx=1, dz=-2.
     */
    public static void nudgeRelative(net.minecraft.class_2350 playerFacing, int forward, int strafe) {
        // A null facing falls back to class_2350.field_11043.
        if (playerFacing == null) playerFacing = net.minecraft.class_2350.field_11043;
        int dx = playerFacing.method_10148() * forward;
        int dz = playerFacing.method_10165() * forward;
        net.minecraft.class_2350 right = playerFacing.method_10170();
        dx += right.method_10148() * strafe;
        dz += right.method_10165() * strafe;
        shiftAnchor(dx, 0, dz);
    }

    /**
     * Vertical move of the focused or preview project by dy blocks.
     */
    public static void nudgeY(int dy) {
        shiftAnchor(0, dy, 0);
    }

    /**
     * Acts only when the crosshair result is of type field_1332; other results leave the anchor
     * unchanged.
     */
    public static void snapToLook(net.minecraft.class_310 mc) {
        if (mc.field_1765 != null && mc.field_1765.method_17783() == net.minecraft.class_239.class_240.field_1332) {
            net.minecraft.class_3965 bHit = (net.minecraft.class_3965) mc.field_1765;
            // The anchor goes to the block next to the hit face, not the hit block itself.
            class_2338 target = bHit.method_17777().method_10093(bHit.method_17780());
            HologramProject p = getFocusedProject();
            if (p != null) {
                p.setAnchorPos(target);
            }
        }
    }

    /**
     * Has two paths: with a pending preview it sends the build to the server and clears the
     * preview; otherwise it only leaves transform mode and reports the focused project's anchor.
     */
    public static void confirmPlacement(net.minecraft.class_310 mc) {
        if (buildPending && pendingBuildProject != null) {
            // Without the server-side part, the preview is discarded rather than kept, and the
            // player is told why.
            if (!com.example.blockfinder.network.ModNetwork.isServerModded()) {
                buildPending = false;
                transformMode = false;
                pendingBuildProject = null;
                if (mc.field_1724 != null) {
                    mc.field_1724.method_5783(net.minecraft.class_3417.field_15008, 0.8f, 1.0f);
                    mc.field_1724.method_7353(net.minecraft.class_2561.method_43471("architect.export.server_mod_required"), true);
                }
                return;
            }
            // Copies the preview's rotation and footprint once so that every voxel in the packet
            // uses the same transform.
            HologramProject p = pendingBuildProject;
            int rot = p.getRotationDeg();
            int sizeX = p.getVolume().getSizeX();
            int sizeZ = p.getVolume().getSizeZ();
            
            java.util.List<VoxelVolume.VoxelEntry> allVoxels = p.getAllVoxelsCached();
            java.util.List<com.example.blockfinder.network.BuildPlacementPacket.VoxelData> packetList = new java.util.ArrayList<>(allVoxels.size());
            
            for (VoxelVolume.VoxelEntry v : allVoxels) {
                // Entries with a null state or one passing method_26215 are left out, so the
                // reported count is only the voxels sent.
                if (v.state == null || v.state.method_26215()) continue;
                // Offsets are relative to the anchor, and the server adds the anchor sent in the
                // packet.
                class_2338 offset = getRotatedOffset(v.x, v.y, v.z, sizeX, sizeZ, rot);
                class_2680 oriented = rotateBlockState(v.state, rot);
                // The block state is rotated to match the footprint rotation, then turned into a
                // string form with class_2259.method_9685.
                String stateStr = net.minecraft.class_2259.method_9685(oriented);
                // Offsets are narrowed to short, so they arrive unchanged only while each
                // coordinate is within -32768..32767.
                packetList.add(new com.example.blockfinder.network.BuildPlacementPacket.VoxelData(
                    (short) offset.method_10263(),
                    (short) offset.method_10264(),
                    (short) offset.method_10260(),
                    stateStr
                ));
            }
            
            com.example.blockfinder.network.BuildPlacementPacket packet = new com.example.blockfinder.network.BuildPlacementPacket(
                p.getAnchorPos(), packetList
            );
            com.example.blockfinder.network.ModNetwork.sendToServer(packet);
            // State is cleared only after the send call returns, so an exception while building
            // the packet leaves the preview pending.
            buildPending = false;
            transformMode = false;
            pendingBuildProject = null;
            if (mc.field_1724 != null) {
                mc.field_1724.method_5783(net.minecraft.class_3417.field_14709, 1.0f, 1.25f);
                mc.field_1724.method_7353(net.minecraft.class_2561.method_43469("architect.hud.msg_placed", packetList.size()), false);
            }
        } else {
            // Leaves transform mode; the focused project keeps its anchor and stays in the list.
            transformMode = false;
            HologramProject p = getFocusedProject();
            if (mc.field_1724 != null && p != null) {
                mc.field_1724.method_5783(net.minecraft.class_3417.field_14709, 0.6f, 1.6f);
                mc.field_1724.method_7353(net.minecraft.class_2561.method_43469("architect.hud.msg_locked", p.getName(), p.getAnchorPos().method_23854()), false);
            }
        }
    }

    /** Blok durumunu projeksiyonun döndürme açısına göre döndürür. */
    public static class_2680 rotateBlockState(class_2680 state, int rot) {
        // Null gives the default state of class_2246.field_10124; angles other than 90, 180 and
        // 270 return the state unchanged.
        if (state == null) return net.minecraft.class_2246.field_10124.method_9564();
        if (rot == 90) return state.method_26186(net.minecraft.class_2470.field_11463);
        if (rot == 180) return state.method_26186(net.minecraft.class_2470.field_11464);
        if (rot == 270) return state.method_26186(net.minecraft.class_2470.field_11465);
        return state;
    }

    /**
     * Both paths leave transform mode; only the pending path throws away the preview.
     */
    public static void cancelPlacement(net.minecraft.class_310 mc) {
        if (buildPending) {
            buildPending = false;
            transformMode = false;
            pendingBuildProject = null;
            if (mc.field_1724 != null) {
                mc.field_1724.method_5783(net.minecraft.class_3417.field_14611, 0.8f, 0.8f);
                mc.field_1724.method_7353(net.minecraft.class_2561.method_43471("architect.hud.msg_cancelled"), false);
            }
        } else {
            transformMode = false;
            if (mc.field_1724 != null) {
                mc.field_1724.method_5783(net.minecraft.class_3417.field_14611, 0.8f, 0.8f);
                mc.field_1724.method_7353(net.minecraft.class_2561.method_43471("architect.hud.msg_closed"), false);
            }
        }
    }

    /**
     * Rotates a voxel within its footprint so the result stays in non-negative coordinates. For
     * example, with sizeX=3, sizeZ=2 and rot 90, (0,y,0) maps to (1,y,0) and (2,y,1) maps to
     * (0,y,2), so X spans sizeZ and Z spans sizeX.
     */
    public static class_2338 getRotatedOffset(int vx, int vy, int vz, int sizeX, int sizeZ, int rot) {
        switch (rot) {
            case 90:
                return new class_2338(sizeZ - 1 - vz, vy, vx);
            case 180:
                return new class_2338(sizeX - 1 - vx, vy, sizeZ - 1 - vz);
            case 270:
                return new class_2338(vz, vy, sizeX - 1 - vx);
            // Any other angle, including 0 and values that are not multiples of 90, uses the voxel
            // coordinates unchanged.
            default:
                return new class_2338(vx, vy, vz);
        }
    }

    /**
     * Falls back to class_2338.field_10980 when there is no focused project.
     */
    public static class_2338 getWorldPosForVoxel(int vx, int vy, int vz) {
        HologramProject p = getFocusedProject();
        if (p == null) return class_2338.field_10980;
        return p.getWorldPosForVoxel(vx, vy, vz);
    }

    /**
     * Finds the nearest ghost voxel along a 32-block view ray that is not hidden behind a real
     * block. Only uncompleted, renderable voxels of the searched projects can be targeted.
     */
    public static void updateTargetedVoxel(net.minecraft.class_310 mc) {
        if (mc.field_1724 == null || mc.field_1687 == null) {
            currentTargetedVoxel = null;
            return;
        }

        // The search covers only the preview during a pending build; otherwise it covers every
        // visible project, not just the focused one.
        java.util.List<HologramProject> list = new java.util.ArrayList<>();
        if (buildPending && pendingBuildProject != null) {
            list.add(pendingBuildProject);
        } else {
            for (HologramProject p : PROJECTS) {
                if (p.isVisible() && p.getVolume() != null) {
                    list.add(p);
                }
            }
        }
        if (list.isEmpty()) {
            currentTargetedVoxel = null;
            return;
        }

        net.minecraft.class_243 eyePos = mc.field_1724.method_5836(1.0f);
        net.minecraft.class_243 viewVec = mc.field_1724.method_5828(1.0f);
        // End of the ray segment, 32 blocks along the view vector.
        net.minecraft.class_243 endPos = eyePos.method_1019(viewVec.method_1021(32.0));

        // Default limit is the full ray length squared, so ghost blocks up to 32 blocks away can
        // be hit.
        double maxDistSq = 1024.0; // 32^2
        // When the crosshair is on a real block whose state fails both checks, the limit shrinks
        // to that hit distance, so ghosts behind it cannot be targeted.
        if (mc.field_1765 != null && mc.field_1765.method_17783() == net.minecraft.class_239.class_240.field_1332) {
            net.minecraft.class_3965 bHit = (net.minecraft.class_3965) mc.field_1765;
            class_2680 hitState = mc.field_1687.method_8320(bHit.method_17777());
            if (!hitState.method_26215() && !hitState.method_45474()) {
                maxDistSq = bHit.method_17784().method_1025(eyePos);
            }
        }

        TargetedGhostBlock closest = null;
        // Starting at the limit means only hits strictly closer than the real block or ray end are
        // accepted.
        double closestDistSq = maxDistSq;

        for (HologramProject proj : list) {
            VoxelVolume vol = proj.getVolume();
            // Empty volumes are skipped before the box test.
            if (vol == null || vol.getVoxelCount() == 0) continue;

            int rot = proj.getRotationDeg();
            int sizeX = vol.getSizeX();
            int sizeY = vol.getSizeY();
            int sizeZ = vol.getSizeZ();
            class_2338 anchor = proj.getAnchorPos();

            // Quarter turns swap the footprint's X and Z extents, matching getRotatedOffset.
            int spanX = (rot == 90 || rot == 270) ? sizeZ : sizeX;
            int spanZ = (rot == 90 || rot == 270) ? sizeX : sizeZ;
            net.minecraft.class_238 projectBounds = new net.minecraft.class_238(
                    anchor.method_10263(), anchor.method_10264(), anchor.method_10260(),
                    anchor.method_10263() + spanX, anchor.method_10264() + sizeY, anchor.method_10260() + spanZ
            );

            // Skips the per-voxel walk for a project unless the eye is inside its bounds or the
            // segment meets them; method_992 gives an empty Optional on a miss.
            if (!projectBounds.method_1006(eyePos) && !projectBounds.method_992(eyePos, endPos).isPresent()) {
                continue;
            }

            // Walks only the renderable shell, so fully enclosed voxels are never tested.
            for (VoxelVolume.VoxelEntry v : proj.getRenderableVoxels()) {
                if (v.state.method_26204() == net.minecraft.class_2246.field_10124) continue;
                // Completed voxels are real blocks now and are not targeted.
                if (proj.isVoxelCompleted(v.x, v.y, v.z)) continue;

                class_2338 offset = getRotatedOffset(v.x, v.y, v.z, sizeX, sizeZ, rot);
                class_2338 worldPos = anchor.method_10081(offset);
                // Unit box at the voxel's world cell; the hit point is where the ray enters it.
                net.minecraft.class_238 box = new net.minecraft.class_238(worldPos);
                java.util.Optional<net.minecraft.class_243> hit = box.method_992(eyePos, endPos);
                if (hit.isPresent()) {
                    double dSq = hit.get().method_1025(eyePos);
                    // Strict less-than keeps the earlier candidate on ties, so list order decides
                    // equal distances.
                    if (dSq < closestDistSq) {
                        closestDistSq = dSq;
                        closest = new TargetedGhostBlock(worldPos, v.state, v.x, v.y, v.z, dSq, proj);
                    }
                }
            }
        }

        currentTargetedVoxel = closest;
    }

    /**
     * Sums stack counts of the block's item over every inventory slot method_5439 reports; returns
     * 0 for null input or when the item equals class_1802.field_8162.
     */
    public static int countBlockInInventory(net.minecraft.class_1657 player, net.minecraft.class_2248 block) {
        if (player == null || block == null) return 0;
        net.minecraft.class_1792 item = block.method_8389();
        if (item == net.minecraft.class_1802.field_8162) return 0;
        int count = 0;
        net.minecraft.class_1661 inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            net.minecraft.class_1799 stack = inv.method_5438(i);
            if (stack.method_7909() == item) {
                count += stack.method_7947();
            }
        }
        return count;
    }

    /**
     * Brings the targeted ghost block's item into the hand, in order of preference: select a
     * matching slot in the first range, swap one in from the second range, give a stack in
     * creative mode, or report it missing.
     */
    public static boolean tryPickGhostBlock(net.minecraft.class_310 mc) {
        // false means nothing was attempted; every path past the item check returns true, even
        // when the item is missing.
        if (currentTargetedVoxel == null || mc.field_1724 == null) return false;
        net.minecraft.class_2248 targetBlock = currentTargetedVoxel.state.method_26204();
        net.minecraft.class_1792 targetItem = targetBlock.method_8389();
        if (targetItem == net.minecraft.class_1802.field_8162) return false;

        net.minecraft.class_1657 player = mc.field_1724;
        net.minecraft.class_1661 inv = player.method_31548();

        // A match in slots below class_1661.field_30641 is selected directly by setting
        // field_7545, with no other inventory change.
        for (int i = 0; i < net.minecraft.class_1661.field_30641; i++) {
            net.minecraft.class_1799 stack = inv.method_5438(i);
            if (stack.method_7909() == targetItem) {
                inv.field_7545 = i;
                player.method_5783(net.minecraft.class_3417.field_15197, 0.6f, 1.5f);
                player.method_7353(net.minecraft.class_2561.method_43469("architect.hud.msg_selected", targetBlock.method_9518().getString()), true);
                return true;
            }
        }

        // Matches in the next range are moved through mc.field_1761.method_2916; without
        // field_1761 the loop moves on and nothing is swapped.
        for (int i = net.minecraft.class_1661.field_30641; i < net.minecraft.class_1661.field_30638; i++) {
            net.minecraft.class_1799 stack = inv.method_5438(i);
            if (stack.method_7909() == targetItem) {
                if (mc.field_1761 != null) {
                    mc.field_1761.method_2916(i);
                    player.method_5783(net.minecraft.class_3417.field_15197, 0.6f, 1.5f);
                    player.method_7353(net.minecraft.class_2561.method_43469("architect.hud.msg_held", targetBlock.method_9518().getString()), true);
                    return true;
                }
            }
        }

        // When method_7337 holds, a 64-count stack is put into the slot at class_1723.field_30810
        // plus the selected index.
        if (player.method_7337() && mc.field_1761 != null) {
            mc.field_1761.method_2909(new net.minecraft.class_1799(targetItem, 64), net.minecraft.class_1723.field_30810 + inv.field_7545);
            player.method_5783(net.minecraft.class_3417.field_15197, 0.6f, 1.5f);
            player.method_7353(net.minecraft.class_2561.method_43469("architect.hud.msg_given", targetBlock.method_9518().getString()), true);
            return true;
        }
        // Missing item: a failure sound and message, but it still returns true.
        player.method_5783(net.minecraft.class_3417.field_15008, 0.8f, 1.0f);
        player.method_7353(net.minecraft.class_2561.method_43469("architect.hud.msg_missing", targetBlock.method_9518().getString()), true);
        return true;
    }

    /**
     * Throttled entry point for the per-project scans; during a pending build only the preview is
     * scanned.
     */
    public static void updateWorldCompletion(net.minecraft.class_1937 level, long currentTick) {
        if (level == null) return;
        // Skips calls less than 5 ticks after the last scan; for example, after a scan at 100,
        // tick 103 is skipped and tick 105 scans. A tick lower than the last one, such as after
        // the clock goes back, scans at once and restarts the count.
        if (currentTick >= lastCheckTick && currentTick - lastCheckTick < 5) return; // her 5 tick'te bir tara
        lastCheckTick = currentTick;

        if (buildPending && pendingBuildProject != null) {
            pendingBuildProject.updateWorldCompletion(level, currentTick);
        } else {
            for (HologramProject p : PROJECTS) {
                p.updateWorldCompletion(level, currentTick);
            }
        }
    }

    /**
     * Plays two sounds and sends a chat message, then scatters particles over the project's
     * rotated footprint as seen from the client.
     */
    private static void triggerProjectCelebration(net.minecraft.class_1937 level, HologramProject p) {
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        if (mc.field_1724 != null) {
            mc.field_1724.method_5783(net.minecraft.class_3417.field_14709, 1.0f, 1.25f);
            mc.field_1724.method_5783(net.minecraft.class_3417.field_15195, 0.85f, 1.0f);
            mc.field_1724.method_43496(net.minecraft.class_2561.method_43469("architect.hud.msg_congrats_chat", p.getName()));
        }
        if (p.getVolume() != null) {
            // Uses the same X/Z swap as getRotatedOffset so the particles cover the built area.
            boolean quarterTurn = p.getRotationDeg() % 180 != 0; // 90/270 swap the footprint's X and Z
            int sx = quarterTurn ? p.getVolume().getSizeZ() : p.getVolume().getSizeX();
            int sy = p.getVolume().getSizeY();
            int sz = quarterTurn ? p.getVolume().getSizeX() : p.getVolume().getSizeZ();
            class_2338 anchor = p.getAnchorPos();
            // 36 random points, each spawning two particles, so 72 spawn calls in total.
            for (int i = 0; i < 36; i++) {
                double px = anchor.method_10263() + Math.random() * sx;
                double py = anchor.method_10264() + Math.random() * sy + 0.2;
                double pz = anchor.method_10260() + Math.random() * sz;
                level.method_8406(net.minecraft.class_2398.field_11211, px, py, pz, 0.0, 0.08, 0.0);
                // The second particle type drifts sideways by up to ±0.04 in X and Z.
                level.method_8406(net.minecraft.class_2398.field_11207, px, py, pz, (Math.random() - 0.5) * 0.08, 0.05, (Math.random() - 0.5) * 0.08);
            }
        }
    }

    /**
     * Yanlis blok pozisyonlarini birlesik olarak dondurur.
     * Build modundayken yalnizca pending projeyi, normal modda gorunur tum projeleri kapsar.
     * Tek proje icin projenin kendi kumesini dogrudan dondurur (kopyalama yok).
     */
    public static java.util.Set<class_2338> getAllWrongVoxelPositions() {
        // The preview's set is returned even when the preview is hidden.
        if (buildPending && pendingBuildProject != null) {
            return pendingBuildProject.getWrongVoxelWorldPositions();
        }
        // Returns the live per-project set here, so callers see it cleared and refilled on each
        // scan and must not change it.
        if (PROJECTS.isEmpty()) return java.util.Collections.emptySet();
        if (PROJECTS.size() == 1) {
            HologramProject only = PROJECTS.get(0);
            return only.isVisible() ? only.getWrongVoxelWorldPositions() : java.util.Collections.emptySet();
        }

        // A fresh set for several projects; overlapping projects give each world position once.
        java.util.Set<class_2338> all = new java.util.HashSet<>();
        for (HologramProject p : PROJECTS) {
            if (!p.isVisible()) continue;
            java.util.Set<class_2338> s = p.getWrongVoxelWorldPositions();
            if (!s.isEmpty()) all.addAll(s);
        }
        return all;
    }

    /**
     * Reports only the focused project's celebration, not any other project's.
     */
    public static boolean isCelebrationActive(long currentTick) {
        HologramProject p = getFocusedProject();
        return p != null && p.isCelebrationActive(currentTick);
    }

    /** Packs a voxel coordinate into a long key via VoxelPos. */
    public static long packVoxelKey(int x, int y, int z) {
        // The same key is used for the completed and wrong sets and for neighbour lookups, so all
        // three must pack in the same way.
        return VoxelPos.pack(x, y, z);
    }

    // ======= Accessors delegating to the focused project =======
    public static boolean isVoxelCompleted(int x, int y, int z) {
        HologramProject p = getFocusedProject();
        return p != null && p.isVoxelCompleted(x, y, z);
    }

    public static boolean isVoxelWrong(int x, int y, int z) {
        HologramProject p = getFocusedProject();
        return p != null && p.isVoxelWrong(x, y, z);
    }

    /**
     * During a pending build this is true even when the preview is null.
     */
    public static boolean isActive() {
        if (buildPending) return true;
        // The isEmpty check is redundant with anyMatch, which returns false for an empty list.
        return !PROJECTS.isEmpty() && PROJECTS.stream().anyMatch(HologramProject::isVisible);
    }

    /**
     * Falls back to class_2338.field_10980 when nothing is focused.
     */
    public static class_2338 getAnchorPos() {
        HologramProject p = getFocusedProject();
        return p != null ? p.getAnchorPos() : class_2338.field_10980;
    }

    public static void setAnchorPos(class_2338 pos) {
        HologramProject p = getFocusedProject();
        if (p != null) p.setAnchorPos(pos);
    }

    /**
     * null when nothing is focused; callers must check before using the volume.
     */
    public static VoxelVolume getVolume() {
        HologramProject p = getFocusedProject();
        return p != null ? p.getVolume() : null;
    }

    /**
     * Defaults to TRANSLUCENT when there is no focused project.
     */
    public static DisplayMode getDisplayMode() {
        HologramProject p = getFocusedProject();
        return p != null ? p.getDisplayMode() : DisplayMode.TRANSLUCENT;
    }

    public static void setDisplayMode(DisplayMode mode) {
        HologramProject p = getFocusedProject();
        if (p != null) p.setDisplayMode(mode);
    }

    public static int getRotationDeg() {
        HologramProject p = getFocusedProject();
        return p != null ? p.getRotationDeg() : 0;
    }

    public static boolean isShowBoundingBox() {
        HologramProject p = getFocusedProject();
        return p != null && p.isShowBoundingBox();
    }

    public static void setShowBoundingBox(boolean show) {
        HologramProject p = getFocusedProject();
        if (p != null) p.setShowBoundingBox(show);
    }

    /**
     * Transform mode is a plain flag here; nudges and rotation work whether or not it is set.
     */
    public static boolean isTransformMode() { return transformMode; }
    public static void setTransformMode(boolean mode) { transformMode = mode; }

    /**
     * The setter changes only the flag; setting it without startPreviewBuild leaves
     * pendingBuildProject null, so the list is used as before.
     */
    public static boolean isBuildPending() { return buildPending; }
    public static void setBuildPending(boolean pending) { buildPending = pending; }

    /**
     * May be null; it reflects the most recent updateTargetedVoxel call.
     */
    public static TargetedGhostBlock getTargetedGhostBlock() { return currentTargetedVoxel; }

    /**
     * These counters reflect the focused project's last scan and read zero after any anchor or
     * rotation change until the next scan.
     */
    public static int getTotalBlockCount() {
        HologramProject p = getFocusedProject();
        return p != null ? p.getTotalBlockCount() : 0;
    }

    public static int getCompletedCount() {
        HologramProject p = getFocusedProject();
        return p != null ? p.getCompletedCount() : 0;
    }

    public static int getWrongCount() {
        HologramProject p = getFocusedProject();
        return p != null ? p.getWrongCount() : 0;
    }

    /**
     * Returns 0.0 when nothing is focused, the same as for an empty project.
     */
    public static float getProgressPercentage() {
        HologramProject p = getFocusedProject();
        return p != null ? p.getProgressPercentage() : 0.0f;
    }
}
