// Stand-in for Minecraft's ServerPlayerEntity (class_3222); the game supplies the real one.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final MinecraftServer field_13995;

    public class_3222(MinecraftServer server, class_3218 world) {
        super(world, new double[5], UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8)), null,
            new class_1934[]{class_1934.field_9215}, Collections.synchronizedList(new ArrayList<>()));
        this.field_13995 = server;
    }

    public class_3218 method_51469() { return (class_3218) method_37908(); }

    /**
     * Only records the mode here; the game also updates abilities and notifies the client.
     */
    public boolean method_7336(class_1934 mode) {
        if (gameMode[0] == mode) return false;
        gameMode[0] = mode;
        return true;
    }
}
