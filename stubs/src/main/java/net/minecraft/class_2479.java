// Stand-in for Minecraft's NbtByteArray (class_2479); the game supplies the real one.
package net.minecraft;

import java.util.Arrays;

public class class_2479 implements class_2520 {
    private final byte[] value;

    public class_2479(byte[] value) { this.value = value; }

    public byte[] method_10521() { return value; }

    @Override public byte method_10711() { return 7; }
    @Override public class_2520 method_10707() { return new class_2479(Arrays.copyOf(value, value.length)); }
    @Override public boolean equals(Object o) { return o instanceof class_2479 a && Arrays.equals(a.value, value); }
    @Override public int hashCode() { return Arrays.hashCode(value); }
    /**
     * For bytes {1,2} this gives [B;1,2], while the game's SNBT writes [B;1B,2B].
     */
    @Override public String toString() { return "[B;" + Arrays.toString(value).replaceAll("[\\[\\] ]", "") + "]"; }
}
