// Stand-in for Minecraft's Item (class_1792); the game supplies the real one.
package net.minecraft;

public class class_1792 implements class_1935 {
    private final int maxCount;

    public class_1792() { this(64); }
    public class_1792(int maxCount) { this.maxCount = maxCount; }

    @Override public class_1792 method_8389() { return this; }

    /**
     * Slashes in the id's path stay as they are; the game turns them into dots.
     */
    public String method_7876() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return "item." + id.method_12836() + "." + id.method_12832();
    }

    public class_2561 method_7848() { return class_2561.method_43471(method_7876()); }
    public class_2561 method_7864(class_1799 stack) { return method_7848(); }

    @Override public String toString() { return class_7923.field_41178.method_10221(this).toString(); }
}
