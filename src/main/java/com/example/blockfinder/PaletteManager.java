/*
 * Holds the palette being edited, a set of named saved palettes stored as block id strings, and a
 * blacklist of blocks, and persists the saved palettes and blacklist to
 * config/blockfinder_palettes.json with Gson. Every call that changes stored data (saving,
 * deleting, adding to or clearing the blacklist) rewrites the whole file through save(), which
 * snapshots both collections into a PaletteConfig and hands it to writeConfig. loadPalettes reads
 * that file back and replaces both collections in place, and resolve turns stored ids into
 * registry blocks. The active palette is not written to the file; saveActivePalette only copies it
 * into savedPalettes as ids.
 */
package com.example.blockfinder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;

public class PaletteManager {

    // The palette being edited. Always the same list object: modals keep a reference to it.
    public static final List<class_2248> activePalette = new ArrayList<>();
    /**
     * Saved palettes keep raw id strings, so an entry naming a block the registry lacks stays
     * stored and is filtered out only when it is loaded into the active palette. Putting an
     * existing name again replaces its list but keeps its original position in iteration order.
     */
    public static final Map<String, List<String>> savedPalettes = new LinkedHashMap<>();
    /**
     * Insertion-ordered set, so blacklisting the same block twice changes nothing; addToBlacklist
     * relies on this to skip a redundant write.
     */
    public static final Set<class_2248> blacklist = new LinkedHashSet<>();

    // =========================================================================
    // CONFIGURACION JSON (config/blockfinder_palettes.json)
    // =========================================================================
    private static class PaletteConfig {
        /**
         * Field names are the JSON keys. The initialisers are only defaults: the parsed values
         * replace them, which is why loadPalettes still checks both for null.
         */
        public Map<String, List<String>> savedPalettes = new LinkedHashMap<>();
        public List<String> blacklist = new ArrayList<>();
    }

    /**
     * Pretty printing keeps the file readable by hand; the same instance serialises whatever
     * object writeConfig is given.
     */
    private static final com.google.gson.Gson GSON = new com.google.gson.GsonBuilder().setPrettyPrinting().create();

    public static void saveActivePalette(String name) {
        // An empty palette is neither stored nor announced.
        if (activePalette.isEmpty()) return;
        // Null or blank names fall back to the translated default name; other names are trimmed,
        // so "  Forest " is stored as "Forest", and an existing entry with that name is
        // overwritten.
        String key = name == null ? "" : name.trim();
        if (key.isEmpty()) key = class_2561.method_43471("gui.blockfinder.new_palette").getString();

        savedPalettes.put(key, toIds(activePalette));
        save();

        // The file is written either way; the chat confirmation is sent only while a player
        // exists.
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 != null) {
            mc.field_1724.method_43496(class_2561.method_43469("gui.blockfinder.palette_saved", key));
        }
    }

    /** Replaces the active palette's contents (in place) with a saved palette. */
    public static void loadPaletteToActive(String name) {
        // An unknown name leaves the active palette untouched.
        List<String> ids = savedPalettes.get(name);
        if (ids == null) return;
        // Cleared and refilled in place, so every holder of this list sees the loaded blocks.
        activePalette.clear();
        for (class_2248 block : resolve(ids)) {
            // Duplicate ids in the saved list collapse to their first occurrence.
            if (!activePalette.contains(block)) activePalette.add(block);
        }
    }

    public static void deletePalette(String name) {
        // The file is rewritten only when an entry was actually removed.
        if (savedPalettes.remove(name) != null) save();
    }

    public static void addToBlacklist(class_2248 block) {
        // A null block or one already blacklisted does not trigger a write.
        if (block != null && blacklist.add(block)) save();
    }

    public static void clearBlacklist() {
        blacklist.clear();
        save();
    }

    public static void loadPalettes() {
        java.io.File file = getConfigFile("blockfinder_palettes.json");
        // With no file, whatever is already in memory stays as it is.
        if (!file.exists()) return;
        try (java.io.Reader reader = new java.io.InputStreamReader(new java.io.FileInputStream(file), java.nio.charset.StandardCharsets.UTF_8)) {
            PaletteConfig cfg = GSON.fromJson(reader, PaletteConfig.class);
            // An empty file parses to null and also leaves the in-memory state untouched.
            if (cfg == null) return;
            // Collections are cleared only after a successful parse, so a file that fails to parse
            // leaves the previous contents in place.
            savedPalettes.clear();
            if (cfg.savedPalettes != null) {
                for (Map.Entry<String, List<String>> e : cfg.savedPalettes.entrySet()) {
                    // Entries with a null name or list are dropped; each list is copied into a new
                    // ArrayList.
                    if (e.getKey() != null && e.getValue() != null) savedPalettes.put(e.getKey(), new ArrayList<>(e.getValue()));
                }
            }
            blacklist.clear();
            // Blacklist ids go through resolve, so unknown ids vanish here and are missing from
            // the next save.
            if (cfg.blacklist != null) blacklist.addAll(resolve(cfg.blacklist));
        } catch (Exception e) {
            // Ignore a damaged file; it is rewritten on the next save
        }
    }

    private static void save() {
        PaletteConfig cfg = new PaletteConfig();
        cfg.savedPalettes.putAll(savedPalettes);
        // Blocks are turned back into id strings so the file matches the format loadPalettes
        // reads.
        cfg.blacklist.addAll(toIds(blacklist));
        writeConfig("blockfinder_palettes.json", cfg);
    }

    /** Writes config/<name> as ThemeManager does: a temp file first, then an atomic move over the old one. */
    public static void writeConfig(String name, Object data) {
        java.io.File configFile = getConfigFile(name);
        // The temp file sits beside the target as "<name>.tmp", so the move stays within one
        // directory.
        java.io.File tempFile = new java.io.File(configFile.getParentFile(), configFile.getName() + ".tmp");
        try {
            try (java.io.Writer writer = new java.io.OutputStreamWriter(new java.io.FileOutputStream(tempFile), java.nio.charset.StandardCharsets.UTF_8)) {
                // The writer is closed before the move, so the target only ever receives a
                // complete JSON document.
                GSON.toJson(data, writer);
            }

            try {
                java.nio.file.Files.move(tempFile.toPath(), configFile.toPath(),
                        java.nio.file.StandardCopyOption.ATOMIC_MOVE,
                        java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            } catch (java.nio.file.AtomicMoveNotSupportedException e) {
                // Filesystems without atomic moves still get a plain replacing move.
                java.nio.file.Files.move(tempFile.toPath(), configFile.toPath(),
                        java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception e) {
            try {
                // On any failure the temp file is removed and the previous config file stays as it
                // was; the caller is not told.
                tempFile.delete();
            } catch (Exception ignored) {}
        }
    }

    public static java.io.File getConfigFile(String name) {
        java.io.File configDir = new java.io.File(class_310.method_1551().field_1697, "config");
        // The config directory under the game directory is created on demand.
        if (!configDir.exists()) configDir.mkdirs();
        return new java.io.File(configDir, name);
    }

    private static List<String> toIds(Iterable<class_2248> blocks) {
        List<String> ids = new ArrayList<>();
        for (class_2248 b : blocks) {
            ids.add(class_7923.field_41175.method_10221(b).toString());
        }
        return ids;
    }

    // Unknown ids resolve to air in the registry; those are skipped, a real "minecraft:air" is kept
    public static List<class_2248> resolve(List<String> ids) {
        List<class_2248> blocks = new ArrayList<>();
        for (String id : ids) {
            // Null ids, and ids from which no identifier can be made, are skipped.
            class_2960 rl = id == null ? null : class_2960.method_12829(id);
            if (rl == null) continue;
            class_2248 block = class_7923.field_41175.method_10223(rl);
            // The lookup returns a fallback block for unknown ids, so the found block's own id
            // must equal the requested one; "minecraft:stone" passes, while an unknown id maps to
            // air whose id differs, and it is dropped.
            if (block != null && class_7923.field_41175.method_10221(block).equals(rl)) blocks.add(block);
        }
        return blocks;
    }
}
