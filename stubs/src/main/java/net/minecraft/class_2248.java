// Stand-in for Minecraft's Block (class_2248); the game supplies the real one.
package net.minecraft;

public class class_2248 extends class_4970 implements class_1935 {
    public static final int field_31036 = 3;

    public class_2248(int color, class_2769<?>... properties) { super(color, properties); }

    public class_2680 method_9564() { return defaultState(); }
    public String method_9539() { return id == null ? "block.unregistered" : "block." + id.method_12836() + "." + id.method_12832(); }
    public class_5250 method_9518() { return class_2561.method_43471(method_9539()); }
    @Override public class_1792 method_8389() { return item != null ? item : class_1802.field_8162; }

    @Override public String toString() { return "Block{" + id + "}"; }
}
