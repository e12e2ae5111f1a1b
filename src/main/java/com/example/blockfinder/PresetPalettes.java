/*
 * Holds the built-in palettes, keyed by id and kept in insertion order by the LinkedHashMap, so
 * cards can follow the order of the add calls. Each Preset stores a translation key built from its
 * id and an unmodifiable list of block id strings.
 */
package com.example.blockfinder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PresetPalettes {

    public static class Preset {
        public final String nameKey;
        public final List<String> blockIds;

        Preset(String nameKey, String... blockIds) {
            this.nameKey = nameKey;
            // List.of returns an unmodifiable list and throws if any id is null.
            this.blockIds = List.of(blockIds);
        }
    }

    // Built-in palettes, one card each (keep every preset on one row: at most 13 blocks)
    public static final Map<String, Preset> PRESETS = new LinkedHashMap<>();

    static {
        // Each preset here has seven ids, which keeps it under the one-row limit.
        add("medieval_castle", "minecraft:stone_bricks", "minecraft:mossy_stone_bricks", "minecraft:cracked_stone_bricks",
                "minecraft:cobblestone", "minecraft:mossy_cobblestone", "minecraft:andesite", "minecraft:stone");
        add("rustic_cabin", "minecraft:spruce_log", "minecraft:stripped_spruce_log", "minecraft:spruce_planks",
                "minecraft:oak_log", "minecraft:oak_planks", "minecraft:dark_oak_planks", "minecraft:cobblestone");
        add("desert_temple", "minecraft:sand", "minecraft:sandstone", "minecraft:smooth_sandstone", "minecraft:cut_sandstone",
                "minecraft:chiseled_sandstone", "minecraft:terracotta", "minecraft:orange_terracotta");
        add("nether_fortress", "minecraft:netherrack", "minecraft:nether_bricks", "minecraft:red_nether_bricks",
                "minecraft:blackstone", "minecraft:polished_blackstone_bricks", "minecraft:basalt", "minecraft:magma_block");
        add("modern_city", "minecraft:white_concrete", "minecraft:light_gray_concrete", "minecraft:gray_concrete",
                "minecraft:black_concrete", "minecraft:smooth_quartz", "minecraft:quartz_block", "minecraft:glass");
    }

    private static void add(String id, String... blockIds) {
        // The key becomes, for example, "gui.blockfinder.preset.medieval_castle". Adding an id a
        // second time replaces its Preset, and the LinkedHashMap keeps the entry in its first
        // position.
        PRESETS.put(id, new Preset("gui.blockfinder.preset." + id, blockIds));
    }
}
