// Stand-in for Minecraft's GameRenderer (class_757); the game supplies the real one.
package net.minecraft;

public class class_757 {
    private static final class_5944 PROGRAM = new class_5944();

    public static class_5944 method_34540() { return PROGRAM; }
}
