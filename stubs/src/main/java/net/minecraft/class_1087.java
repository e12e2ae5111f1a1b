// Stand-in for Minecraft's BakedModel (class_1087); the game supplies the real one.
package net.minecraft;

public interface class_1087 {
    class_1058 method_4711();
}
