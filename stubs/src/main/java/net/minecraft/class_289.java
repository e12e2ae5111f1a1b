// Stand-in for Minecraft's Tessellator (class_289); the game supplies the real one.
package net.minecraft;

public class class_289 {
    private static final class_289 field_1573 = new class_289();

    public static class_289 method_1348() { return field_1573; }

    /**
     * Ignores both arguments; the game's builder uses the mode and format.
     */
    public class_287 method_60827(class_293.class_5596 drawMode, class_293 format) { return new class_287(); }
}
