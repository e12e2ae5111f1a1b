// Stand-in for Minecraft's ClientPlayerInteractionManager (class_636); the game supplies the real one.
// Acts on the integrated server's player, whose inventory the client player shares.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_636 {
    private static class_3222 player() {
        MinecraftServer server = MinecraftServer.current();
        return server == null ? null : server.player;
    }

    // clickCreativeStack: screen-handler slot ids (36..44 hotbar, 9..35 main, 5..8 armour, 45 offhand)
    public void method_2909(class_1799 stack, int slotId) {
        class_3222 p = player();
        if (p == null || !p.method_7337()) return;
        int slot = slotId >= 36 && slotId < 45 ? slotId - 36 : slotId >= 9 && slotId < 36 ? slotId : slotId >= 5 && slotId < 9 ? 44 - slotId : slotId == 45 ? 40 : -1;
        if (slot >= 0) p.method_31548().method_5447(slot, stack.method_7972());
    }

    // pickFromInventory: the server swaps the slot into the hotbar
    public void method_2916(int slot) {
        class_3222 p = player();
        if (p != null) p.method_31548().method_7365(slot);
    }
}
