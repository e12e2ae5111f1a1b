// Stand-in for Minecraft's NbtInt (class_2497); the game supplies the real one.
package net.minecraft;

public class class_2497 extends class_2514 {
    private final int value;

    public class_2497(int value) { this.value = value; }

    /**
     * Always a new object; the game reuses cached instances for small values.
     */
    public static class_2497 method_23247(int value) { return new class_2497(value); }

    @Override public byte method_10711() { return 3; }
    @Override public Number method_10702() { return value; }
    @Override public String toString() { return value + ""; }
}
