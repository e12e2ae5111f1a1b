// Stand-in for Minecraft's TallPlantBlock (class_2320); the game supplies the real one.
package net.minecraft;

public class class_2320 extends class_2248 {
    public static final class_2754<class_2756> field_10929 = class_2741.field_12533;

    public class_2320(int color) { super(color, field_10929); }
}
