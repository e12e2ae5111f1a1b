// Stand-in for Minecraft's DoorBlock (class_2323); the game supplies the real one.
package net.minecraft;

public class class_2323 extends class_2248 {
    public static final class_2753 field_10938 = class_2741.field_12481;
    public static final class_2746 field_10945 = class_2741.field_12537;
    public static final class_2754<class_2750> field_10941 = class_2741.field_12520;
    public static final class_2746 field_10940 = class_2741.field_12484;
    public static final class_2754<class_2756> field_10946 = class_2741.field_12533;

    public class_2323(int color) { super(color, field_10938, field_10945, field_10941, field_10940, field_10946); }

    @Override
    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return mirror == class_2415.field_11302 ? state : state.method_26186(mirror.method_10345(state.method_11654(field_10938))).method_11572(field_10941);
    }
}
