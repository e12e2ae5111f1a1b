// Stand-in for Minecraft's ItemConvertible (class_1935); the game supplies the real one.
package net.minecraft;

public interface class_1935 {
    class_1792 method_8389();
}
