// Stand-in for Minecraft's LightmapTextureManager (class_765); the game supplies the real one.
package net.minecraft;

public class class_765 {
    public static final int field_32767 = 15728880;
}
