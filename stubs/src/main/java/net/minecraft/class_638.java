// Stand-in for Minecraft's ClientWorld (class_638); the game supplies the real one.
// It reads and writes the integrated server world's blocks and shares its clock.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_638 extends class_1937 {
    public class_638(class_3218 serverWorld) { super(serverWorld.storage, true); }

    @Override public MinecraftServer method_8503() { return null; }
}
