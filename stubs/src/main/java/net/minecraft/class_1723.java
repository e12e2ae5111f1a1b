// Stand-in for Minecraft's PlayerScreenHandler (class_1723); the game supplies the real one.
package net.minecraft;

public class class_1723 {
    public static final int field_30810 = 36;
}
