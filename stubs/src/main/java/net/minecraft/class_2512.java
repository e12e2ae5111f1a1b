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
}
