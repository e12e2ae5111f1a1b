// Stand-in for Minecraft's ShaderProgram (class_5944); the game supplies the real one.
package net.minecraft;

public class class_5944 {
    class_5944() {}
}
