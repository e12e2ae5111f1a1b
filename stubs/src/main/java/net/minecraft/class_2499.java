// Stand-in for Minecraft's NbtList (class_2499); the game supplies the real one.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class class_2499 extends class_2483<class_2520> {
    private final List<class_2520> value = new ArrayList<>();
    private byte type;

    public class_2499() {}

    @Override public byte method_10711() { return 9; }
    @Override public byte method_10601() { return type; }
    @Override public int size() { return value.size(); }
    @Override public class_2520 get(int i) { return value.get(i); }
    @Override public class_2520 remove(int i) {
        class_2520 e = value.remove(i);
        if (value.isEmpty()) type = 0;
        return e;
    }

    private boolean canAdd(class_2520 e) {
        if (e.method_10711() == 0) return false;
        if (type == 0) { type = e.method_10711(); return true; }
        return type == e.method_10711();
    }

    @Override public class_2520 set(int i, class_2520 e) {
        if (!canAdd(e)) throw new UnsupportedOperationException("Trying to add tag of type " + e.method_10711() + " to list of " + type);
        return value.set(i, e);
    }

    @Override public void add(int i, class_2520 e) {
        if (!canAdd(e)) throw new UnsupportedOperationException("Trying to add tag of type " + e.method_10711() + " to list of " + type);
        value.add(i, e);
    }

    public class_2487 method_10602(int i) { return i >= 0 && i < size() && get(i) instanceof class_2487 c ? c : new class_2487(); }
    public int method_10600(int i) { return i >= 0 && i < size() && get(i) instanceof class_2497 n ? n.method_10701() : 0; }

    @Override public class_2499 method_10707() {
        class_2499 copy = new class_2499();
        for (class_2520 e : value) copy.add(e.method_10707());
        return copy;
    }

    @Override public boolean equals(Object o) { return o instanceof class_2499 l && l.value.equals(value); }
    @Override public int hashCode() { return value.hashCode(); }
    @Override public String toString() { return value.stream().map(Object::toString).collect(Collectors.joining(",", "[", "]")); }
}
