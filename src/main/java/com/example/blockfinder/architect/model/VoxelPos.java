/*
 * Packs three signed coordinates into one long, 21 bits each with x highest, and unpacks them by
 * sign extension. Values outside -1048576..1048575 wrap.
 */
package com.example.blockfinder.architect.model;

public final class VoxelPos {
    private static final long MASK_21 = 0x1FFFFFL;

    private VoxelPos() {
    }

    public static long pack(int x, int y, int z) {
        return ((x & MASK_21) << 42) | ((y & MASK_21) << 21) | (z & MASK_21);
    }

    public static int unpackX(long packed) {
        // The left shift puts the field's top bit at bit 63, and the arithmetic shift by 43
        // sign-extends it. For example, pack(-1,0,0) unpacks x as -1.
        return (int) ((packed << 1) >> 43);
    }

    public static int unpackY(long packed) {
        return (int) ((packed << 22) >> 43);
    }

    public static int unpackZ(long packed) {
        return (int) ((packed << 43) >> 43);
    }

    public static int[] unpack(long packed) {
        return new int[]{unpackX(packed), unpackY(packed), unpackZ(packed)};
    }
}
