/*
 * Stores canvas projects as JSON files and exports the canvas as a structure NBT file or a list of
 * materials. Saving and NBT export both collect block states into a palette in first-seen order
 * and store one palette index per voxel. Loading rebuilds the states from their text and writes
 * them back into a cleared, resized VoxelVolume. Every file name goes through sanitizeName, so
 * saving, loading and deleting all resolve the same name to the same path. The folders are created
 * on demand each time a path is looked up.
 */
package com.example.blockfinder.architect.storage;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.example.blockfinder.architect.model.VoxelVolume;
import com.mojang.brigadier.StringReader;

import net.minecraft.class_1074;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2259;
import net.minecraft.class_2487;
import net.minecraft.class_2497;
import net.minecraft.class_2499;
import net.minecraft.class_2507;
import net.minecraft.class_2512;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;

public final class ArchitectProjectManager {

    /**
     * A private constructor, since only static members are used.
     */
    private ArchitectProjectManager() {
    }

    // Projects
    private static final com.google.gson.Gson GSON = new com.google.gson.Gson();
    public static final String AUTOSAVE_NAME = "autosave";

    /** <runDir>/blockfinder_architect/projects, one <name>.json per project. */
    public static Path getProjectsDir() {
        return architectDir("projects");
    }

    // <runDir>/blockfinder_architect/<name>, created when missing
    private static Path architectDir(String name) {
        // The directory is created on each call, and any error from that is ignored here.
        Path dir = class_310.method_1551().field_1697.toPath().resolve("blockfinder_architect").resolve(name);
        try {
            Files.createDirectories(dir);
        } catch (Exception ignored) {
        }
        return dir;
    }

    /** Letters, digits, space, '-' and '_' only; at most 32 characters; "" when nothing is left. */
    public static String sanitizeName(String name) {
        // Trimming runs before the replacement, so "My House!" becomes "My House_" and "../x"
        // becomes "___x". A null name becomes "".
        String clean = name == null ? "" : name.trim().replaceAll("[^A-Za-z0-9 _\\-]", "_");
        return clean.length() > 32 ? clean.substring(0, 32) : clean;
    }

    /** Project names, most recently saved first. */
    public static List<String> listProjects() {
        List<String> names = new ArrayList<>();
        // listFiles returns null when the folder cannot be read, and that case gives an empty
        // list.
        File[] files = getProjectsDir().toFile().listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) return names;
        java.util.Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        // Removes the five characters of ".json".
        for (File f : files) names.add(f.getName().substring(0, f.getName().length() - 5));
        return names;
    }

    /** Writes the canvas: its size, a palette of block-state strings and x,y,z,index per voxel. */
    public static void saveProject(String name, VoxelVolume volume) throws Exception {
        String clean = sanitizeName(name);
        // A name that sanitizes to nothing is rejected before any file is written.
        if (clean.isEmpty()) throw new IllegalArgumentException("empty name");
        com.google.gson.JsonObject root = new com.google.gson.JsonObject();
        root.addProperty("sizeX", volume.getSizeX());
        root.addProperty("sizeY", volume.getSizeY());
        root.addProperty("sizeZ", volume.getSizeZ());
        Map<class_2680, Integer> ids = new LinkedHashMap<>();
        com.google.gson.JsonArray voxels = new com.google.gson.JsonArray();
        for (VoxelVolume.VoxelEntry v : volume.getAllVoxels()) {
            voxels.add(v.x);
            voxels.add(v.y);
            voxels.add(v.z);
            // computeIfAbsent gives each new state the current map size as its index, so the first
            // distinct state is 0 and the next 1. The voxel array is flat: x, y, z, index, x, y,
            // z, index, and so on.
            voxels.add(ids.computeIfAbsent(v.state, s -> ids.size()));
        }
        com.google.gson.JsonArray palette = new com.google.gson.JsonArray();
        // The LinkedHashMap iterates in insertion order, so each palette position matches the
        // index saved in the voxels.
        for (class_2680 state : ids.keySet()) palette.add(class_2259.method_9685(state));
        root.add("palette", palette);
        root.add("voxels", voxels);
        Files.writeString(getProjectsDir().resolve(clean + ".json"), GSON.toJson(root));
    }

    /** Replaces the canvas (size included) with the saved project. */
    public static void loadProject(String name, VoxelVolume volume) throws Exception {
        // A missing or unreadable file throws here, before the canvas is touched.
        String json = Files.readString(getProjectsDir().resolve(sanitizeName(name) + ".json"));
        com.google.gson.JsonObject root = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
        com.google.gson.JsonArray palette = root.getAsJsonArray("palette");
        class_2680[] states = new class_2680[palette.size()];
        for (int i = 0; i < states.length; i++) states[i] = parseState(palette.get(i).getAsString());
        com.google.gson.JsonArray voxels = root.getAsJsonArray("voxels");
        // The canvas is cleared and resized only after the palette has been parsed, so a palette
        // that fails to parse leaves the current canvas as it was.
        volume.clear();
        volume.resize(root.get("sizeX").getAsInt(), root.get("sizeY").getAsInt(), root.get("sizeZ").getAsInt());
        // The i + 3 < size check reads only complete groups of four, so a trailing partial group
        // is ignored.
        for (int i = 0; i + 3 < voxels.size(); i += 4) {
            class_2680 state = states[voxels.get(i + 3).getAsInt()];
            // Voxels whose palette entry resolved to null are skipped, which leaves those cells
            // empty.
            if (state != null) volume.setBlock(voxels.get(i).getAsInt(), voxels.get(i + 1).getAsInt(), voxels.get(i + 2).getAsInt(), state);
        }
    }

    public static boolean deleteProject(String name) {
        try {
            return Files.deleteIfExists(getProjectsDir().resolve(sanitizeName(name) + ".json"));
        } catch (Exception e) {
            // Returns false both when the file did not exist and when deleting it failed.
            return false;
        }
    }

    /** Silent save to the "autosave" project; never throws (called from the screen tick). */
    public static void autoSave(VoxelVolume volume) {
        try {
            saveProject(AUTOSAVE_NAME, volume);
        } catch (Exception ignored) {
        }
    }

    // "minecraft:oak_stairs[facing=east,half=top]"; falls back to the block's default state, null if unknown
    private static class_2680 parseState(String text) {
        try {
            return class_2259.method_41955(class_7923.field_41175.method_46771(), new StringReader(text), false).comp_622();
        } catch (Exception e) {
            // Fallback: drop the properties after '[' and look up the bare id, so
            // "minecraft:oak_stairs[bad=1]" loads as the default oak_stairs state.
            int bracket = text.indexOf('[');
            class_2960 id = class_2960.method_12829(bracket >= 0 ? text.substring(0, bracket) : text);
            if (id == null) return null;
            class_2248 block = class_7923.field_41175.method_10223(id);
            return block == class_2246.field_10124 ? null : block.method_9564();
        }
    }


    // Exports
    static final int DATA_VERSION = 3955; // Minecraft 1.21.1

    public static class MaterialEntry {
        public final class_2248 block;
        public final int count;

        MaterialEntry(class_2248 block, int count) {
            this.block = block;
            this.count = count;
        }

        /**
         * Example: count 130 gives 2 stacks with a remainder of 2.
         */
        public int getStacks() { return count / 64; }
        public int getRemainder() { return count % 64; }
    }

    /** Block counts of the canvas, most used first. */
    public static List<MaterialEntry> calculateBillOfMaterials(VoxelVolume volume) {
        // Counts are per block rather than per state, so oak stairs facing east and facing west
        // add to the same entry.
        Map<class_2248, Integer> counts = new LinkedHashMap<>();
        for (VoxelVolume.VoxelEntry v : volume.getAllVoxels()) {
            counts.merge(v.state.method_26204(), 1, Integer::sum);
        }
        List<MaterialEntry> list = new ArrayList<>();
        counts.forEach((block, count) -> list.add(new MaterialEntry(block, count)));
        // List.sort is stable, so blocks with equal counts keep the order in which they were first
        // found.
        list.sort((a, b) -> Integer.compare(b.count, a.count));
        return list;
    }

    /** Vanilla structure file (Structure Block / /place template); air cells are left out. */
    public static File exportToStructureNbt(String name, VoxelVolume volume) throws Exception {
        // An empty canvas is rejected with a translated message, and no file is created.
        if (volume.getVoxelCount() == 0) throw new IllegalStateException(class_1074.method_4662("architect.export.err_empty_canvas"));
        Map<class_2680, Integer> ids = new LinkedHashMap<>();
        class_2499 blocks = new class_2499();
        for (VoxelVolume.VoxelEntry v : volume.getAllVoxels()) {
            class_2487 entry = new class_2487();
            // Positions are canvas coordinates, stored as a list of three ints.
            entry.method_10566("pos", intList(v.x, v.y, v.z));
            // The same first-seen indexing as in saveProject, which keeps each state index matched
            // to its palette position.
            entry.method_10569("state", ids.computeIfAbsent(v.state, s -> ids.size()));
            blocks.add(entry);
        }
        class_2499 palette = new class_2499();
        for (class_2680 state : ids.keySet()) {
            palette.add(class_2512.method_10686(state)); // {Name, Properties}
        }

        class_2487 root = new class_2487();
        root.method_10566("size", intList(volume.getSizeX(), volume.getSizeY(), volume.getSizeZ()));
        root.method_10566("palette", palette);
        root.method_10566("blocks", blocks);
        // An empty entities list is written because the canvas holds only blocks.
        root.method_10566("entities", new class_2499());
        root.method_10569("DataVersion", DATA_VERSION);

        File file = exportFile(name, ".nbt");
        class_2507.method_30614(root, file.toPath());
        return file;
    }

    private static class_2499 intList(int... values) {
        class_2499 list = new class_2499();
        for (int v : values) list.add(class_2497.method_23247(v));
        return list;
    }

    /** <runDir>/blockfinder_architect/exports, shared by .nbt and .schem. */
    public static Path getExportsDir() {
        return architectDir("exports");
    }

    static File exportFile(String name, String extension) {
        String clean = sanitizeName(name);
        // A name that sanitizes to "" falls back to "architect_build", for example
        // architect_build.nbt.
        return getExportsDir().resolve((clean.isEmpty() ? "architect_build" : clean) + extension).toFile();
    }
}
