// Stand-in for Minecraft's Camera (class_4184); the game supplies the real one.
package net.minecraft;

// First-person camera at the player's eyes.
public class class_4184 {
    public class_243 method_19326() {
        class_746 player = class_310.method_1551().field_1724;
        return player == null ? new class_243(0, 0, 0) : player.method_5836(1.0F);
    }
}
