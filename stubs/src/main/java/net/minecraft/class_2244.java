// Stand-in for Minecraft's BedBlock (class_2244); the game supplies the real one.
package net.minecraft;

public class class_2244 extends class_2248 {
    public static final class_2754<class_2742> field_9967 = class_2741.field_12483;
    public static final class_2746 field_9968 = class_2741.field_12528;

    public class_2244(int color) { super(color, class_2741.field_12481, field_9967, field_9968); }
}
