// Stand-in for Minecraft's SlabBlock (class_2482); the game supplies the real one.
package net.minecraft;

public class class_2482 extends class_2248 {
    public static final class_2754<class_2771> field_11501 = class_2741.field_12485;
    public static final class_2746 field_11502 = class_2741.field_12508;

    public class_2482(int color) { super(color, field_11501, field_11502); }
}
