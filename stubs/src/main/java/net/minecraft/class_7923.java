// Stand-in for Minecraft's Registries (class_7923); the game supplies the real one.
package net.minecraft;

public class class_7923 {
    public static final class_7922<class_2248> field_41175 = new class_2348<>("air", class_7924.field_41254);
    public static final class_7922<class_1792> field_41178 = new class_2348<>("air", class_7924.field_41197);

    static {
        // Bootstrap: items first (Items.AIR is the default), then blocks and their block items.
        try {
            Class.forName("net.minecraft.class_1802");
            Class.forName("net.minecraft.class_2246");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The registry a key names (for WorldView.createCommandRegistryWrapper). */
    static class_2348<?> byKey(class_5321<?> key) {
        if (key.equals(class_7924.field_41254)) return (class_2348<?>) field_41175;
        if (key.equals(class_7924.field_41197)) return (class_2348<?>) field_41178;
        throw new IllegalArgumentException("Missing registry: " + key);
    }
}
