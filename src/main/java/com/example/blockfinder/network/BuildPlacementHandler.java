/*
 * Encodes and decodes a build placement as an anchor position plus a string palette and a list of
 * short offsets, and applies such a placement on the server. encode and decode write and read the
 * same field order and enforce the same palette and voxel limits, so a decoded payload can go
 * straight to handleServerPlacement. Placement first charges a per-player voxel budget kept in two
 * shared concurrent maps, then checks anchor reach and filters each voxel by offset, duplicate,
 * reach, protection and block rules. Creative placement sets each accepted block at once; survival
 * placement first totals and verifies the needed items, consumes them, and only then places.
 */
package com.example.blockfinder.network;

import com.example.blockfinder.architect.model.VoxelPos;
import com.mojang.brigadier.StringReader;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;

import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2244;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2259;
import net.minecraft.class_2320;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2482;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2667;
import net.minecraft.class_2671;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2769;
import net.minecraft.class_2771;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5250;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * Shared placement/parsing logic for build placement.
 * Used by BuildPlacementPacket.
 */
public final class BuildPlacementHandler {

    /**
     * Caps the voxels written by encode, the voxels accepted by decode, and the voxels charged to
     * one player within one rate-limit window.
     */
    public static final int MAX_VOXELS_PER_PACKET = 32768;
    /**
     * Caps distinct block strings per payload; decode rejects a larger declared size, and encode
     * drops voxels whose new id would exceed it.
     */
    public static final int MAX_PALETTE_SIZE = 4096;
    /**
     * Maximum distance (in blocks) from the player to the base anchor and to each target
     * position for a build placement to be accepted.
     */
    public static final int MAX_BUILD_REACH = 96;

    /**
     * Maximum absolute value for a single voxel axis offset (in blocks) from the anchor position.
     */
    public static final int MAX_VOXEL_OFFSET = 64;

    private BuildPlacementHandler() {}

    // Build/paste placement rate-limit window; voxels per player are budgeted within this window.
    private static final long RATE_LIMIT_WINDOW_MS = 1500L;
    // Per-player window start and voxel count used in the current window.
    private static final Map<UUID, Long> PLAYER_LAST_WINDOW = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> PLAYER_WINDOW_VOXELS = new ConcurrentHashMap<>();

    /** Whitelisted survival-safe state properties only. */
    private static final List<class_2769<?>> SAFE_SURVIVAL_PROPERTIES = Arrays.asList(
        class_2741.field_12481,
        class_2741.field_12525,
        class_2741.field_12545,
        class_2741.field_12496,
        class_2741.field_12529,
        class_2741.field_12518,
        class_2741.field_12485,
        class_2741.field_12503,
        class_2741.field_12555,
        class_2741.field_12532
    );

    /**
     * A null block id becomes an empty string, which encode skips and parseState turns into null,
     * so later code never sees null here.
     */
    public static class RawVoxel {
        public final short dx, dy, dz;
        public final String blockId;
        public RawVoxel(short dx, short dy, short dz, String blockId) {
            this.dx = dx; this.dy = dy; this.dz = dz;
            this.blockId = blockId != null ? blockId : "";
        }
    }

    /**
     * Result of decode: the anchor position and the voxels in wire order, each already resolved
     * from its palette index to its block string.
     */
    public static class DecodedPayload {
        public final class_2338 targetPos;
        public final List<RawVoxel> voxels;
        public DecodedPayload(class_2338 targetPos, List<RawVoxel> voxels) {
            this.targetPos = targetPos;
            this.voxels = voxels;
        }
    }

    /**
     * Writes the anchor, the palette size and strings (each limited to 256 characters), the voxel
     * count, then per voxel three shorts and a palette index. A null or empty list writes two zero
     * counts, which decode reads back as an empty payload.
     */
    public static void encode(class_2338 targetPos, List<RawVoxel> voxels, class_2540 buffer) {
        buffer.method_10807(targetPos);
        if (voxels == null || voxels.isEmpty()) {
            buffer.method_10804(0);
            buffer.method_10804(0);
            return;
        }
        List<String> palette = new ArrayList<>();
        Map<String, Integer> paletteIndexMap = new HashMap<>();
        List<RawVoxel> deduped = new ArrayList<>(Math.min(voxels.size(), MAX_VOXELS_PER_PACKET));
        Set<Long> seenCoords = new HashSet<>();
        for (RawVoxel v : voxels) {
            // Once 32768 voxels are kept the rest are ignored; for example, 40000 distinct valid
            // voxels encode as the first 32768.
            if (deduped.size() >= MAX_VOXELS_PER_PACKET) break;
            if (v == null || v.blockId.isEmpty()) continue;
            long coordKey = VoxelPos.pack(v.dx, v.dy, v.dz);
            // The first voxel at an offset wins; later ones with the same packed offset are
            // dropped.
            if (!seenCoords.add(coordKey)) continue;
            if (!paletteIndexMap.containsKey(v.blockId)) {
                // The offset is already marked as seen, so a voxel dropped here for a full palette
                // also blocks any later voxel at that offset.
                if (palette.size() >= MAX_PALETTE_SIZE) continue;
                paletteIndexMap.put(v.blockId, palette.size());
                palette.add(v.blockId);
            }
            deduped.add(v);
        }
        buffer.method_10804(palette.size());
        // Palette indices follow insertion order, matching the positions decode rebuilds into its
        // array.
        for (String stateStr : palette) buffer.method_10788(stateStr, 256);
        buffer.method_10804(deduped.size());
        for (RawVoxel v : deduped) {
            buffer.method_52998(v.dx);
            buffer.method_52998(v.dy);
            buffer.method_52998(v.dz);
            buffer.method_10804(paletteIndexMap.get(v.blockId));
        }
    }

    /**
     * Reads fields in encode's order and throws IllegalArgumentException for a palette size
     * outside 0..4096, a voxel count outside 0..32768, or any palette index outside the palette.
     * Offsets are not range-checked here, since placement filters them.
     */
    public static DecodedPayload decode(class_2540 buffer) {
        class_2338 pos = buffer.method_10811();
        int paletteSize = buffer.method_10816();
        if (paletteSize < 0 || paletteSize > MAX_PALETTE_SIZE) {
            throw new IllegalArgumentException("BuildPlacementPacket palette size out of bounds: " + paletteSize);
        }
        String[] palette = new String[paletteSize];
        for (int i = 0; i < paletteSize; i++) palette[i] = buffer.method_10800(256);
        int count = buffer.method_10816();
        if (count < 0 || count > MAX_VOXELS_PER_PACKET) {
            throw new IllegalArgumentException("BuildPlacementPacket voxel count out of bounds: " + count);
        }
        List<RawVoxel> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            short dx = buffer.readShort();
            short dy = buffer.readShort();
            short dz = buffer.readShort();
            int palIdx = buffer.method_10816();
            // Each voxel's index must point into the palette read above; with 3 entries, only 0, 1
            // and 2 pass.
            if (palIdx < 0 || palIdx >= paletteSize) {
                throw new IllegalArgumentException("BuildPlacementPacket palette index out of bounds: " + palIdx);
            }
            list.add(new RawVoxel(dx, dy, dz, palette[palIdx]));
        }
        return new DecodedPayload(pos, list);
    }

    /**
     * First parses the string as a full block state with properties; if that throws, it looks the
     * id up in the block registry and uses that block's default state. Returns null for an empty
     * id, when both attempts throw, or when the lookup yields null or the class_2246.field_10124
     * block.
     */
    private static class_2680 parseState(class_3218 level, String blockId) {
        if (blockId == null || blockId.isEmpty()) return null;
        try {
            return class_2259.method_41955(level.method_45448(class_7924.field_41254),
                new StringReader(blockId), true).comp_622();
        } catch (Exception e) {
            try {
                class_2248 block = class_7923.field_41175.method_10223(
                    class_2960.method_12829(blockId));
                if (block == null || block == class_2246.field_10124) return null;
                return block.method_9564();
            } catch (Exception e2) {
                return null;
            }
        }
    }

    /**
     * Compares by identity against thirteen fixed block constants; creative placement allows them
     * only when the player passes method_7338, and survival placement never places them.
     */
    private static boolean isOperatorOnlyBlock(class_2248 block) {
        return block == class_2246.field_10525 || block == class_2246.field_10263 ||
            block == class_2246.field_10395 || block == class_2246.field_10465 ||
            block == class_2246.field_16540 || block == class_2246.field_10499 ||
            block == class_2246.field_31037 || block == class_2246.field_10369 ||
            block == class_2246.field_9987 || block == class_2246.field_10398 ||
            block == class_2246.field_10027 || block == class_2246.field_10316 ||
            block == class_2246.field_10260;
    }

    /** Blocks that span multiple positions and are refused in survival placement. */
    private static boolean isMultiPartDupeRisk(class_2248 block) {
        // Uses instanceof, so subclasses of these five block types are refused as well; only the
        // survival path calls this.
        return block instanceof class_2323
            || block instanceof class_2244
            || block instanceof class_2320
            || block instanceof class_2671
            || block instanceof class_2667;
    }

    /**
     * Starts from the block's default state and copies over only those properties in
     * SAFE_SURVIVAL_PROPERTIES that both states have; every other requested property is dropped.
     * For example, a requested state carrying one listed and one unlisted property comes back as
     * the default state with only the listed one changed.
     */
    private static class_2680 sanitizeSurvivalState(class_2680 requested) {
        class_2248 block = requested.method_26204();
        class_2680 clean = block.method_9564();
        for (class_2769<?> prop : SAFE_SURVIVAL_PROPERTIES) {
            if (requested.method_28498(prop) && clean.method_28498(prop)) {
                clean = (class_2680) clean.method_11657((class_2769) prop, requested.method_11654(prop));
            }
        }
        return clean;
    }

    /**
     * Shared server-side placement: validates voxels and places them, consuming inventory items in survival.
     * claimPlaceDeniedCheck is optional and may be null.
     */
    public static void handleServerPlacement(
        class_3222 player,
        class_2338 targetPos,
        List<RawVoxel> voxels,
        BiPredicate<class_3222, class_2338> claimPlaceDeniedCheck
    ) {
        // Nothing is charged or sent for an absent or failing player, or for an empty voxel list.
        if (player == null || !player.method_5805()) return;
        if (voxels == null || voxels.isEmpty()) return;

        // Rate-limit per player.
        UUID uuid = player.method_5667();
        // A player's window restarts when more than 1500 ms have passed since its start; the first
        // request finds start 0 and so always restarts it. Within one window, the voxel counts of
        // all requests add up: 20000 then 15000 voxels inside 1500 ms gives 35000 > 32768, so the
        // second request is dropped whole.
        long now = System.currentTimeMillis();
        long windowStart = PLAYER_LAST_WINDOW.getOrDefault(uuid, 0L);
        int usedInWindow = PLAYER_WINDOW_VOXELS.getOrDefault(uuid, 0);
        if ((now - windowStart) > RATE_LIMIT_WINDOW_MS) {
            windowStart = now;
            usedInWindow = 0;
            PLAYER_LAST_WINDOW.put(uuid, windowStart);
        }
        if (usedInWindow + voxels.size() > MAX_VOXELS_PER_PACKET) {
            // Drop the packet entirely (no partial placement).
            return;
        }
        // The budget is charged before the permission, reach and per-voxel checks below, so a
        // request refused by those checks still counts toward the window.
        PLAYER_WINDOW_VOXELS.put(uuid, usedInWindow + voxels.size());

        class_3218 level = player.method_51469();
        // A player failing this check gets the no_permission message and nothing is placed.
        if (!player.method_7294()) {
            player.method_43496(class_2561.method_43471("architect.build.no_permission"));
            return;
        }
        // Base anchor distance check.
        double maxReachSqr = (double) MAX_BUILD_REACH * MAX_BUILD_REACH;
        // Reach is measured to the anchor block's center and compared with 96 × 96 = 9216, so the
        // distance call works in squared blocks.
        if (player.method_5649(targetPos.method_10263() + 0.5, targetPos.method_10264() + 0.5, targetPos.method_10260() + 0.5) > maxReachSqr) {
            player.method_43496(class_2561.method_43471("architect.build.pos_too_far"));
            return;
        }
        // Both flags are read once before the loops, so they hold for the whole request.
        boolean isCreative = player.method_7337();
        boolean canUseOpBlocks = player.method_7338();
        // Shared by both paths: stateCache reuses each block string's parsed state within this
        // request, and seenOffsets keeps only the first voxel at each offset.
        Map<String, class_2680> stateCache = new HashMap<>();
        Set<Long> seenOffsets = new HashSet<>();

        // Creative placement sets each voxel as soon as it passes its checks, uses no inventory,
        // keeps the requested state unchanged, and does not check what already occupies the
        // target.
        if (isCreative) {
            int placedCount = 0;
            for (RawVoxel v : voxels) {
                // Offset bounds check against the anchor.
                if (Math.abs(v.dx) > MAX_VOXEL_OFFSET || Math.abs(v.dy) > MAX_VOXEL_OFFSET || Math.abs(v.dz) > MAX_VOXEL_OFFSET) continue;
                if (!seenOffsets.add(VoxelPos.pack(v.dx, v.dy, v.dz))) continue;
                class_2338 target = targetPos.method_10069(v.dx, v.dy, v.dz);
                // Targets failing either level check are skipped silently, like every other
                // rejected voxel; only the final count shows how many were placed.
                if (!level.method_24794(target) || !level.method_8477(target)) continue;
                // Per-target reach check.
                if (player.method_5649(
                    target.method_10263() + 0.5, target.method_10264() + 0.5, target.method_10260() + 0.5
                ) > maxReachSqr) continue;
                // Spawn protection check.
                if (level.method_8503() != null && level.method_8503().method_3785(level, target, player)) continue;
                if (!level.method_8505(player, target)) continue;
                class_2680 state = stateCache.computeIfAbsent(v.blockId, id -> parseState(level, id));
                if (state == null || state.method_26215()) continue;
                if (isOperatorOnlyBlock(state.method_26204()) && !canUseOpBlocks) continue;
                if (claimPlaceDeniedCheck != null && claimPlaceDeniedCheck.test(player, target)) continue;
                level.method_8652(target, state, class_2248.field_31036);
                placedCount++;
            }
            // The sound and success message are sent even when no voxel passed, in which case the
            // count is 0.
            level.method_8396(null, targetPos, class_3417.field_14574, class_3419.field_15248, 1.0f, 1.0f);
            player.method_43496(class_2561.method_43469(
                "architect.build.success_creative", placedCount));
            return;
        }

        // Survival placement runs in two passes: the loop only collects placements and item
        // totals, so nothing is placed or consumed unless every needed item is present.
        class_1661 inv = player.method_31548();
        Map<class_1792, Integer> required = new HashMap<>();
        List<Map.Entry<class_2338, class_2680>> validPlacements = new ArrayList<>();

        for (RawVoxel v : voxels) {
            // Offset bounds check (survival path).
            if (Math.abs(v.dx) > MAX_VOXEL_OFFSET || Math.abs(v.dy) > MAX_VOXEL_OFFSET || Math.abs(v.dz) > MAX_VOXEL_OFFSET) continue;
            if (!seenOffsets.add(VoxelPos.pack(v.dx, v.dy, v.dz))) continue;
            class_2338 target = targetPos.method_10069(v.dx, v.dy, v.dz);
            if (!level.method_24794(target) || !level.method_8477(target)) continue;
            // Per-target reach check (survival path).
            if (player.method_5649(
                target.method_10263() + 0.5, target.method_10264() + 0.5, target.method_10260() + 0.5
            ) > maxReachSqr) continue;
            // Spawn protection check (survival path).
            if (level.method_8503() != null && level.method_8503().method_3785(level, target, player)) continue;
            if (!level.method_8505(player, target)) continue;
            class_2680 existing = level.method_8320(target);
            // An occupied target is kept only if its existing state passes the second check;
            // otherwise the voxel is skipped.
            if (!existing.method_26215() && !existing.method_45474()) continue;
            class_2680 rawState = stateCache.computeIfAbsent(v.blockId, id -> parseState(level, id));
            if (rawState == null || rawState.method_26215()) continue;
            class_2248 block = rawState.method_26204();
            if (isOperatorOnlyBlock(block)) continue;
            if (isMultiPartDupeRisk(block)) continue;
            // A block with no item form (null or the class_1802.field_8162 item) cannot be paid
            // for, so it is skipped.
            class_1792 item = block.method_8389();
            if (item == null || item == class_1802.field_8162) continue;
            // The placeability check runs on the sanitized state, which is also the state finally
            // placed.
            class_2680 safeState = sanitizeSurvivalState(rawState);
            if (!safeState.method_26184(level, target)) continue;
            if (claimPlaceDeniedCheck != null && claimPlaceDeniedCheck.test(player, target)) continue;
            int countNeeded = 1;
            // Double slabs cost two items.
            if (block instanceof class_2482 && safeState.method_28498(class_2482.field_11501) &&
                safeState.method_11654(class_2482.field_11501) == class_2771.field_12682) {
                countNeeded = 2;
            }
            // Totals are kept per item; three single slabs and one double slab of the same item
            // require 5.
            required.put(item, required.getOrDefault(item, 0) + countNeeded);
            validPlacements.add(new AbstractMap.SimpleEntry<>(target, safeState));
        }
        // When no voxel qualifies, the method returns without consuming items, playing a sound or
        // sending a message.
        if (validPlacements.isEmpty()) return;

        // Sums matching stacks across every inventory slot for each required item and records the
        // shortfall; 10 needed with 7 held records 3.
        Map<class_1792, Integer> missing = new HashMap<>();
        for (var entry : required.entrySet()) {
            class_1792 item = entry.getKey();
            int needed = entry.getValue();
            int count = 0;
            for (int i = 0; i < inv.method_5439(); i++) {
                class_1799 stack = inv.method_5438(i);
                if (stack.method_7909() == item) count += stack.method_7947();
            }
            if (count < needed) missing.put(item, needed - count);
        }
        if (!missing.isEmpty()) {
            class_5250 msg = class_2561.method_43471(
                "architect.build.missing_materials_prefix");
            int idx = 0;
            for (Map.Entry<class_1792, Integer> m : missing.entrySet()) {
                if (idx > 0) msg.method_10852(class_2561.method_43470(", "));
                msg.method_10852(class_2561.method_43470(m.getValue() + "x "))
                   .method_10852(m.getKey().method_7848());
                // At most four shortfalls are listed; with six, the first four appear, followed by
                // the missing_more text carrying 2. HashMap iteration order decides which four.
                if (++idx >= 4 && missing.size() > 4) {
                    msg.method_10852(class_2561.method_43469(
                        "architect.build.missing_more", missing.size() - 4));
                    break;
                }
            }
            player.method_43496(msg);
            return;
        }

        // Takes items slot by slot in inventory order until each total is met; the shortfall check
        // above counted the same slots, so each total is fully taken.
        for (var entry : required.entrySet()) {
            class_1792 item = entry.getKey();
            int toRemove = entry.getValue();
            for (int i = 0; i < inv.method_5439() && toRemove > 0; i++) {
                class_1799 stack = inv.method_5438(i);
                if (stack.method_7909() == item) {
                    int take = Math.min(stack.method_7947(), toRemove);
                    stack.method_7934(take);
                    toRemove -= take;
                }
            }
        }
        player.field_7512.method_7623();
        int placedCount = 0;
        // Every collected placement is set, so placedCount equals the number of validated voxels.
        for (var entry : validPlacements) {
            level.method_8652(entry.getKey(), entry.getValue(), class_2248.field_31036);
            placedCount++;
        }
        level.method_8396(null, targetPos, class_3417.field_14574, class_3419.field_15248, 1.0f, 1.0f);
        player.method_43496(class_2561.method_43469(
            "architect.build.success_survival", placedCount));
    }
}
