// Stand-in for Minecraft's NbtDouble (class_2489); the game supplies the real one.
package net.minecraft;

public class class_2489 extends class_2514 {
    private final double value;

    public class_2489(double value) { this.value = value; }

    public static class_2489 method_23241(double value) { return new class_2489(value); }

    @Override public byte method_10711() { return 6; }
    @Override public Number method_10702() { return value; }
    @Override public String toString() { return value + "d"; }
}
