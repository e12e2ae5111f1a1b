// Stand-in for Minecraft's PistonHeadBlock (class_2671); the game supplies the real one.
package net.minecraft;

public class class_2671 extends class_2248 {
    /**
     * Only facing here; the game's block also has type and short properties.
     */
    public class_2671(int color) { super(color, class_2741.field_12525); }
}
