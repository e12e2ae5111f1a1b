// Stand-in for Minecraft's IntProperty (class_2758); the game supplies the real one.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

public class class_2758 extends class_2769<Integer> {
    public final int field_37655;
    public final int field_37656;
    private final List<Integer> values = new ArrayList<>();

    protected class_2758(String name, int min, int max) {
        super(name, Integer.class);
        this.field_37655 = min;
        this.field_37656 = max;
        // Any bounds are accepted, unlike the game, which rejects a negative min or a max not
        // above min; with max below min the values list stays empty.
        for (int i = min; i <= max; i++) values.add(i);
    }

    public static class_2758 method_11867(String name, int min, int max) { return new class_2758(name, min, max); }

    @Override public Collection<Integer> method_11898() { return values; }
    @Override public String method_11901(Integer value) { return value.toString(); }
    @Override public Optional<Integer> method_11900(String name) {
        try {
            int i = Integer.parseInt(name);
            return i >= field_37655 && i <= field_37656 ? Optional.of(i) : Optional.empty();
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }
}
