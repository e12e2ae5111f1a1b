// Stand-in for Minecraft's BufferBuilder (class_287); the game supplies the real one.
package net.minecraft;

// Takes vertices and draws nothing; counts them so that end() fails on an empty buffer, as the game's does.
public class class_287 implements class_4588 {
    private int vertexCount;

    class_287() {}

    public class_287 method_22912(float x, float y, float z) {
        vertexCount++;
        return this;
    }

    public class_287 method_1336(int red, int green, int blue, int alpha) { return this; }

    public class_287 method_22913(float u, float v) { return this; }

    public class_287 method_60796(int u, int v) { return this; }

    public class_287 method_22921(int u, int v) { return this; }

    public class_287 method_22914(float x, float y, float z) { return this; }

    public class_9801 method_60800() {
        if (vertexCount == 0) throw new IllegalStateException("BufferBuilder was empty");
        return new class_9801();
    }
}
