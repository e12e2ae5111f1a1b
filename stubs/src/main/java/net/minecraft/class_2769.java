// Stand-in for Minecraft's Property (class_2769); the game supplies the real one.
package net.minecraft;

import java.util.Collection;
import java.util.Optional;

public abstract class class_2769<T extends Comparable<T>> {
    private final Class<T> type;
    private final String name;

    protected class_2769(String name, Class<T> type) { this.name = name; this.type = type; }

    public String method_11899() { return name; }
    public Class<T> method_11902() { return type; }
    public abstract Collection<T> method_11898();
    public abstract String method_11901(T value);
    public abstract Optional<T> method_11900(String name);

    @Override public boolean equals(Object o) {
        return this == o || o instanceof class_2769<?> p && p.type.equals(type) && p.name.equals(name) && p.method_11898().equals(method_11898());
    }
    @Override public int hashCode() { return 31 * type.hashCode() + name.hashCode(); }
    @Override public String toString() { return getClass().getSimpleName() + "{name=" + name + ", clazz=" + type + ", values=" + method_11898() + "}"; }
}
