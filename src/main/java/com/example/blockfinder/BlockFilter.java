/*
 * Decides which blocks the search shows. A block passes only if it is not in
 * PaletteManager.blacklist, its namespace passes the mod selection, its registry path matches at
 * least one included category (when any are included), and it matches no excluded category. The
 * mod selection has two modes: isAllMods lets every namespace through, otherwise only the
 * namespaces in selectedModIds pass, and toggleMod moves between the two. The list of available
 * mods comes from the keys of ColorAnalyzer.BLOCK_COLOR_CACHE, so it stays empty until that cache
 * has been filled.
 */
package com.example.blockfinder;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class BlockFilter {

    // =========================================================================
    // CATEGORIAS (order = order of the filter toggles)
    // =========================================================================
    // A block belongs to a category when its registry path contains one of the words,
    // and none of the "!" words. A block can be in several categories (stone_brick_slab: STONE and SLAB).
    public enum Category {
        /**
         * The "!" words reject blocks that a broad prefix would otherwise catch: oak_sapling
         * contains "oak_", but "!sapling" turns it away.
         */
        WOOD("log", "planks", "_wood", "_stem", "hyphae", "bamboo_", "oak_", "spruce_", "birch_", "jungle_", "acacia_", "mangrove_",
                "cherry_", "crimson_", "warped_", "!mushroom", "!leaves", "!sapling", "!propagule", "!roots", "!fungus", "!nylium", "!wart"),
        STONE("stone", "cobble", "brick", "andesite", "diorite", "granite", "deepslate", "tuff", "calcite", "basalt",
                "prismarine", "purpur", "quartz", "netherrack", "obsidian", "bedrock", "!redstone", "!glowstone", "!_ore"),
        ORES("_ore", "ancient_debris"),
        /**
         * "!stone" keeps sandstone out of this category even though its path contains "sand".
         */
        DIRT_NATURE("dirt", "grass_block", "podzol", "mycelium", "sand", "gravel", "clay", "mud", "snow", "ice", "moss_block",
                "nylium", "farmland", "soul_soil", "!stone", "!brick"),
        /**
         * "!_block" turns away paths such as bamboo_block, which would otherwise match "bamboo".
         */
        PLANTS("leaves", "sapling", "flower", "grass", "fern", "vine", "mushroom", "tulip", "orchid", "kelp", "cactus", "bush",
                "cane", "bamboo", "azalea", "roots", "fungus", "dripleaf", "coral", "lily", "rose", "poppy", "dandelion",
                "allium", "bluet", "daisy", "cornflower", "petals", "wart", "!grass_block", "!pot", "!planks", "!_block"),
        GLASS("glass"),
        TERRACOTTA("terracotta"),
        CONCRETE("concrete"),
        WOOL("wool"),
        CARPET("carpet"),
        DECORATION("lantern", "torch", "candle", "banner", "sign", "flower_pot", "decorated_pot", "head", "skull", "chain",
                "bars", "ladder", "scaffolding", "glowstone", "shroomlight", "froglight", "end_rod", "campfire", "door", "!redstone", "!command"),
        FUNCTIONAL("crafting_table", "furnace", "smoker", "chest", "barrel", "anvil", "_table", "loom", "stonecutter",
                "grindstone", "lectern", "composter", "cauldron", "brewing_stand", "_bed", "beacon", "bell", "shulker_box",
                "jukebox", "respawn_anchor", "lodestone", "crafter"),
        REDSTONE("redstone", "repeater", "comparator", "piston", "observer", "lever", "button", "pressure_plate", "dispenser",
                "dropper", "hopper", "daylight_detector", "tripwire", "target", "note_block", "rail", "sculk_sensor", "tnt"),
        SLAB("_slab"),
        STAIR("_stairs"),
        WALL("_wall"),
        /**
         * This is a plain substring test, so oak_fence_gate matches as well as oak_fence.
         */
        FENCE("fence");

        /**
         * Plain words and "!"-prefixed words are mixed in one array, and their order does not
         * change the result of matches.
         */
        private final String[] words;

        Category(String... words) {
            this.words = words;
        }

        public class_2561 getDisplayName() {
            return class_2561.method_43471("gui.blockfinder.category." + name().toLowerCase(Locale.ROOT));
        }

        /**
         * Every word is scanned even after a match, so a later "!" word can still veto it. For
         * stone_brick_slab under STONE, "stone" sets found and none of "redstone", "glowstone" or
         * "_ore" is contained, so the result is true. A category with no words returns false.
         */
        boolean matches(String path) {
            boolean found = false;
            for (String w : words) {
                if (w.startsWith("!")) {
                    if (path.contains(w.substring(1))) return false;
                } else if (!found && path.contains(w)) {
                    found = true;
                }
            }
            return found;
        }
    }

    // =========================================================================
    // ESTADO DEL FILTRO
    // =========================================================================
    public static boolean isAllMods = true;
    /**
     * Read only while isAllMods is false. In that mode an empty set lets no mod pass.
     */
    public static final Set<String> selectedModIds = new HashSet<>();
    /**
     * When this set is empty, categories put no limit on the search. When it is not empty, a block
     * needs to match any one of them.
     */
    public static final Set<Category> includedCategories = EnumSet.noneOf(Category.class);
    /**
     * Checked after the included set, so a category that is in both sets rejects every block it
     * matches.
     */
    public static final Set<Category> excludedCategories = EnumSet.noneOf(Category.class);

    /** Namespaces of every searchable block, sorted. */
    public static Set<String> getAvailableModIds() {
        // The TreeSet removes duplicate namespaces and sorts them.
        Set<String> mods = new TreeSet<>();
        for (class_2248 block : ColorAnalyzer.BLOCK_COLOR_CACHE.keySet()) {
            mods.add(class_7923.field_41175.method_10221(block).method_12836());
        }
        return mods;
    }

    public static void selectAllMods() {
        isAllMods = true;
        selectedModIds.clear();
    }

    public static void clearAllMods() {
        isAllMods = false;
        selectedModIds.clear();
    }

    public static boolean isModSelected(String modId) {
        return isAllMods || selectedModIds.contains(modId);
    }

    /**
     * Example with available mods {a, b, c} in all-mods mode: toggling b gives {a, c}. Toggling b
     * again adds it back, and because the set then holds all three, the filter returns to all-mods
     * mode. Outside all-mods mode, toggling a selected mod removes it, and the set can end up
     * empty.
     */
    public static void toggleMod(String modId) {
        Set<String> all = getAvailableModIds();
        if (isAllMods) {
            // Switch to an explicit selection: every mod except this one
            isAllMods = false;
            selectedModIds.clear();
            selectedModIds.addAll(all);
            selectedModIds.remove(modId);
        } else if (!selectedModIds.remove(modId)) {
            selectedModIds.add(modId);
            // Falling back to all-mods mode means mods that become available later also pass,
            // which an explicit set would not allow.
            if (selectedModIds.containsAll(all)) selectAllMods();
        }
    }

    public static boolean passesFilter(class_2248 block) {
        // The blacklist is checked before everything else, so no mod or category setting can bring
        // a blacklisted block back.
        if (PaletteManager.blacklist.contains(block)) return false;

        class_2960 id = class_7923.field_41175.method_10221(block);
        if (!isAllMods && !selectedModIds.contains(id.method_12836())) return false;

        // Only the path part of the id is tested, so the namespace never affects category
        // matching.
        String path = id.method_12832();
        if (!includedCategories.isEmpty()) {
            boolean included = false;
            for (Category cat : includedCategories) {
                if (cat.matches(path)) { included = true; break; }
            }
            if (!included) return false;
        }
        for (Category cat : excludedCategories) {
            if (cat.matches(path)) return false;
        }
        return true;
    }
}
