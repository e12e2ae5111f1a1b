// Stand-in for Fabric API's ClientPlayNetworking; the game supplies the real one.
// send() encodes the payload with its registered codec, decodes it, and runs the server's receiver on the server thread.
package net.fabricmc.fabric.api.client.networking.v1;

import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {}

    public static boolean canSend(class_8710.class_9154<?> type) {
        // True only when a server runs in this process and has a receiver for the type, whereas
        // Fabric checks whether the connected server declared it can receive the payload type.
        return MinecraftServer.current() != null && ServerPlayNetworking.receiver(type) != null;
    }

    public static void send(class_8710 payload) {
        MinecraftServer server = MinecraftServer.current();
        if (server == null) throw new IllegalStateException("Cannot send packets when not in game!");
        dispatch(server, payload.method_56479(), payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends class_8710> void dispatch(MinecraftServer server, class_8710.class_9154<T> id, class_8710 payload) {
        class_9139<? super class_9129, T> codec = ((PayloadTypeRegistry.Impl<class_9129>) PayloadTypeRegistry.playC2S()).codec(id);
        if (codec == null) throw new IllegalArgumentException("Payload type " + id + " is not registered for play C2S");
        class_9129 buf = new class_9129(Unpooled.buffer());
        codec.encode(buf, (T) payload);
        T decoded = codec.decode(buf);
        ServerPlayNetworking.PlayPayloadHandler<T> handler = ServerPlayNetworking.receiver(id);
        if (handler == null) return;
        class_3222 player = server.player;
        ServerPlayNetworking.Context context = new ServerPlayNetworking.Context() {
            @Override public MinecraftServer server() { return server; }
            @Override public class_3222 player() { return player; }
        };
        server.execute(() -> handler.receive(decoded, context));
    }
}
