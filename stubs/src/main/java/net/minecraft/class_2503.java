// Stand-in for Minecraft's NbtLong (class_2503); the game supplies the real one.
package net.minecraft;

public class class_2503 extends class_2514 {
    private final long value;

    public class_2503(long value) { this.value = value; }

    /**
     * Always a new object; the game reuses cached instances for small values.
     */
    public static class_2503 method_23251(long value) { return new class_2503(value); }

    @Override public byte method_10711() { return 4; }
    @Override public Number method_10702() { return value; }
    @Override public String toString() { return value + "L"; }
}
