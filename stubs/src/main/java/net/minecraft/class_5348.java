// Stand-in for Minecraft's StringVisitable (class_5348); the game supplies the real one.
package net.minecraft;

public interface class_5348 {
    class_5348 field_25310 = () -> "";

    String getString();
}
