// Stand-in for Minecraft's NbtCompound (class_2487); the game supplies the real one.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class class_2487 implements class_2520 {
    /**
     * Keys keep insertion order here, unlike the game's compound, which is backed by a HashMap.
     */
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    public class_2487() {}

    @Override public byte method_10711() { return 10; }
    public Set<String> method_10541() { return entries.keySet(); }
    public int method_10546() { return entries.size(); }

    public class_2520 method_10566(String key, class_2520 element) {
        if (element == null) throw new NullPointerException("Invalid null NBT value with key " + key);
        return entries.put(key, element);
    }
    public void method_10575(String key, short value) { entries.put(key, class_2516.method_23254(value)); }
    public void method_10569(String key, int value) { entries.put(key, class_2497.method_23247(value)); }
    public void method_10582(String key, String value) { entries.put(key, class_2519.method_23256(value)); }
    public void method_10570(String key, byte[] value) { entries.put(key, new class_2479(value)); }
    public void method_10539(String key, int[] value) { entries.put(key, new class_2495(value)); }

    public class_2520 method_10580(String key) { return entries.get(key); }
    public byte method_10540(String key) { class_2520 e = entries.get(key); return e == null ? 0 : e.method_10711(); }
    public boolean method_10573(String key, int type) {
        int t = method_10540(key);
        return t == type || type == 99 && t >= 1 && t <= 6;
    }

    private class_2514 number(String key) { return method_10573(key, 99) ? (class_2514) entries.get(key) : null; }
    public short method_10568(String key) { class_2514 n = number(key); return n == null ? 0 : n.method_10696(); }
    public int method_10550(String key) { class_2514 n = number(key); return n == null ? 0 : n.method_10701(); }
    public String method_10558(String key) { return method_10573(key, 8) ? entries.get(key).method_10714() : ""; }
    public byte[] method_10547(String key) { return method_10573(key, 7) ? ((class_2479) entries.get(key)).method_10521() : new byte[0]; }
    public class_2487 method_10562(String key) { return method_10573(key, 10) ? (class_2487) entries.get(key) : new class_2487(); }

    public class_2499 method_10554(String key, int type) {
        if (!method_10573(key, 9)) return new class_2499();
        class_2499 list = (class_2499) entries.get(key);
        return list.isEmpty() || list.method_10601() == type ? list : new class_2499();
    }

    public class_2487 method_10543(class_2487 source) {
        for (Map.Entry<String, class_2520> e : source.entries.entrySet()) {
            class_2520 v = e.getValue();
            if (v instanceof class_2487 c && entries.get(e.getKey()) instanceof class_2487 mine) mine.method_10543(c);
            else entries.put(e.getKey(), v.method_10707());
        }
        return this;
    }

    @Override public class_2487 method_10707() {
        class_2487 copy = new class_2487();
        entries.forEach((k, v) -> copy.entries.put(k, v.method_10707()));
        return copy;
    }

    @Override public boolean equals(Object o) { return o instanceof class_2487 c && c.entries.equals(entries); }
    @Override public int hashCode() { return entries.hashCode(); }
    /**
     * Keys are printed raw as key:value, so a key with spaces or quotes appears unquoted, unlike
     * the game's SNBT, which quotes such keys.
     */
    @Override public String toString() { return entries.entrySet().stream().map(e -> e.getKey() + ":" + e.getValue()).collect(Collectors.joining(",", "{", "}")); }
}
