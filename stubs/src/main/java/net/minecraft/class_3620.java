// Stand-in for Minecraft's MapColor (class_3620); the game supplies the real one.
package net.minecraft;

public class class_3620 {
    public final int field_16021;
    public final int field_16011;

    public class_3620(int id, int color) { this.field_16021 = id; this.field_16011 = color; }
}
