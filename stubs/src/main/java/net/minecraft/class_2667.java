// Stand-in for Minecraft's PistonExtensionBlock (class_2667); the game supplies the real one.
package net.minecraft;

public class class_2667 extends class_2248 {
    /**
     * Only facing here; the game's block also has a type property.
     */
    public class_2667(int color) { super(color, class_2741.field_12525); }
}
