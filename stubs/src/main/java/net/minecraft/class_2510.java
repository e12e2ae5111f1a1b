// Stand-in for Minecraft's StairsBlock (class_2510); the game supplies the real one.
package net.minecraft;

public class class_2510 extends class_2248 {
    public static final class_2753 field_11571 = class_2741.field_12481;
    public static final class_2754<class_2760> field_11572 = class_2741.field_12518;
    public static final class_2754<class_2778> field_11565 = class_2741.field_12503;
    public static final class_2746 field_11573 = class_2741.field_12508;

    public class_2510(int color) { super(color, field_11571, field_11572, field_11565, field_11573); }

    // mirror as the game does: across the facing axis the stair turns round and left/right shapes swap
    @Override
    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        class_2350.class_2351 axis = state.method_11654(field_11571).method_10166();
        if (mirror == class_2415.field_11300 && axis == class_2350.class_2351.field_11051 || mirror == class_2415.field_11301 && axis == class_2350.class_2351.field_11048) {
            class_2680 turned = state.method_26186(class_2470.field_11464);
            return switch (state.method_11654(field_11565)) {
                case field_12712 -> turned.method_11657(field_11565, class_2778.field_12713);
                case field_12713 -> turned.method_11657(field_11565, class_2778.field_12712);
                case field_12708 -> turned.method_11657(field_11565, class_2778.field_12709);
                case field_12709 -> turned.method_11657(field_11565, class_2778.field_12708);
                default -> turned;
            };
        }
        return state;
    }
}
