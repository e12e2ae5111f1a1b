// Stand-in for Minecraft's AbstractBlock (class_4970); the game supplies the real one.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class class_4970 {
    // Stand-in flags, set by Blocks at registration
    static final int AIR = 1, REPLACEABLE = 2, NO_ITEM = 4, LIQUID = 8, NEEDS_SUPPORT = 16;
    class_2960 id;
    int flags;
    class_1792 item;
    private final class_3620 mapColor;
    private final List<class_2769<?>> properties;
    private final Map<Map<class_2769<?>, Comparable<?>>, class_2680> states = new HashMap<>();
    private final class_2680 defaultState;

    /** A block with one placeholder colour (RGB) and its state properties. */
    protected class_4970(int color, class_2769<?>... props) {
        this.mapColor = new class_3620(-1, color);
        this.properties = new ArrayList<>(Arrays.asList(props));
        this.properties.sort(Comparator.comparing(class_2769::method_11899));
        Map<class_2769<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (class_2769<?> p : properties) values.put(p, defaultValue(p));
        this.defaultState = stateFor(values);
    }

    /** The game's usual default of each property (booleans false, bottom halves, facing north, axis y). */
    private static Comparable<?> defaultValue(class_2769<?> p) {
        for (Object v : new Object[]{false, class_2760.field_12617, class_2771.field_12681, class_2756.field_12607, class_2742.field_12557,
                class_2350.class_2351.field_11052, class_2350.field_11043, class_2738.field_12471}) {
            if (p.method_11898().contains(v)) return (Comparable<?>) v;
        }
        return p.method_11898().iterator().next();
    }

    /**
     * States are built on first request and cached per value map, where the game builds every
     * combination up front.
     */
    synchronized class_2680 stateFor(Map<class_2769<?>, Comparable<?>> values) {
        return states.computeIfAbsent(values, v -> new class_2680((class_2248) this, v));
    }

    class_2680 defaultState() { return defaultState; }

    public class_3620 method_26403() { return mapColor; }
    public abstract class_1792 method_8389();

    // rotate: facing properties turn, axis x/z swap on quarter turns, sign-like rotation turns by 16ths
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        // The game's AbstractBlock returns the state unchanged and leaves turning to each block's
        // override; this stub turns the listed properties for all blocks, and mirroring below does
        // likewise.
        class_2680 out = state;
        for (class_2769 p : state.method_28501()) {
            Object v = state.method_11654(p);
            if (v instanceof class_2350 d) out = (class_2680) out.method_11657(p, rotation.method_10503(d));
            else if (v instanceof class_2350.class_2351 a && a != class_2350.class_2351.field_11052 && (rotation == class_2470.field_11463 || rotation == class_2470.field_11465))
                out = (class_2680) out.method_11657(p, a == class_2350.class_2351.field_11048 ? class_2350.class_2351.field_11051 : class_2350.class_2351.field_11048);
            else if (p == class_2741.field_12532) out = (class_2680) out.method_11657(p, rotation.method_10502((Integer) v, 16));
        }
        return out;
    }

    // mirror: facing properties reflect, sign-like rotation reflects
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        class_2680 out = state;
        for (class_2769 p : state.method_28501()) {
            Object v = state.method_11654(p);
            if (v instanceof class_2350 d) out = (class_2680) out.method_11657(p, mirror.method_10343(d));
            else if (p == class_2741.field_12532) out = (class_2680) out.method_11657(p, mirror.method_10344((Integer) v, 16));
        }
        return out;
    }

    // canPlaceAt: plants, carpets, doors and the like need a solid block below
    protected boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
        // The game's default accepts every position and only some blocks override it; here the
        // NEEDS_SUPPORT flag decides for all blocks, refusing air, replaceable or liquid blocks
        // below.
        if ((flags & NEEDS_SUPPORT) == 0) return true;
        class_2680 below = world.method_8320(pos.method_10074());
        return !below.method_26215() && !below.method_45474() && (below.method_26204().flags & LIQUID) == 0;
    }

    protected class_2464 method_9604(class_2680 state) { return class_2464.field_11458; }

    // AbstractBlock.AbstractBlockState
    public abstract static class class_4971 extends class_2688<class_2248, class_2680> {
        protected class_4971(class_2248 block, Map<class_2769<?>, Comparable<?>> entries) { super(block, entries); }

        @Override protected class_2680 withEntries(Map<class_2769<?>, Comparable<?>> entries) { return field_24739.stateFor(entries); }

        public class_2248 method_26204() { return field_24739; }
        public boolean method_27852(class_2248 block) { return field_24739 == block; }
        public boolean method_26215() { return (field_24739.flags & AIR) != 0; }
        public boolean method_45474() { return (field_24739.flags & REPLACEABLE) != 0; }
        public class_2680 method_26186(class_2470 rotation) { return field_24739.method_9598((class_2680) this, rotation); }
        public class_2680 method_26185(class_2415 mirror) { return field_24739.method_9569((class_2680) this, mirror); }
        public boolean method_26184(class_4538 world, class_2338 pos) { return field_24739.method_9558((class_2680) this, world, pos); }
        public class_2464 method_26217() { return field_24739.method_9604((class_2680) this); }
    }
}
