// Stand-in for Minecraft's RenderLayer (class_1921); the game supplies the real one.
package net.minecraft;

public class class_1921 {
    private static final class_1921 TRANSLUCENT = new class_1921("translucent");
    private static final class_1921 LINES = new class_1921("lines");
    private final String name;

    private class_1921(String name) { this.name = name; }

    public static class_1921 method_23583() { return TRANSLUCENT; }

    public static class_1921 method_23594() { return LINES; }

    @Override
    public String toString() { return name; }
}
