// Stand-in for Minecraft's State (class_2688); the game supplies the real one.
package net.minecraft;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

public abstract class class_2688<O, S> {
    protected final O field_24739;
    private final Map<class_2769<?>, Comparable<?>> entries;

    protected class_2688(O owner, Map<class_2769<?>, Comparable<?>> entries) {
        this.field_24739 = owner;
        this.entries = Collections.unmodifiableMap(entries);
    }

    /** The canonical state of the same owner with these entries. */
    protected abstract S withEntries(Map<class_2769<?>, Comparable<?>> entries);

    public Collection<class_2769<?>> method_28501() { return entries.keySet(); }
    public Map<class_2769<?>, Comparable<?>> method_11656() { return entries; }
    public <T extends Comparable<T>> boolean method_28498(class_2769<T> property) { return entries.containsKey(property); }

    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        Comparable<?> v = entries.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + field_24739);
        return property.method_11902().cast(v);
    }

    public <T extends Comparable<T>, V extends T> S method_11657(class_2769<T> property, V value) {
        Comparable<?> old = entries.get(property);
        if (old == null) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + field_24739);
        if (!property.method_11898().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + field_24739 + ", it is not an allowed value");
        Map<class_2769<?>, Comparable<?>> copy = new LinkedHashMap<>(entries);
        copy.put(property, value);
        return withEntries(copy);
    }

    // cycle
    public <T extends Comparable<T>> S method_11572(class_2769<T> property) {
        Iterator<T> it = property.method_11898().iterator();
        T current = method_11654(property);
        while (it.hasNext()) if (it.next().equals(current)) return method_11657(property, it.hasNext() ? it.next() : property.method_11898().iterator().next());
        return method_11657(property, property.method_11898().iterator().next());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected String propertiesString() {
        return entries.entrySet().stream().map(e -> e.getKey().method_11899() + "=" + ((class_2769) e.getKey()).method_11901((Comparable) e.getValue())).collect(Collectors.joining(","));
    }

    /**
     * States are compared by owner and entries, unlike the game, whose states keep Object identity
     * equality and rely on one instance per combination.
     */
    @Override public boolean equals(Object o) {
        return this == o || o instanceof class_2688<?, ?> s && s.field_24739 == field_24739 && s.entries.equals(entries);
    }
    @Override public int hashCode() { return System.identityHashCode(field_24739) * 31 + entries.hashCode(); }
    @Override public String toString() { return field_24739 + (entries.isEmpty() ? "" : "[" + propertiesString() + "]"); }
}
