// Stand-in for Minecraft's NarrationMessageBuilder (class_6382); the game supplies the real one.
package net.minecraft;

public interface class_6382 {
}
