/*
 * Holds one shared placement orientation: a horizontal facing that starts at field_11043 and a top
 * flag that starts false. rotateClockwise and toggleHalf change it. apply copies it onto whichever
 * of the facing, axis and half properties a block state has, leaving other states as they are.
 * getOrientationDisplay describes the parts that a given state would take.
 */
package com.example.blockfinder.architect.tools;

import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2760;
import net.minecraft.class_2771;

/**
 * Orientation applied to blocks placed in the 3D Architect: a horizontal facing (R) and a top/bottom half (T).
 */
public class BlockOrientationManager {
    /**
     * Created eagerly, so every caller shares and changes the same orientation.
     */
    private static final BlockOrientationManager INSTANCE = new BlockOrientationManager();

    private class_2350 facing = class_2350.field_11043;
    private boolean top = false;

    public static BlockOrientationManager getInstance() {
        return INSTANCE;
    }

    public void rotateClockwise() {
        facing = facing.method_10170();
    }

    public void toggleHalf() {
        top = !top;
    }

    // Logs & pillars: north = upright (Y), otherwise the axis of the facing
    private class_2350.class_2351 axis() {
        // The starting facing maps to the axis shown as Y, so a pillar placed without rotating
        // stands upright; every other facing uses its own axis from method_10166.
        return facing == class_2350.field_11043 ? class_2350.class_2351.field_11052 : facing.method_10166();
    }

    public class_2680 apply(class_2680 state) {
        // Null passes through, so callers can apply to an empty selection without checking.
        if (state == null) return null;
        // Both facing properties take the same facing value.
        if (state.method_28498(class_2741.field_12481)) state = state.method_11657(class_2741.field_12481, facing);
        if (state.method_28498(class_2741.field_12525)) state = state.method_11657(class_2741.field_12525, facing);
        if (state.method_28498(class_2741.field_12496)) state = state.method_11657(class_2741.field_12496, axis());
        // The single top flag drives both half-like properties: field_12619 when set, field_12617
        // otherwise.
        if (state.method_28498(class_2741.field_12518)) {
            state = state.method_11657(class_2741.field_12518, top ? class_2760.field_12619 : class_2760.field_12617);
        }
        // A field_12485 value of field_12682 is left alone; any other value is replaced by the top
        // or bottom choice.
        if (state.method_28498(class_2741.field_12485) && state.method_11654(class_2741.field_12485) != class_2771.field_12682) {
            state = state.method_11657(class_2741.field_12485, top ? class_2771.field_12679 : class_2771.field_12681);
        }
        return state;
    }

    public String getOrientationDisplay(class_2680 state) {
        String dir = facing.method_10151().toUpperCase();
        String half = top ? "TOP" : "BOTTOM";
        if (state == null) return dir + " | " + half;
        // An axis property takes precedence over facing and half. At the starting facing this
        // shows "AXIS Y".
        if (state.method_28498(class_2741.field_12496)) {
            class_2350.class_2351 a = axis();
            return "AXIS " + (a == class_2350.class_2351.field_11048 ? "X" : a == class_2350.class_2351.field_11052 ? "Y" : "Z");
        }
        boolean hasFacing = state.method_28498(class_2741.field_12481) || state.method_28498(class_2741.field_12525);
        boolean hasHalf = state.method_28498(class_2741.field_12518) || state.method_28498(class_2741.field_12485);
        // Only the parts the state would take are shown; a state with none of them shows both, the
        // same as for null.
        if (hasFacing && hasHalf) return dir + " | " + half;
        if (hasFacing) return dir;
        if (hasHalf) return half;
        return dir + " | " + half;
    }
}
