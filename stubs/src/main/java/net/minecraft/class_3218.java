// Stand-in for Minecraft's ServerWorld (class_3218); the game supplies the real one.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;

    public class_3218(MinecraftServer server) {
        super(new Storage(), false);
        this.server = server;
    }

    @Override public MinecraftServer method_8503() { return server; }

    @Override public boolean method_8505(class_1657 player, class_2338 pos) { return !server.method_3785(this, pos, player) && method_25953(pos); }

    /** One server tick: the world clock advances. */
    public void tick() { storage.time++; }
}
