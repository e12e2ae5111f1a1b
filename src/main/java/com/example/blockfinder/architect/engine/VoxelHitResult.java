package com.example.blockfinder.architect.engine;

import net.minecraft.class_2350;

/**
 * Result of picking in the 3D canvas: an existing voxel, a cell of the grid plane, or nothing.
 */
public final class VoxelHitResult {
    public enum HitType { VOXEL, FLOOR, MISS }

    private static final VoxelHitResult MISS = new VoxelHitResult(HitType.MISS, 0, 0, 0, null, 0, 0, 0);

    public final HitType type;
    public final int hitX, hitY, hitZ;
    public final class_2350 hitFace;
    // Empty cell where a new block goes (hit voxel + face offset, or the grid cell itself)
    public final int placeX, placeY, placeZ;

    private VoxelHitResult(HitType type, int hitX, int hitY, int hitZ, class_2350 hitFace, int placeX, int placeY, int placeZ) {
        this.type = type;
        this.hitX = hitX;
        this.hitY = hitY;
        this.hitZ = hitZ;
        this.hitFace = hitFace;
        this.placeX = placeX;
        this.placeY = placeY;
        this.placeZ = placeZ;
    }

    public static VoxelHitResult miss() {
        return MISS;
    }

    public static VoxelHitResult floor(int x, int y, int z) {
        return new VoxelHitResult(HitType.FLOOR, x, y, z, class_2350.field_11036, x, y, z);
    }

    public static VoxelHitResult voxel(int x, int y, int z, class_2350 face) {
        return new VoxelHitResult(HitType.VOXEL, x, y, z, face,
                x + face.method_10148(), y + face.method_10164(), z + face.method_10165());
    }

    public boolean isHit() {
        return type != HitType.MISS;
    }
}
