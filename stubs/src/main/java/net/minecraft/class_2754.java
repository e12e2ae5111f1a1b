// Stand-in for Minecraft's EnumProperty (class_2754); the game supplies the real one.
package net.minecraft;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

public class class_2754<T extends Enum<T> & class_3542> extends class_2769<T> {
    private final List<T> values;

    protected class_2754(String name, Class<T> type, Collection<T> values) {
        super(name, type);
        // The game's check that rejects two constants sharing a name is skipped, so method_11900
        // just returns the first match.
        this.values = List.copyOf(values);
    }

    public static <T extends Enum<T> & class_3542> class_2754<T> method_11850(String name, Class<T> type) { return method_11848(name, type, t -> true); }
    public static <T extends Enum<T> & class_3542> class_2754<T> method_11848(String name, Class<T> type, Predicate<T> filter) {
        return new class_2754<>(name, type, Arrays.stream(type.getEnumConstants()).filter(filter).toList());
    }
    @SafeVarargs
    public static <T extends Enum<T> & class_3542> class_2754<T> method_11849(String name, Class<T> type, T... values) { return new class_2754<>(name, type, List.of(values)); }

    @Override public Collection<T> method_11898() { return values; }
    @Override public String method_11901(T value) { return value.method_15434(); }
    @Override public Optional<T> method_11900(String name) {
        for (T v : values) if (v.method_15434().equals(name)) return Optional.of(v);
        return Optional.empty();
    }
}
