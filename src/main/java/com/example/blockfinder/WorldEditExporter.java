/*
 * Turns an ordered block list and its weights into command text in WorldEdit syntax, then copies
 * it to the clipboard or sends it as the player. Weights live in the shared static blockWeights.
 * calculatePercentages turns them into whole percentages, buildPattern joins them with block
 * names, and buildFullCommand adds the command prefix and any radius or height. The apply*Weights
 * methods overwrite weights for a whole list, and increment and decrement adjust one block within
 * 1 to 99.
 */
package com.example.blockfinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;

public class WorldEditExporter {

    /**
     * RAW_PATTERN has no case of its own and goes to the default branch, which returns the bare
     * pattern.
     */
    public enum CommandType { SET, REPLACE, WALLS, OUTLINE, OVERLAY, LINE, BRUSH_SPHERE, BRUSH_CYL, CYL, HCYL, SPHERE, HSPHERE, RAW_PATTERN }

    public static CommandType activeCommand = CommandType.SET;
    public static boolean includePercentages = true;
    public static boolean includeNamespace = false;
    public static int brushRadius = 5;
    public static int brushHeight = 5;

    // Weight per block; shared with the wall preview. Missing = 1.
    public static final Map<class_2248, Integer> blockWeights = new HashMap<>();

    private static final Random RANDOM = new Random();

    // =========================================================================
    // COMANDOS
    // =========================================================================
    public static String buildFullCommand(CommandType type, List<class_2248> blocks, boolean includePercentages, boolean includeNamespace, int radius, int height) {
        String p = buildPattern(getValidBlocks(blocks), includePercentages, includeNamespace);
        // An empty block list gives an empty pattern, so no command is built at all.
        if (p.isEmpty()) return "";
        switch (type) {
            case SET: return "//set " + p;
            case REPLACE: return "//replace " + p;
            case WALLS: return "//walls " + p;
            case OUTLINE: return "//outline " + p;
            case OVERLAY: return "//overlay " + p;
            case LINE: return "//line " + p;
            // Example: stone and dirt at weight 2 each, with percentages and radius 5, give
            // "//brush sphere 50%stone,50%dirt 5".
            case BRUSH_SPHERE: return "//brush sphere " + p + " " + radius;
            case BRUSH_CYL: return "//brush cylinder " + p + " " + radius + " " + height;
            case CYL: return "//cyl " + p + " " + radius + " " + height;
            case HCYL: return "//hcyl " + p + " " + radius + " " + height;
            case SPHERE: return "//sphere " + p + " " + radius;
            case HSPHERE: return "//hsphere " + p + " " + radius;
            default: return p;
        }
    }

    // Pattern "40%stone,60%dirt" (weights) or "stone,dirt" (even mix)
    private static String buildPattern(List<class_2248> blocks, boolean includePercentages, boolean includeNamespace) {
        Map<class_2248, Integer> pcts = calculatePercentages(blocks);
        StringBuilder sb = new StringBuilder();
        for (class_2248 b : blocks) {
            if (sb.length() > 0) sb.append(',');
            // Math.max(1, …) keeps a very small share from printing as 0%. Because each share is
            // rounded on its own, the total can differ from 100: three equal weights print 33%
            // each, which adds up to 99%.
            if (includePercentages) sb.append(Math.max(1, pcts.get(b))).append('%');
            sb.append(blockName(b, includeNamespace));
        }
        return sb.toString();
    }

    private static String blockName(class_2248 b, boolean includeNamespace) {
        if (b == class_2246.field_10543 || b == class_2246.field_10243) b = class_2246.field_10124; // cave/void air -> air
        class_2960 id = class_7923.field_41175.method_10221(b);
        // Other mods' blocks always keep their namespace
        return includeNamespace || !"minecraft".equals(id.method_12836()) ? id.toString() : id.method_12832();
    }

    /** The blocks the export works on: the palette in order, air/water/lava included (indices match the palette). */
    public static List<class_2248> getValidBlocks(List<class_2248> palette) {
        // A new list is returned, so reordering it does not change the caller's palette.
        return new ArrayList<>(palette);
    }

    /** Whole percent per block, weight / total weight. */
    public static Map<class_2248, Integer> calculatePercentages(List<class_2248> blocks) {
        Map<class_2248, Integer> result = new LinkedHashMap<>();
        int total = 0;
        // getWeight never returns less than 1, so total is 0 only for an empty list, and the zero
        // check then prevents a division by zero.
        for (class_2248 b : blocks) total += getWeight(b);
        for (class_2248 b : blocks) {
            // Example: weights 3 and 1 give a total of 4, so 3·100/4 = 75 and 1·100/4 = 25.
            result.put(b, total == 0 ? 0 : Math.round(getWeight(b) * 100f / total));
        }
        return result;
    }

    // =========================================================================
    // PESOS
    // =========================================================================
    public static void applyEqualWeights(List<class_2248> blocks) {
        for (class_2248 b : blocks) blockWeights.put(b, 1);
    }

    // First block takes about three quarters
    public static void applyDominantWeights(List<class_2248> blocks) {
        for (int i = 0; i < blocks.size(); i++) {
            // With 4 blocks the first gets 3·3 = 9 and the rest 1 each, so 9/12 = 75%. A single
            // block gets max(1, 0) = 1.
            blockWeights.put(blocks.get(i), i == 0 ? Math.max(1, 3 * (blocks.size() - 1)) : 1);
        }
    }

    // Descending by position: n, n-1, ..., 1
    public static void applyCascadingWeights(List<class_2248> blocks) {
        for (int i = 0; i < blocks.size(); i++) {
            // With 3 blocks the weights are 3, 2 and 1, which gives 50%, 33% and 17%.
            blockWeights.put(blocks.get(i), blocks.size() - i);
        }
    }

    public static void applyRandomWeights(List<class_2248> blocks) {
        // nextInt(5) returns 0 to 4, so the weights range from 1 to 5.
        for (class_2248 b : blocks) blockWeights.put(b, 1 + RANDOM.nextInt(5));
    }

    public static void swapBlocks(List<class_2248> list, int i, int j) {
        // Indices out of range are ignored without an error.
        if (i < 0 || j < 0 || i >= list.size() || j >= list.size()) return;
        Collections.swap(list, i, j);
    }

    public static int getWeight(class_2248 block) {
        // A stored value below 1 is read as 1, so every block counts in the totals.
        return Math.max(1, blockWeights.getOrDefault(block, 1));
    }

    public static void incrementWeight(class_2248 block) {
        // The weight stops rising at 99.
        blockWeights.put(block, Math.min(99, getWeight(block) + 1));
    }

    public static void decrementWeight(class_2248 block) {
        // The weight never drops below 1.
        blockWeights.put(block, Math.max(1, getWeight(block) - 1));
    }

    // =========================================================================
    // PORTAPAPELES & EJECUCION
    // =========================================================================
    public static void copyCustomCommandToClipboard(String command) {
        // A null or empty command returns before anything reaches the clipboard. The confirmation
        // message is sent only while a player exists.
        if (command == null || command.isEmpty()) return;
        class_310 mc = class_310.method_1551();
        mc.field_1774.method_1455(command);
        if (mc.field_1724 != null) {
            mc.field_1724.method_43496(class_2561.method_43471("gui.blockfinder.copied"));
        }
    }

    /** Sends the command as the player (one leading '/' is the chat prefix, so "//set" runs "/set"). */
    public static void executeCustomCommandInWorld(String command) {
        class_310 mc = class_310.method_1551();
        if (command == null || mc.field_1724 == null) return;
        String cmd = command.trim();
        // Only one slash is removed, so "//set" is sent as "/set".
        if (cmd.startsWith("/")) cmd = cmd.substring(1);
        if (cmd.isEmpty()) return;

        // A server rejects commands over 256 characters; the integrated server takes them
        if (cmd.length() > 256 && !mc.method_47392()) {
            mc.field_1724.method_43496(class_2561.method_43469("gui.blockfinder.we.too_long", cmd.length()));
            return;
        }
        // The text is sent without its leading slash, after the length check.
        mc.field_1724.field_3944.method_45730(cmd);
    }
}
