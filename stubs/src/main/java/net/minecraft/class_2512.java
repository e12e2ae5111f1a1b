// Stand-in for Minecraft's NbtHelper (class_2512); the game supplies the real one.
package net.minecraft;

import java.util.Map;

public class class_2512 {
    // fromBlockState: {Name:"minecraft:oak_stairs", Properties:{facing:"east", ...}}
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static class_2487 method_10686(class_2680 state) {
        class_2487 nbt = new class_2487();
        nbt.method_10582("Name", class_7923.field_41175.method_10221(state.method_26204()).toString());
        Map<class_2769<?>, Comparable<?>> entries = state.method_11656();
        if (!entries.isEmpty()) {
            class_2487 props = new class_2487();
            for (Map.Entry<class_2769<?>, Comparable<?>> e : entries.entrySet()) {
                props.method_10582(e.getKey().method_11899(), ((class_2769) e.getKey()).method_11901((Comparable) e.getValue()));
            }
            nbt.method_10566("Properties", props);
        }
        return nbt;
    }

    // toBlockState: unknown blocks read as air, unknown or invalid properties are left at their defaults
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static class_2680 method_10681(class_7871<class_2248> lookup, class_2487 nbt) {
        if (!nbt.method_10573("Name", 8)) return class_2246.field_10124.method_9564();
        class_2960 id = class_2960.method_12829(nbt.method_10558("Name"));
        class_2248 block = id == null ? null : lookup.method_46746(class_5321.method_29179(class_7924.field_41254, id)).map(class_6880::comp_349).orElse(null);
        if (block == null) return class_2246.field_10124.method_9564();
        class_2680 state = block.method_9564();
        if (nbt.method_10573("Properties", 10)) {
            class_2487 props = nbt.method_10562("Properties");
            for (class_2769 p : state.method_28501()) {
                if (!props.method_10573(p.method_11899(), 8)) continue;
                Object v = p.method_11900(props.method_10558(p.method_11899())).orElse(null);
                if (v != null) state = (class_2680) state.method_11657(p, (Comparable) v);
            }
        }
        return state;
    }
}
