/*
 * Writes a VoxelVolume as a Sponge v3 schematic. It walks every cell and gives each distinct
 * block-state string a palette id, packing the ids as varints into one byte buffer. The palette
 * and data go under Blocks inside a Schematic tag, next to the version, the dimensions and a zero
 * offset. The result is written to the file that ArchitectProjectManager.exportFile picks. A
 * volume with no voxels is refused before any palette or file exists.
 */
package com.example.blockfinder.architect.storage;

import com.example.blockfinder.architect.model.VoxelVolume;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1074;
import net.minecraft.class_2259;
import net.minecraft.class_2487;
import net.minecraft.class_2507;

/**
 * Sponge Schematic v3 (.schem) writer, as WorldEdit 7.3+ / FAWE read it.
 */
public final class SchematicIO {

    private SchematicIO() {
    }

    public static File exportSpongeSchematic(String name, VoxelVolume volume) throws Exception {
        // The error text comes from method_4662 for the export key, and no file is created in this
        // case.
        if (volume.getVoxelCount() == 0) throw new IllegalStateException(class_1074.method_4662("architect.export.err_empty_canvas"));
        int w = volume.getSizeX();
        int h = volume.getSizeY();
        int l = volume.getSizeZ();

        // Palette: state string -> id (air first, empty cells are air)
        Map<String, Integer> palette = new LinkedHashMap<>();
        palette.put("minecraft:air", 0);
        // The starting capacity is one byte per cell, which is exact while every id stays below
        // 128; larger ids take more bytes and the buffer grows.
        ByteArrayOutputStream data = new ByteArrayOutputStream(w * h * l);
        // Nesting y outside z outside x makes the id sequence follow the index formula. With Width
        // 4 and Length 3, cell (1, 2, 0) is the 25th id. Reordering the loops would scramble the
        // volume on load.
        for (int y = 0; y < h; y++) {
            for (int z = 0; z < l; z++) {
                for (int x = 0; x < w; x++) { // index = x + z * Width + y * Width * Length
                    String state = class_2259.method_9685(volume.getBlock(x, y, z));
                    Integer id = palette.get(state);
                    if (id == null) {
                        // The map keeps insertion order and a new id equals the current size, so
                        // ids run from 0 to n-1 with no gaps; the first new state after air gets
                        // 1.
                        id = palette.size();
                        palette.put(state, id);
                    }
                    writeVarInt(data, id);
                }
            }
        }

        class_2487 paletteTag = new class_2487();
        for (Map.Entry<String, Integer> e : palette.entrySet()) {
            paletteTag.method_10569(e.getKey(), e.getValue());
        }
        class_2487 blocks = new class_2487();
        blocks.method_10566("Palette", paletteTag);
        blocks.method_10570("Data", data.toByteArray());

        class_2487 schematic = new class_2487();
        schematic.method_10569("Version", 3);
        schematic.method_10569("DataVersion", ArchitectProjectManager.DATA_VERSION);
        // The short cast keeps only the low 16 bits, so a size above 32767 comes out negative.
        schematic.method_10575("Width", (short) w);
        schematic.method_10575("Height", (short) h);
        schematic.method_10575("Length", (short) l);
        schematic.method_10539("Offset", new int[]{0, 0, 0});
        schematic.method_10566("Blocks", blocks);

        class_2487 root = new class_2487();
        root.method_10566("Schematic", schematic);

        File file = ArchitectProjectManager.exportFile(name, ".schem");
        class_2507.method_30614(root, file.toPath());
        return file;
    }

    /**
     * Stores 7 bits per byte, low group first, and sets the high bit while more follow. For
     * example, 300 becomes 0xAC then 0x02. The unsigned shift ends any input within five bytes.
     */
    private static void writeVarInt(ByteArrayOutputStream out, int value) {
        while ((value & ~0x7F) != 0) {
            out.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write(value);
    }
}
