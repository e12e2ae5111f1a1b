// Stand-in for Minecraft's Registry (class_2378); the game supplies the real one.
package net.minecraft;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public interface class_2378<T> extends Iterable<T> {
    class_2960 method_10221(T value);
    T method_10223(class_2960 id);
    boolean method_10250(class_2960 id);
    Set<class_2960> method_10235();
    Stream<T> method_10220();
    class_7225.class_7226<T> method_46771();

    default Optional<T> method_17966(class_2960 id) { return method_10250(id) ? Optional.ofNullable(method_10223(id)) : Optional.empty(); }

    // register
    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        return ((class_2348<V>) registry).add(id, entry);
    }
}
