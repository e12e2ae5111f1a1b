// Stand-in for Minecraft's SimpleDefaultedRegistry (class_2348); the game supplies the real one.
package net.minecraft;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public class class_2348<T> implements class_7922<T> {
    final class_5321<? extends class_2378<T>> key;
    private final class_2960 defaultId;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();
    private T defaultValue;

    public class_2348(String defaultId, class_5321<? extends class_2378<T>> key) {
        this.defaultId = class_2960.method_60654(defaultId);
        this.key = key;
    }

    /** Adds an entry in registration order (Registry.register). */
    public synchronized <V extends T> V add(class_2960 id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration: " + id);
        byId.put(id, value);
        // Registering one value under a second id just overwrites its id here, whereas Minecraft's
        // registry throws on a duplicate value as it does on a duplicate id.
        ids.put(value, id);
        if (id.equals(defaultId)) defaultValue = value;
        return value;
    }

    @Override public class_2960 method_10221(T value) { return ids.getOrDefault(value, defaultId); }
    @Override public T method_10223(class_2960 id) { T t = id == null ? null : byId.get(id); return t == null ? defaultValue : t; }
    @Override public boolean method_10250(class_2960 id) { return byId.containsKey(id); }
    @Override public Set<class_2960> method_10235() { return Collections.unmodifiableSet(byId.keySet()); }
    @Override public Stream<T> method_10220() { return byId.values().stream(); }
    @Override public Iterator<T> iterator() { return Collections.unmodifiableCollection(byId.values()).iterator(); }
    @Override public class_2960 method_10137() { return defaultId; }

    // getReadOnlyWrapper (also what WorldView.createCommandRegistryWrapper hands out)
    @Override public class_7225.class_7226<T> method_46771() {
        return new class_7225.class_7226<>() {
            @Override public Optional<class_6880.class_6883<T>> method_46746(class_5321<T> k) {
                T t = byId.get(k.method_29177());
                return t == null ? Optional.empty() : Optional.of(new class_6880.class_6883<>(k, t));
            }
            @Override public Stream<class_6880.class_6883<T>> method_42017() {
                return byId.entrySet().stream().map(e -> new class_6880.class_6883<>(class_5321.method_29179(key, e.getKey()), e.getValue()));
            }
        };
    }
}
