// Stand-in for Minecraft's KeyBinding (class_304); the game supplies the real one.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_304 {
    private static final Map<String, class_304> field_1657 = new HashMap<>();
    private static final Map<class_3675.class_306, List<class_304>> field_1658 = new HashMap<>();
    private boolean field_1653;
    private int field_1661;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        field_1657.put(translationKey, this);
        field_1658.computeIfAbsent(type.method_1447(code), k -> new ArrayList<>()).add(this);
    }

    // A press of the key while no screen is open counts once.
    public static void method_1420(class_3675.class_306 key) {
        for (class_304 b : field_1658.getOrDefault(key, List.of())) b.field_1661++;
    }

    public static void method_1416(class_3675.class_306 key, boolean pressed) {
        for (class_304 b : field_1658.getOrDefault(key, List.of())) b.field_1653 = pressed;
    }

    // Opening a screen forgets pending presses, as the game's unpressAll/reset does.
    public static void method_1437() {
        for (class_304 b : field_1657.values()) {
            b.field_1653 = false;
            b.field_1661 = 0;
        }
    }

    public boolean method_1436() {
        if (field_1661 == 0) return false;
        field_1661--;
        return true;
    }
}
