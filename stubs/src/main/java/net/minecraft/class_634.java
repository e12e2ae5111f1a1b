// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634); the game supplies the real one.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_634 {
    // sendChatCommand: the command (without '/') reaches the integrated server
    public void method_45730(String command) {
        MinecraftServer server = MinecraftServer.current();
        if (server != null) server.executedCommands.add(command);
    }
}
