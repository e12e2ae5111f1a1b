package com.example.blockfinder.network;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Network layer for Architect build paste.
 *
 * CLIENT:  isServerModded() is true on a local server, or when the connected server can receive
 *          the build placement payload (ClientPlayNetworking.canSend).
 *
 * SERVER:  Incoming build placement packets are handled on the server thread by handleServerPlacement.
 */
public class ModNetwork {
    /**
     * This id must be the same on client and server for canSend and the receiver to match.
     */
    public static final class_2960 BUILD_PACKET_ID = class_2960.method_60655("blockpalettestudio", "build_placement");

    /** Chunk size for sending very large build payloads across multiple packets. */
    private static final int MAX_CHUNK_VOXELS = 4000;

    /**
     * Only the server side is registered here; client sending relies on this same payload type
     * registration.
     */
    public static void register() {
        registerServerReceiver();
    }

    private static boolean serverRegistered = false;
    /**
     * Synchronized with a flag so a second call does not register the payload type and receiver
     * twice.
     */
    public static synchronized void registerServerReceiver() {
        if (serverRegistered) return;
        serverRegistered = true;
        PayloadTypeRegistry.playC2S().register(BuildPlacementPacket.TYPE, BuildPlacementPacket.STREAM_CODEC);
        // Packets arrive off the server thread, and execute hands the work to the server thread,
        // where the world and inventory are touched.
        ServerPlayNetworking.registerGlobalReceiver(BuildPlacementPacket.TYPE, (payload, context) -> {context.server().execute(() -> BuildPlacementPacket.handleServer(context.player(), payload));});
    }

    public static void sendToServer(BuildPlacementPacket packet) { ClientNetHelper.send(packet); }
    public static boolean isServerModded() { return ClientNetHelper.isRemoteModded(); }

    // ========================================================================
    // CLIENT-ONLY NETWORK HELPER
    // ========================================================================
    private static class ClientNetHelper {
        /**
         * Empty packets and servers that cannot receive the payload are dropped silently, and any
         * Throwable is swallowed.
         */
        private static void send(BuildPlacementPacket packet) {
            if (packet == null || packet.getVoxels().isEmpty()) return;
            try {
                if (!ClientPlayNetworking.canSend(BuildPlacementPacket.TYPE)) return;
                // Split very large payloads into chunks.
                List<BuildPlacementPacket.VoxelData> all = packet.getVoxels();
                // Example: 10000 voxels are sent as 4000, 4000 and 2000, all with the same anchor.
                // Each chunk is rate-limited and deduplicated on its own by the server.
                if (all.size() <= MAX_CHUNK_VOXELS) {
                    ClientPlayNetworking.send(packet);
                    return;
                }
                for (int i = 0; i < all.size(); i += MAX_CHUNK_VOXELS) {
                    int end = Math.min(all.size(), i + MAX_CHUNK_VOXELS);
                    // subList is a view, so the source list must not change while the chunks are
                    // encoded.
                    ClientPlayNetworking.send(new BuildPlacementPacket(packet.getTargetPos(), all.subList(i, end)));
                }
            } catch (Throwable ignored) { }
        }
        private static boolean isRemoteModded() {
            try {
                class_310 mc = class_310.method_1551();
                // Returns true on a local server without asking the network layer.
                if (mc.method_47392()) return true;
                return ClientPlayNetworking.canSend(BuildPlacementPacket.TYPE);
            } catch (Throwable ignored) { return false; }
        }
    }
}
