// Stand-in for Minecraft's InputUtil (class_3675); the game supplies the real one.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_3675 {
    public static class_306 method_15985(int keyCode, int scanCode) {
        return keyCode == -1 ? class_307.field_1671.method_1447(scanCode) : class_307.field_1668.method_1447(keyCode);
    }

    public enum class_307 {
        field_1668, // KEYSYM
        field_1671, // SCANCODE
        field_1672; // MOUSE

        private final Map<Integer, class_306> keys = new HashMap<>();

        // One Key object per type and code, so keys compare by identity.
        public class_306 method_1447(int code) {
            return keys.computeIfAbsent(code, c -> new class_306());
        }
    }

    public static final class class_306 {
        class_306() {}
    }
}
