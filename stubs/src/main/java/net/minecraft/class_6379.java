// Stand-in for Minecraft's Selectable (class_6379); the game supplies the real one.
package net.minecraft;

public interface class_6379 {
}
