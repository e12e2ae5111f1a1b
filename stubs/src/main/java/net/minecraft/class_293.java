// Stand-in for Minecraft's VertexFormat (class_293); the game supplies the real one.
package net.minecraft;

public class class_293 {
    class_293() {}

    public enum class_5596 {
        field_29344 // DEBUG_LINES
    }
}
