// Stand-in for Minecraft's NbtShort (class_2516); the game supplies the real one.
package net.minecraft;

public class class_2516 extends class_2514 {
    private final short value;

    public class_2516(short value) { this.value = value; }

    /**
     * Always a new object; the game reuses cached instances for small values.
     */
    public static class_2516 method_23254(short value) { return new class_2516(value); }

    @Override public byte method_10711() { return 2; }
    @Override public Number method_10702() { return value; }
    @Override public String toString() { return value + "s"; }
}
