// Stand-in for Minecraft's Blocks (class_2246); the game supplies the real one.
// Every block has one placeholder colour (its map colour, close to the texture's average).
package net.minecraft;

public class class_2246 {
    private static final int AIR = class_4970.AIR | class_4970.REPLACEABLE | class_4970.NO_ITEM;
    private static final int FLUID = class_4970.REPLACEABLE | class_4970.NO_ITEM | class_4970.LIQUID;
    private static final int PLANT = class_4970.REPLACEABLE | class_4970.NEEDS_SUPPORT;
    private static final int SUPPORT = class_4970.NEEDS_SUPPORT;
    private static final int NO_ITEM = class_4970.NO_ITEM;
    private static final int REPLACEABLE = class_4970.REPLACEABLE;
    private static final class_2769<?> FACING = class_2741.field_12525, HFACING = class_2741.field_12481, AXIS = class_2741.field_12496, WATERLOGGED = class_2741.field_12508;

    // Blocks that nothing names are registered by id only (the static blocks between the fields keep the registration order).
    public static final class_2248 field_10124 = register("air", new class_2248(0x000000), AIR);
    public static final class_2248 field_10340 = register("stone", new class_2248(0x7D7D7D), 0);
    static {
        register("granite", new class_2248(0x956756), 0);
        register("polished_granite", new class_2248(0x9A6A59), 0);
        register("diorite", new class_2248(0xBCBCBC), 0);
        register("polished_diorite", new class_2248(0xC0C1C2), 0);
        register("andesite", new class_2248(0x888889), 0);
        register("polished_andesite", new class_2248(0x848686), 0);
    }
    public static final class_2248 field_10219 = register("grass_block", new class_2248(0x6A9F3E, class_2741.field_12512), 0);
    public static final class_2248 field_10566 = register("dirt", new class_2248(0x866043), 0);
    static {
        register("coarse_dirt", new class_2248(0x77553B), 0);
        register("podzol", new class_2248(0x5B3F18, class_2741.field_12512), 0);
        register("cobblestone", new class_2248(0x7A7A7A), 0);
    }
    public static final class_2248 field_10161 = register("oak_planks", new class_2248(0xA2834F), 0);
    static {
        register("spruce_planks", new class_2248(0x735531), 0);
        register("birch_planks", new class_2248(0xC0AF79), 0);
        register("jungle_planks", new class_2248(0xA07351), 0);
        register("acacia_planks", new class_2248(0xA85A32), 0);
        register("dark_oak_planks", new class_2248(0x422B14), 0);
    }
    public static final class_2248 field_9987 = register("bedrock", new class_2248(0x555555), 0);
    public static final class_2248 field_10382 = register("water", new class_2248(0x3F76E4), FLUID);
    public static final class_2248 field_10164 = register("lava", new class_2248(0xCF5A0F), FLUID);
    static {
        register("sand", new class_2248(0xDBCFA3), 0);
        register("red_sand", new class_2248(0xBE6621), 0);
        register("gravel", new class_2248(0x847F7F), 0);
        register("gold_ore", new class_2248(0x8F8C7D), 0);
    }
    public static final class_2248 field_10212 = register("iron_ore", new class_2248(0x88817B), 0);
    static { register("coal_ore", new class_2248(0x6A6A6A), 0); }
    public static final class_2248 field_10431 = register("oak_log", new class_2248(0x6D5532, AXIS), 0);
    static {
        register("spruce_log", new class_2248(0x3B2612, AXIS), 0);
        register("birch_log", new class_2248(0xD8D7D2, AXIS), 0);
        register("jungle_log", new class_2248(0x554319, AXIS), 0);
        register("acacia_log", new class_2248(0x676157, AXIS), 0);
        register("dark_oak_log", new class_2248(0x3C2E1A, AXIS), 0);
    }
    public static final class_2248 field_10503 = register("oak_leaves", new class_2248(0x3A7A1E, class_2741.field_12514, WATERLOGGED), 0);
    static {
        register("spruce_leaves", new class_2248(0x3D5E3D, class_2741.field_12514, WATERLOGGED), 0);
        register("birch_leaves", new class_2248(0x6A8F3C, class_2741.field_12514, WATERLOGGED), 0);
        register("sponge", new class_2248(0xC3C04A), 0);
    }
    public static final class_2248 field_10033 = register("glass", new class_2248(0xB0D6DB), 0);
    static {
        register("lapis_ore", new class_2248(0x636E84), 0);
        register("lapis_block", new class_2248(0x1E438C), 0);
        register("sandstone", new class_2248(0xD8CB9B), 0);
        // Beds here get no state properties, while Minecraft's beds have facing, part and
        // occupied.
        register("white_bed", new class_2244(0xE2E4E4), SUPPORT);
        register("red_bed", new class_2244(0x8E2020), SUPPORT);
        register("sticky_piston", new class_2248(0x8C9A6A, FACING), 0);
    }
    public static final class_2248 field_10479 = register("short_grass", new class_2248(0x5E9437), PLANT);
    static {
        register("fern", new class_2248(0x587C35), PLANT);
        register("dead_bush", new class_2248(0x6B4F29), PLANT);
        register("piston", new class_2248(0x9A8A6F, FACING), 0);
        register("piston_head", new class_2671(0x9C8865), NO_ITEM);
    }
    public static final class_2248 field_10446 = register("white_wool", new class_2248(0xE9ECEC), 0);
    static {
        register("orange_wool", new class_2248(0xF07613), 0);
        register("magenta_wool", new class_2248(0xBD44B3), 0);
        register("light_blue_wool", new class_2248(0x3AAFD9), 0);
        register("yellow_wool", new class_2248(0xF8C527), 0);
        register("lime_wool", new class_2248(0x70B919), 0);
        register("pink_wool", new class_2248(0xED8DAC), 0);
        register("gray_wool", new class_2248(0x3E4447), 0);
        register("light_gray_wool", new class_2248(0x8E8E86), 0);
        register("cyan_wool", new class_2248(0x158991), 0);
        register("purple_wool", new class_2248(0x792AAC), 0);
        register("blue_wool", new class_2248(0x35399D), 0);
        register("brown_wool", new class_2248(0x724728), 0);
        register("green_wool", new class_2248(0x546D1B), 0);
        register("red_wool", new class_2248(0xA12722), 0);
        register("black_wool", new class_2248(0x141519), 0);
        register("moving_piston", new class_2667(0x9C8866), NO_ITEM);
        register("dandelion", new class_2248(0xF5D33B), SUPPORT);
        register("poppy", new class_2248(0xC8281E), SUPPORT);
    }
    public static final class_2248 field_10205 = register("gold_block", new class_2248(0xF6D03D), 0);
    static { register("iron_block", new class_2248(0xDCDCDC), 0); }
    public static final class_2248 field_10104 = register("bricks", new class_2248(0x966153), 0);
    static { register("tnt", new class_2248(0xB53F2D), 0); }
    public static final class_2248 field_10504 = register("bookshelf", new class_2248(0x75603A), 0);
    static {
        register("mossy_cobblestone", new class_2248(0x6E765E), 0);
        register("obsidian", new class_2248(0x0F0B19), 0);
        register("torch", new class_2248(0xFFD65A), SUPPORT);
    }
    public static final class_2248 field_10260 = register("spawner", new class_2248(0x243446), 0);
    public static final class_2248 field_10563 = register("oak_stairs", new class_2510(0xA1824E), 0);
    static {
        // The chest gets only facing and waterlogged here, whereas Minecraft's chest also has a
        // type property for single and double chests.
        register("chest", new class_2248(0x9F7A3B, HFACING, WATERLOGGED), 0);
        register("diamond_ore", new class_2248(0x7D8E8D), 0);
        register("diamond_block", new class_2248(0x62EDE4), 0);
    }
    public static final class_2248 field_9980 = register("crafting_table", new class_2248(0x825F3A), 0);
    static { register("furnace", new class_2248(0x6E6E6E, HFACING, class_2741.field_12548), 0); }
    public static final class_2248 field_10149 = register("oak_door", new class_2323(0x8C6E41), SUPPORT);
    static {
        register("ladder", new class_2248(0x7E643B, HFACING, WATERLOGGED), 0);
        register("cobblestone_stairs", new class_2510(0x797979), 0);
        register("lever", new class_2248(0x6F5A3A, class_2741.field_12555, HFACING, class_2741.field_12484), 0);
        register("iron_door", new class_2323(0xC2C1C1), SUPPORT);
        register("tall_grass", new class_2320(0x5F9838), PLANT);
    }
    /**
     * Only waterlogged is given here, whereas Minecraft's fence also has north, east, south and
     * west connection properties.
     */
    public static final class_2248 field_10620 = register("oak_fence", new class_2248(0xA3844F, WATERLOGGED), 0);
    public static final class_2248 field_10056 = register("stone_bricks", new class_2248(0x7A797A), 0);
    public static final class_2248 field_10454 = register("stone_slab", new class_2482(0x7E7E7F), 0);
    /**
     * Only waterlogged is given here, whereas Minecraft's wall also has an up property and one
     * wall-shape property for each side.
     */
    public static final class_2248 field_10625 = register("cobblestone_wall", new class_2248(0x7B7B7B, WATERLOGGED), 0);
    public static final class_2248 field_10415 = register("terracotta", new class_2248(0x985E43), 0);
    public static final class_2248 field_10107 = register("white_concrete", new class_2248(0xCFD5D6), 0);
    public static final class_2248 field_10466 = register("white_carpet", new class_2248(0xE8EBEB), SUPPORT);
    public static final class_2248 field_16541 = register("lantern", new class_2248(0x8E6B3C, class_2741.field_16561, WATERLOGGED), 0);
    public static final class_2248 field_10002 = register("redstone_block", new class_2248(0xAF1805), 0);
    public static final class_2248 field_9978 = register("smooth_quartz", new class_2248(0xECE6DF), 0);
    public static final class_2248 field_10087 = register("white_stained_glass", new class_2248(0xFFFFFF), 0);
    public static final class_2248 field_10049 = register("yellow_stained_glass", new class_2248(0xE5E533), 0);
    public static final class_2248 field_10248 = register("cyan_stained_glass", new class_2248(0x4C7F99), 0);
    public static final class_2248 field_10272 = register("red_stained_glass", new class_2248(0x993333), 0);
    public static final class_2248 field_10525 = register("command_block", new class_2248(0xB5886C, FACING), 0);
    public static final class_2248 field_10263 = register("repeating_command_block", new class_2248(0x8170B7, FACING), 0);
    public static final class_2248 field_10395 = register("chain_command_block", new class_2248(0x85A293, FACING), 0);
    public static final class_2248 field_10465 = register("structure_block", new class_2248(0x594A5A), 0);
    public static final class_2248 field_16540 = register("jigsaw", new class_2248(0x50434F), 0);
    public static final class_2248 field_10499 = register("barrier", new class_2248(0xE31E1E, WATERLOGGED), 0);
    /**
     * Light gets only waterlogged here, while Minecraft's light block also has a level property
     * from 0 to 15.
     */
    public static final class_2248 field_31037 = register("light", new class_2248(0xFFFF88, WATERLOGGED), REPLACEABLE);
    public static final class_2248 field_10369 = register("structure_void", new class_2248(0xE8E8FF), REPLACEABLE);
    /**
     * Only the facing is given here, whereas Minecraft's end portal frame also has an eye
     * property.
     */
    public static final class_2248 field_10398 = register("end_portal_frame", new class_2248(0x5B7961, HFACING), 0);
    public static final class_2248 field_10027 = register("end_portal", new class_2248(0x0A0F16), NO_ITEM);
    public static final class_2248 field_10316 = register("nether_portal", new class_2248(0x5A1CB1, class_2741.field_12529), NO_ITEM);
    public static final class_2248 field_10543 = register("cave_air", new class_2248(0x000001), AIR);
    public static final class_2248 field_10243 = register("void_air", new class_2248(0x000002), AIR);

    static {
        // More ordinary blocks (by id only), so that matching by colour has a choice
        String[] more = {
            "orange_concrete E06101", "magenta_concrete A9309F", "light_blue_concrete 2489C7", "yellow_concrete F1AF15", "lime_concrete 5EA919",
            "pink_concrete D6658F", "gray_concrete 373A3E", "light_gray_concrete 7D7D73", "cyan_concrete 157788", "purple_concrete 64209C",
            "blue_concrete 2D2F8F", "brown_concrete 603C20", "green_concrete 495B24", "red_concrete 8E2121", "black_concrete 080A0F",
            "white_terracotta D1B2A1", "orange_terracotta A15325", "yellow_terracotta BA8523", "lime_terracotta 677535", "light_blue_terracotta 716D8A",
            "cyan_terracotta 575B5B", "blue_terracotta 4A3B5B", "brown_terracotta 4D3323", "green_terracotta 4C532A", "red_terracotta 8F3D2E",
            "black_terracotta 251610", "netherrack 723232", "nether_bricks 2C1519", "red_nether_bricks 450709", "glowstone AB8354",
            "quartz_block EBE5DE", "ice 91B7FD", "packed_ice 8DB4FA", "blue_ice 74A8FD", "snow_block F9FEFE", "clay A0A6B3",
            "pumpkin C67515", "melon 6F9118", "hay_block A68B0C", "coal_block 101010", "emerald_block 2ACB57", "copper_block C06B4F",
            "amethyst_block 8561BF", "prismarine 639C97", "dark_prismarine 335B4B", "sea_lantern ACC7BE", "end_stone DBDE9E",
            "purpur_block A97DA9", "magma_block 8E3F1F", "bone_block E5E1CF", "slime_block 6FC05B", "honey_block FBB935",
            "deepslate 505053", "tuff 6C6D66", "calcite DFE0DC", "mud 3C393D", "packed_mud 8E6B50", "moss_block 596E2D",
            "blackstone 2A2429", "mossy_stone_bricks 737969", "cracked_stone_bricks 767576", "smooth_stone 9E9E9E",
            "smooth_sandstone DFD6AA", "red_sandstone BA631D", "mushroom_stem CBC4B9", "brown_mushroom_block 956F51", "red_mushroom_block C82F2D",
            "dried_kelp_block 323B26", "warped_planks 2B6963", "crimson_planks 653146", "mangrove_planks 773636", "cherry_planks E2B2AC",
            "bamboo_planks C3AD53", "target E5B0A8", "soul_sand 513E32", "crying_obsidian 200A3C"
        };
        // Every block in the list gets no state properties and flags 0, unlike Minecraft, where
        // for example hay_block and bone_block have an axis, target has a power level and the
        // mushroom blocks have one boolean per side.
        for (String s : more) {
            String[] p = s.split(" ");
            register(p[0], new class_2248(Integer.parseInt(p[1], 16)), 0);
        }
        register("oak_wood", new class_2248(0x6D5533, AXIS), 0);
        register("stripped_spruce_log", new class_2248(0x73593A, AXIS), 0);
        register("basalt", new class_2248(0x525256, AXIS), 0);
        register("cut_sandstone", new class_2248(0xD9CE9F), 0);
        register("chiseled_sandstone", new class_2248(0xD8CA9B), 0);
        register("polished_blackstone_bricks", new class_2248(0x302A32), 0);
        register("stripped_oak_log", new class_2248(0xB1905A, AXIS), 0);
        register("spruce_stairs", new class_2510(0x735532), 0);
        register("stone_brick_stairs", new class_2510(0x7A797B), 0);
        register("oak_slab", new class_2482(0xA2834E), 0);
        register("cobblestone_slab", new class_2482(0x7A7A7B), 0);
        register("spruce_door", new class_2323(0x6A5030), SUPPORT);
        register("blue_bed", new class_2244(0x35399E), SUPPORT);
        register("sunflower", new class_2320(0xF6C732), PLANT & ~REPLACEABLE);
        register("large_fern", new class_2320(0x587C36), PLANT);
        register("oak_sign", new class_2248(0xA2834D, class_2741.field_12532, WATERLOGGED), SUPPORT);
        register("hopper", new class_2248(0x4B4A4B, class_2741.field_12545), 0);
        register("observer", new class_2248(0x626262, FACING, class_2741.field_12484), 0);
        register("stone_button", new class_2248(0x7D7D7E, class_2741.field_12555, HFACING, class_2741.field_12484), 0);
    }

    private static <B extends class_2248> B register(String path, B block, int flags) {
        block.id = class_2960.method_60656(path);
        block.flags = flags;
        class_2378.method_10230(class_7923.field_41175, block.id, block);
        // Minecraft registers block items separately in its Items class, while here each block
        // whose flags lack NO_ITEM gets a plain block item under the same id at once, as the block
        // is registered.
        if ((flags & NO_ITEM) == 0) block.item = class_2378.method_10230(class_7923.field_41178, block.id, new class_1747(block));
        return block;
    }
}
