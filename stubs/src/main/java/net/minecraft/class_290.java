// Stand-in for Minecraft's VertexFormats (class_290); the game supplies the real one.
package net.minecraft;

public class class_290 {
    /**
     * An empty format here; the game's lists position and color elements.
     */
    public static final class_293 field_1576 = new class_293(); // POSITION_COLOR
}
