// Stand-in for Minecraft's ModelTransformationMode (class_811); the game supplies the real one.
package net.minecraft;

public enum class_811 {
    field_4315 // NONE
}
