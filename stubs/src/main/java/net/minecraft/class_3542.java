// Stand-in for Minecraft's StringIdentifiable (class_3542); the game supplies the real one.
package net.minecraft;

public interface class_3542 {
    String method_15434();
}
