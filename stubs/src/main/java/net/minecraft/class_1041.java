// Stand-in for Minecraft's Window (class_1041); the game supplies the real one.
package net.minecraft;

public final class class_1041 {
    private final long handle;
    private final int width;
    private final int height;
    private final double scaleFactor;

    /**
     * Size and scale stay fixed here; the game's window follows resizes.
     */
    public class_1041(long handle, int width, int height, double scaleFactor) {
        this.handle = handle;
        this.width = width;
        this.height = height;
        this.scaleFactor = scaleFactor;
    }

    public long method_4490() { return handle; }

    public int method_4486() { return (int) Math.ceil(width / scaleFactor); }

    public int method_4502() { return (int) Math.ceil(height / scaleFactor); }
}
