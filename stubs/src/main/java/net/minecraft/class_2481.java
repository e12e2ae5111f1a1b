// Stand-in for Minecraft's NbtByte (class_2481); the game supplies the real one.
package net.minecraft;

public class class_2481 extends class_2514 {
    private final byte value;

    public class_2481(byte value) { this.value = value; }

    /**
     * Always a new object; the game returns a cached instance for every byte value.
     */
    public static class_2481 method_23233(byte value) { return new class_2481(value); }

    @Override public byte method_10711() { return 1; }
    @Override public Number method_10702() { return value; }
    @Override public String toString() { return value + "b"; }
}
