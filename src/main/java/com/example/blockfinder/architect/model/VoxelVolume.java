/*
 * Stores a box of block states in one flat array indexed x + sizeX * (y + sizeY * z), with null
 * for every empty cell, and keeps voxelCount equal to the number of non-null cells. resize, clear
 * and any setBlock that changes a cell each set isDirty and bump modCount. getVisibleVoxels
 * rebuilds its cached list of exposed voxels only when the cache is dirty or a different slice is
 * requested. getAllVoxels walks the whole array with no cache.
 */
package com.example.blockfinder.architect.model;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2246;
import net.minecraft.class_2680;

public class VoxelVolume {
    private int sizeX;
    private int sizeY;
    private int sizeZ;
    private class_2680[] voxels; // 连续数组,索引 x + sizeX * (y + sizeY * z),空位为 null
    private int voxelCount;
    private int modCount=0;

    private boolean isDirty=true; //缓存标记
    private int cachedActiveLayerY=-1;//上次缓存时的切片层,-1 表示无切片
    private final List<VoxelEntry> visibleVoxelsCache= new ArrayList<>();//可见体素缓存列表,永远不会为 null

    /**
     * Holds one position and its state; rebuilds create new instances instead of reusing old ones.
     */
    public static class VoxelEntry {
        public final int x;
        public final int y;
        public final int z;
        public final class_2680 state;

        public VoxelEntry(int x, int y, int z, class_2680 state) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.state = state;
        }
    }

    public VoxelVolume(int sizeX, int sizeY, int sizeZ) {
        resize(sizeX, sizeY, sizeZ);
    }

    /**
     * Reallocates to the new size and keeps only cells in the overlap of the old and new bounds.
     * Sizes below 1 become 1, so resize(0, 4, -2) gives a 1x4x1 volume.
     */
    public void resize(int newX, int newY, int newZ) {
    // I. 规范化尺寸
        int targetX=Math.max(1, newX);
        int targetY=Math.max(1, newY);
        int targetZ=Math.max(1, newZ);
    // II. 暂存旧状态
        class_2680[] oldVoxels = this.voxels;
        int oldX=this.sizeX;
        int oldY=this.sizeY;
        int oldZ=this.sizeZ;
    // III. 应用新容量与清空计数
        this.sizeX = targetX;
        this.sizeY = targetY;
        this.sizeZ = targetZ;
        this.voxels = new class_2680[targetX * targetY * targetZ];
        this.voxelCount = 0;
    // IV. 复制新旧尺寸重叠区域内的旧内容
        if (oldVoxels != null) {
            int copyLimitX=Math.min(oldX, targetX);
            int copyLimitY=Math.min(oldY, targetY);
            int copyLimitZ=Math.min(oldZ, targetZ);

            for (int z = 0; z < copyLimitZ; z++) {
                for (int y = 0; y < copyLimitY; y++) {
                    for (int x = 0; x < copyLimitX; x++) {
                        // Uses oldX and oldY, because getIndex already reads the new sizes.
                        int oldIdx=x + (oldX * (y + (oldY * z)));
                        class_2680 st=oldVoxels[oldIdx];
                        if (st != null && !st.method_26215()) {
                            this.voxels[getIndex(x, y, z)] = st;
                            this.voxelCount++;
                        }
                    }
                }
            }
        }
        this.isDirty = true;
        this.modCount++;
    }
    /**
     * Counts non-empty cells with any coordinate at or beyond the bounds, which is how many a
     * resize to those bounds would drop. On a 4x4x4 volume, bounds 3,3,3 check every cell with a 3
     * on any axis.
     */
    public int countVoxelsOutside(int boundX, int boundY, int boundZ) {
        if (this.voxels == null || this.voxelCount == 0) return 0;
        int count=0;
        for (int z = 0; z < sizeZ; z++) {
            for (int y = 0; y < sizeY; y++) {
                for (int x = 0; x < sizeX; x++) {
                    if (x >= boundX || y >= boundY || z >= boundZ) {
                        class_2680 st=this.voxels[getIndex(x, y, z)];
                        if (st != null && !st.method_26215()) {
                            count++;
                        }
                    }
                }
            }
        }
        return count;
    }

    /**
     * Has no bounds check; every caller checks isInside first or loops within the sizes.
     */
    private int getIndex(int x, int y, int z) {
        return x + (sizeX * (y + (sizeY * z)));
    }

    public boolean isInside(int x, int y, int z) {
        return x >= 0 && x < sizeX &&
               y >= 0 && y < sizeY &&
               z >= 0 && z < sizeZ;
    }

    /**
     * Outside cells and empty cells both return field_10124's default state, so callers cannot
     * tell them apart.
     */
    public class_2680 getBlock(int x, int y, int z) {
        if (!isInside(x, y, z)) return class_2246.field_10124.method_9564();
        class_2680 state = this.voxels[getIndex(x, y, z)];
        return state != null ? state : class_2246.field_10124.method_9564();
    }


    /** @return 如果成功变更了网格数据或状态返回 true */
    public boolean setBlock(int x, int y, int z, class_2680 state) {
        if (!isInside(x, y, z)) return false;
        int index=getIndex(x, y, z);
        class_2680 prev=this.voxels[index];
        // Null and method_26215 states both become null, so an empty cell is only ever stored as
        // null.
        class_2680 target=(state == null || state.method_26215()) ? null : state;

        // Compared by reference; an unchanged cell returns false without touching isDirty or
        // modCount.
        if (prev == target) return false;

        // 只有在有意义的方块状态切换时才自增/自减或修改 dirty
        if (prev != null && target == null) {
            this.voxelCount--;
        } else if (prev == null && target != null) {
            this.voxelCount++;
        }

        this.voxels[index] = target;
        this.isDirty = true;
        this.modCount++;
        return true;
    }

    /**
     * Keeps the dimensions and empties only the contents.
     */
    public void clear() {
        for (int i=0; i < this.voxels.length; i++) {
            this.voxels[i] = null;
        }
        this.voxelCount = 0;
        this.isDirty = true;
        this.modCount++;
    }

    public int getModCount() { return modCount; }
    public int getVoxelCount(){ return voxelCount; }
    public int getSizeX() { return sizeX; }
    public int getSizeY() { return sizeY; }
    public int getSizeZ() { return sizeZ; }

    public List<VoxelEntry> getVisibleVoxels() {
        return getVisibleVoxels(-1); // 不使用切片
    }
    /**
     * Returns the internal cached list itself, which the next rebuild clears and refills, so
     * callers must not keep or change it. A slice outside 0..sizeY-1 counts as no slice.
     */
    public List<VoxelEntry> getVisibleVoxels(int activeLayerY) {
        int clampedSlice=(activeLayerY >= 0 && activeLayerY < sizeY) ? activeLayerY : -1;
        // 缓存未脏且切片未改变直接返回拒绝冗余循环
        if (!isDirty && cachedActiveLayerY == clampedSlice) {
            return visibleVoxelsCache;
        }
        visibleVoxelsCache.clear();
        cachedActiveLayerY = clampedSlice;

        // An empty volume leaves the cache cleared and marks it clean without scanning.
        if (voxelCount == 0) {
            isDirty = false;
            return visibleVoxelsCache;
        }

        // y 扫描 0 到 maxY
        int maxY = (clampedSlice >= 0) ? clampedSlice : (sizeY - 1);

        for (int z = 0; z < sizeZ; z++) {
            for (int y = 0; y <= maxY; y++) {
                for (int x = 0; x < sizeX; x++) {
                    class_2680 current=this.voxels[getIndex(x, y, z)];
                    // isSolid treats cells outside the volume as not solid, so boundary voxels
                    // always count as exposed. Solid cells above the slice still hide the cells
                    // below them.
                    if (current != null && !current.method_26215()) {
                        // 切片顶层始终保留,其余只保留至少有一面暴露的方块
                        boolean isExposed = (y == maxY && clampedSlice >= 0) ||
                            !isSolid(x + 1, y, z) || !isSolid(x - 1, y, z) ||
                            !isSolid(x, y + 1, z) || !isSolid(x, y - 1, z) ||
                            !isSolid(x, y, z + 1) || !isSolid(x, y, z - 1);

                        if (isExposed) {
                            visibleVoxelsCache.add(new VoxelEntry(x, y, z, current));
                        }
                    }
                }
            }
        }
        isDirty = false;
        return visibleVoxelsCache;
    }
    /**
     * Outside cells, null cells and method_26215 states are all not solid.
     */
    public boolean isSolid(int x, int y, int z){
        if(!isInside(x, y, z)) return false;
        class_2680 s=this.voxels[getIndex(x, y, z)];
        return s != null && !s.method_26215();
    }
    public List<VoxelEntry> getAllVoxels() {
        // Builds a new list on each call, sized to voxelCount, in z, then y, then x order.
        List<VoxelEntry> list = new ArrayList<>(voxelCount);
        for (int z = 0; z < sizeZ; z++) {
            for (int y = 0; y < sizeY; y++) {
                for (int x = 0; x < sizeX; x++) {
                    class_2680 s = this.voxels[getIndex(x, y, z)];
                    if (s != null && !s.method_26215()) {
                        list.add(new VoxelEntry(x, y, z, s));
                    }
                }
            }
        }
        return list;
    }
}
