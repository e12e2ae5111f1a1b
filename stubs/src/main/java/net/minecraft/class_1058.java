// Stand-in for Minecraft's Sprite (class_1058); the game supplies the real one.
package net.minecraft;

// A flat placeholder sprite: one colour (RGB), the block's placeholder colour.
public class class_1058 {
    final int color;

    class_1058(int color) { this.color = color; }
}
