// Stand-in for Minecraft's Items (class_1802); the game supplies the real one. Block items come with their blocks (Blocks).
package net.minecraft;

public class class_1802 {
    public static final class_1792 field_8162 = register("air", new class_1792());
    static { register("bucket", new class_1792(16)); }
    public static final class_1792 field_8705 = register("water_bucket", new class_1792(1));
    public static final class_1792 field_8187 = register("lava_bucket", new class_1792(1));

    private static class_1792 register(String id, class_1792 item) { return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(id), item); }
}
