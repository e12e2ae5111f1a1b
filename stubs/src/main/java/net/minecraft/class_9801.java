// Stand-in for Minecraft's BuiltBuffer (class_9801); the game supplies the real one.
package net.minecraft;

public class class_9801 implements AutoCloseable {
    @Override
    public void close() {}
}
