/*
 * Sends BuildPlacementPacket through ModNetwork to the integrated server and checks the result in
 * the world, the inventory and chat. The cases cover survival placement paid from the inventory,
 * reports of missing materials, overwriting in creative, operator-only blocks, refusals by game
 * mode, distance and spawn protection, and the voxel budget per time window. Each test starts on a
 * fresh world and with empty rate-limit maps, so no earlier test's voxels count against the
 * budget.
 */
package com.example.blockfinder.network;

import static org.junit.jupiter.api.Assertions.*;

import com.example.blockfinder.StartedGame;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.*;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The server's rules for the build packet, sent the way the client sends it (ModNetwork, the integrated server). */
class BuildPlacementTest extends StartedGame {
    static final class_2680 STONE = class_2246.field_10340.method_9564();

    @BeforeEach
    void freshWorld() throws Exception {
        Main.setup(runDir);
        for (String name : new String[]{"PLAYER_LAST_WINDOW", "PLAYER_WINDOW_VOXELS"}) { // no build in the last 1.5 s
            // Reflection reaches the handler's private static maps; they outlive a world reset, so
            // they are cleared here.
            Field f = BuildPlacementHandler.class.getDeclaredField(name);
            f.setAccessible(true);
            ((Map<?, ?>) f.get(null)).clear();
        }
    }

    static class_3222 player() { return server().player; }

    static class_2680 at(int x, int y, int z) { return server().method_30002().method_8320(new class_2338(x, y, z)); }

    static void set(int x, int y, int z, class_2248 b) { server().method_30002().method_8652(new class_2338(x, y, z), b.method_9564(), 3); }

    /**
     * Puts a stack of n of b's item into the given inventory slot, replacing what was there.
     */
    static void give(int slot, class_2248 b, int n) { player().method_31548().method_5447(slot, new class_1799(b.method_8389(), n)); }

    static int count(int slot) { return player().method_31548().method_5438(slot).method_7947(); }

    /** Voxels as "dx dy dz state"; the anchor is (0, 64, 3), beside the player. */
    static void build(String... voxels) { build(new class_2338(0, 64, 3), voxels); }

    /**
     * Each voxel string is split on single spaces into three short offsets and a block state
     * string; offsets outside the short range make parseShort throw.
     */
    static void build(class_2338 anchor, String... voxels) {
        List<BuildPlacementPacket.VoxelData> list = new ArrayList<>();
        for (String v : voxels) {
            String[] p = v.split(" ");
            list.add(new BuildPlacementPacket.VoxelData(Short.parseShort(p[0]), Short.parseShort(p[1]), Short.parseShort(p[2]), p[3]));
        }
        ModNetwork.sendToServer(new BuildPlacementPacket(anchor, list));
        // One tick lets the server handle the packet before the test reads the world.
        Main.tick();
    }

    @Test
    void survivalFillsOnlyFreeCellsWithItemsFromTheInventory() {
        player().method_7336(class_1934.field_9215);
        give(0, class_2246.field_10340, 10);
        give(1, class_2246.field_10454, 3);
        give(2, class_2246.field_10563, 1);
        give(3, class_2246.field_10149, 1);
        give(4, class_2246.field_10499, 1);
        set(1, 64, 3, class_2246.field_10479); // short grass: replaceable
        set(2, 64, 3, class_2246.field_10566);
        // The second "0 0 0" names a cell the first already fills, and cells 5 to 9 are not
        // placed.
        build("0 0 0 minecraft:stone", "1 0 0 minecraft:stone", "2 0 0 minecraft:stone", "0 0 0 minecraft:stone",
                "3 0 0 minecraft:stone_slab[type=double]", "4 0 0 minecraft:oak_stairs[facing=east,half=top,waterlogged=true]",
                "5 0 0 minecraft:oak_door", "6 0 0 minecraft:white_bed", "7 0 0 minecraft:tall_grass", "8 0 0 minecraft:barrier",
                "9 0 0 minecraft:command_block");
        // Stone at x 0 and 1, the slab and the stairs make 4; the stone count falls from 10 to 8.
        assertEquals(tr("architect.build.success_survival", 4), lastChat());
        assertEquals(STONE, at(0, 64, 3));
        assertEquals(STONE, at(1, 64, 3));
        assertEquals(class_2246.field_10566, at(2, 64, 3).method_26204());
        // The double slab costs two of slot 1's three items, leaving 1.
        assertEquals("minecraft:stone_slab[type=double,waterlogged=false]", class_2259.method_9685(at(3, 64, 3)));
        // The placed stairs have waterlogged=false although the packet asked for true, and
        // shape=straight is filled in.
        assertEquals("minecraft:oak_stairs[facing=east,half=top,shape=straight,waterlogged=false]", class_2259.method_9685(at(4, 64, 3)));
        for (int x = 5; x < 10; x++) assertTrue(at(x, 64, 3).method_26215(), "x=" + x);
        // Slots 3 and 4 keep their single items, since nothing was placed at x 5 to 9.
        assertEquals(List.of(8, 1, 0, 1, 1), List.of(count(0), count(1), count(2), count(3), count(4)));
    }

    @Test
    void survivalNamesMissingMaterialsAndPlacesNothing() {
        player().method_7336(class_1934.field_9215);
        give(0, class_2246.field_10340, 1);
        // One stone is held for three stone cells and no planks for two: 2 of each are short.
        build("0 0 0 minecraft:stone", "1 0 0 minecraft:stone", "2 0 0 minecraft:stone", "3 0 0 minecraft:oak_planks", "4 0 0 minecraft:oak_planks");
        String msg = lastChat();
        assertTrue(msg.startsWith(tr("architect.build.missing_materials_prefix")), msg);
        // The refused build takes nothing: the one stone stays in slot 0 and no cell is filled.
        assertTrue(msg.contains("2x Stone") && msg.contains("2x Oak Planks"), msg);
        assertTrue(at(0, 64, 3).method_26215());
        assertEquals(1, count(0));
        // Five different blocks, each short by one.
        build("0 0 0 minecraft:granite", "1 0 0 minecraft:diorite", "2 0 0 minecraft:andesite", "3 0 0 minecraft:oak_planks", "4 0 0 minecraft:bricks");
        assertTrue(lastChat().endsWith(tr("architect.build.missing_more", 1)), lastChat());
        // Four entries are named and the fifth is folded into the "more" count of 1.
        assertEquals(4, lastChat().split("1x ").length - 1);
    }

    @Test
    void creativeOverwritesAndOperatorBlocksNeedOperatorRights() {
        set(2, 64, 3, class_2246.field_10566);
        // In creative the occupied cell at (2, 64, 3) is overwritten; the voxel at dy 65 is
        // dropped, leaving 2.
        build("2 0 0 minecraft:stone", "3 0 0 minecraft:barrier", "0 65 0 minecraft:stone");
        assertEquals(tr("architect.build.success_creative", 2), lastChat());
        assertEquals(STONE, at(2, 64, 3));
        assertEquals(class_2246.field_10499, at(3, 64, 3).method_26204());
        assertTrue(at(0, 129, 3).method_26215()); // offsets beyond 64 are dropped
        // With permissionLevel 0 the barrier is skipped, while the stone beside it is still
        // placed.
        player().permissionLevel = 0;
        build("4 0 0 minecraft:barrier", "5 0 0 minecraft:stone");
        assertEquals(tr("architect.build.success_creative", 1), lastChat());
        assertTrue(at(4, 64, 3).method_26215());
    }

    @Test
    void refusedWithoutPermissionTooFarOrInSpawnProtection() {
        player().method_7336(class_1934.field_9216);
        build("0 0 0 minecraft:stone");
        assertEquals(tr("architect.build.no_permission"), lastChat());
        player().method_7336(class_1934.field_9220);
        // Anchor (200, 64, 0) is too far from the player, so the whole packet is refused, as the
        // empty anchor cell shows.
        build(new class_2338(200, 64, 0), "0 0 0 minecraft:stone");
        assertEquals(tr("architect.build.pos_too_far"), lastChat());
        assertTrue(at(200, 64, 0).method_26215());
        assertTrue(at(0, 64, 3).method_26215());
        // Under spawn protection of 16 without operator rights, the cell at (0, 64, 10) is skipped
        // while the one 20 blocks east is placed, so the success message counts 1.
        server().spawnProtection = 16;
        player().permissionLevel = 0;
        build(new class_2338(0, 64, 10), "0 0 0 minecraft:stone", "20 0 0 minecraft:stone");
        assertEquals(tr("architect.build.success_creative", 1), lastChat());
        assertTrue(at(0, 64, 10).method_26215());
        assertEquals(STONE, at(20, 64, 10));
    }

    @Test
    void moreThanTheVoxelBudgetIn1500msIsDropped() throws Exception {
        // A full packet uses up the window's budget.
        String[] budget = new String[BuildPlacementHandler.MAX_VOXELS_PER_PACKET];
        for (int i = 0; i < budget.length; i++) budget[i] = "100 " + (i / 256) + " " + (i % 256) + " minecraft:stone"; // counted, not placed
        build(budget);
        int messages = chat().size();
        build("0 0 0 minecraft:stone");
        // Over budget, the packet is dropped with no chat message and no block.
        assertEquals(messages, chat().size());
        assertTrue(at(0, 64, 3).method_26215());
        Thread.sleep(1600); // the next window takes it
        build("0 0 0 minecraft:stone");
        assertEquals(STONE, at(0, 64, 3));
    }
}
