/*
 * Wraps a build placement as a client-to-server payload whose stream codec converts the VoxelData
 * list to the handler's RawVoxel form and delegates the byte layout to
 * BuildPlacementHandler.encode and decode. On the server, handleServer converts back the same way
 * and runs the shared placement with no claim check.
 */
package com.example.blockfinder.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public class BuildPlacementPacket implements class_8710 {
    /**
     * Payload type keyed by ModNetwork.BUILD_PACKET_ID, returned by method_56479 and paired with
     * STREAM_CODEC.
     */
    public static final class_8710.class_9154<BuildPlacementPacket> TYPE = 
        new class_8710.class_9154<>(ModNetwork.BUILD_PACKET_ID);

    private final class_2338 targetPos;
    private final List<VoxelData> voxels;

    /**
     * Same shape as RawVoxel, including turning a null block id into an empty string.
     */
    public static class VoxelData {
        public final short dx, dy, dz;
        public final String blockId;
        public VoxelData(short dx, short dy, short dz, String blockId) {
            this.dx = dx; this.dy = dy; this.dz = dz;
            this.blockId = blockId != null ? blockId : "";
        }
    }

    public BuildPlacementPacket(class_2338 targetPos, List<VoxelData> voxels) {
        this.targetPos = targetPos;
        // A null list becomes an empty list; a given list is stored as is, not copied.
        this.voxels = voxels != null ? voxels : new ArrayList<>();
    }

    public class_2338 getTargetPos() { return targetPos; }
    public List<VoxelData> getVoxels() { return voxels; }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }

    public static final class_9139<class_2540, BuildPlacementPacket> STREAM_CODEC =
        class_8710.method_56484(BuildPlacementPacket::encode, BuildPlacementPacket::decode);

    /**
     * Passes every voxel on; deduplication, the 32768 cap and the palette limit are applied in
     * BuildPlacementHandler.encode.
     */
    public static void encode(BuildPlacementPacket packet, class_2540 buffer) {
        List<BuildPlacementHandler.RawVoxel> raw = new ArrayList<>(packet.voxels.size());
        for (VoxelData v : packet.voxels) {
            raw.add(new BuildPlacementHandler.RawVoxel(v.dx, v.dy, v.dz, v.blockId));
        }
        BuildPlacementHandler.encode(packet.targetPos, raw, buffer);
    }

    /**
     * Out-of-range sizes or indices make BuildPlacementHandler.decode throw
     * IllegalArgumentException, which propagates from here.
     */
    public static BuildPlacementPacket decode(class_2540 buffer) {
        BuildPlacementHandler.DecodedPayload decoded = BuildPlacementHandler.decode(buffer);
        List<VoxelData> list = new ArrayList<>(decoded.voxels.size());
        for (BuildPlacementHandler.RawVoxel rv : decoded.voxels) {
            list.add(new VoxelData(rv.dx, rv.dy, rv.dz, rv.blockId));
        }
        return new BuildPlacementPacket(decoded.targetPos, list);
    }

    public static void handleServer(class_3222 player, BuildPlacementPacket packet) {
        if (player == null || packet == null) return;
        List<BuildPlacementHandler.RawVoxel> raw = new ArrayList<>(packet.voxels.size());
        for (VoxelData v : packet.voxels) {
            raw.add(new BuildPlacementHandler.RawVoxel(v.dx, v.dy, v.dz, v.blockId));
        }
        // A null claim check means only the handler's built-in checks decide which voxels are
        // placed.
        BuildPlacementHandler.handleServerPlacement(player, packet.targetPos, raw, null);
    }
}
