// Stand-in for Minecraft's BlockRenderType (class_2464); the game supplies the real one.
package net.minecraft;

public enum class_2464 {
    field_11458  // MODEL
}
