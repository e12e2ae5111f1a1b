// Stand-in for Minecraft's DiffuseLighting (class_308); the game supplies the real one.
package net.minecraft;

public class class_308 {
    /**
     * Does nothing here; the game sets shader lighting state.
     */
    public static void method_24210() {}
}
