/*
 * Drives the architect feature end to end in a started game, through real key presses, clicks on
 * drawn labels and, where the mod polls GLFW directly, real X events sent with xdotool. Each test
 * begins with a new world from freshWorld and usually builds the same seven-block structure with
 * importStructure. It then checks the canvas, the projections kept by HologramManager, world
 * blocks, chat and HUD text, or the files written to the run directory. Later steps in a test
 * depend on what earlier steps leave focused, open or placed, so the order of steps inside each
 * test matters.
 */
package com.example.blockfinder.architect;

import static org.junit.jupiter.api.Assertions.*;

import com.example.blockfinder.StartedGame;
import com.example.blockfinder.architect.hologram.HologramManager;
import com.example.blockfinder.architect.hologram.HologramManager.HologramProject;
import com.example.blockfinder.architect.model.VoxelVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.*;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ArchitectWorldTest extends StartedGame {
    static final class_2680 STONE = class_2246.field_10340.method_9564(), PLANKS = class_2246.field_10161.method_9564();
    /**
     * Window id of the game window, found by the first hold call and reused for the rest of the
     * run.
     */
    static String win;

    @BeforeEach
    void freshWorld() { Main.setup(runDir); } // leaving the old world also drops its projections

    static class_3218 world() { return server().method_30002(); }

    static void set(int x, int y, int z, class_2680 s) { world().method_8652(new class_2338(x, y, z), s, 3); }

    static class_2680 at(int x, int y, int z) { return world().method_8320(new class_2338(x, y, z)); }

    /** A stone wall (0..2, 64..65, 3) and a plank at (0, 64, 2), imported around the player: canvas = world + (8, -64, 8). */
    static void importStructure() {
        // Six stone cells, x 0..2 by y 64..65 at z 3; with the plank below, the import should hold
        // 7 voxels.
        for (int x = 0; x < 3; x++) for (int y = 64; y < 66; y++) set(x, y, 3, STONE);
        set(0, 64, 2, PLANKS);
        // J opens the architect screen; the import dialog then takes its region from the player's
        // position.
        press(GLFW.GLFW_KEY_J);
        click("📥");
        click(tr("architect.export.from_player"));
        click(tr("architect.import.import_btn"));
    }

    /**
     * Clicks the n-th label (0-based) whose drawn text equals label exactly. It renders a frame
     * first so that DRAWN_TEXTS holds the current screen, and throws if fewer than n + 1 labels
     * match.
     */
    static void clickNth(String label, int n) {
        Main.renderFrame();
        List<class_332.DrawnText> hits = class_332.DRAWN_TEXTS.stream().filter(t -> t.text().equals(label)).toList();
        class_332.DrawnText t = hits.get(n);
        // Clicks at the horizontal centre of the text and 4 units below its top, inside the
        // label's line.
        clickAt(t.x() + t.width() / 2.0, t.y() + 4, 0);
    }

    /**
     * Runs an external command with stderr merged into stdout and returns the trimmed output; the
     * exit status is not checked.
     */
    static String x(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Output is read to the end before waitFor, so a child that fills the pipe cannot block on
        // writing while this thread waits for it to exit.
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return out;
    }

    /** Holds keys (or "mouse2") on the real window for one tick: the mod reads them straight from GLFW. */
    static void hold(String... keys) throws Exception {
        // Takes the first id that the window search prints.
        if (win == null) win = x("xdotool", "search", "--name", "Minecraft").split("\\s+")[0];
        xdo("down", keys);
        Main.tick();
        xdo("up", keys);
        Main.tick();
    }

    /**
     * Sends all keys as one xdotool call: focus the window, then one keydown or keyup per key. A
     * key such as "mouse2" becomes mousedown or mouseup with button "2", taken from what follows
     * the first five characters.
     */
    static void xdo(String dir, String... keys) throws Exception {
        List<String> cmd = new ArrayList<>(List.of("xdotool", "windowfocus", "--sync", win));
        for (String k : keys) cmd.addAll(k.startsWith("mouse") ? List.of("mouse" + dir, "--window", win, k.substring(5)) : List.of("key" + dir, "--window", win, k));
        cmd.addAll(List.of("sleep", "0.02")); // the X server has passed the events on
        x(cmd.toArray(String[]::new));
    }

    @Test
    void worldImportFillsTheCanvasAndUndoTakesItOut() throws Exception {
        importStructure();
        VoxelVolume v = architectCanvas();
        assertEquals(7, v.getVoxelCount());
        // World (2, 65, 3) plus (8, -64, 8) gives canvas (10, 1, 11).
        assertEquals(STONE, v.getBlock(10, 1, 11));
        assertEquals(PLANKS, v.getBlock(8, 0, 10));
        assertTrue(shows("7 blocks"));
        // a second import of only the top row replaces the canvas; Ctrl+Z brings the first one back
        click("📥");
        click(tr("architect.export.from_player"));
        // Raising the region one step leaves only the top row, which now lands at canvas y 0:
        // world (0, 65, 3) becomes (8, 0, 11).
        click("▲");
        click(tr("architect.import.import_btn"));
        assertEquals(3, v.getVoxelCount());
        assertEquals(STONE, v.getBlock(8, 0, 11));
        // Undo goes back one import at a time: first to the 7-voxel canvas, then to the empty one
        // from before any import.
        press(GLFW.GLFW_KEY_Z, GLFW.GLFW_MOD_CONTROL);
        assertEquals(7, v.getVoxelCount());
        assertEquals(PLANKS, v.getBlock(8, 0, 10));
        press(GLFW.GLFW_KEY_Z, GLFW.GLFW_MOD_CONTROL);
        assertEquals(0, v.getVoxelCount());
        // an empty region changes nothing
        click("📥");
        click(tr("architect.export.from_player"));
        // Three steps up, the region no longer reaches the wall, so it holds no blocks.
        for (int i = 0; i < 3; i++) click("▲");
        click(tr("architect.import.import_btn"));
        assertTrue(shows(tr("architect.import.err_empty_region")));
        assertEquals(0, v.getVoxelCount());
    }

    @Test
    void launchProjectionsAndManageTheList() throws Exception {
        importStructure();
        click("⚡");
        click(tr("architect.export.from_look")); // crosshair on the wall block (0, 65, 3): anchor on top of it
        // Each button switches the setting away from what its label names, so the translucent
        // button gives OPAQUE, rotation 0 gives 90 and bbox_on turns the box off, as the asserts
        // below check.
        click(tr("architect.export.btn_mode_translucent"));
        click(tr("architect.export.btn_rotation", 0));
        click(tr("architect.export.bbox_on"));
        click(tr("architect.export.launch_btn"));
        assertEquals(tr("architect.export.msg_new_proj", "Projection #1"), lastChat());
        HologramProject first = HologramManager.getFocusedProject();
        assertEquals(new class_2338(0, 66, 3), first.getAnchorPos());
        assertEquals(HologramManager.DisplayMode.OPAQUE, first.getDisplayMode());
        assertEquals(90, first.getRotationDeg());
        assertFalse(first.isShowBoundingBox());
        // A launch leaves the new projection focused and in transform mode.
        assertTrue(HologramManager.isTransformMode());
        assertEquals(7, first.getTotalBlockCount());
        // the list opens first; canvas -> projection starts another, its box choice stays its own
        for (int i = 2; i <= 3; i++) {
            click("⚡");
            click(tr("architect.export.canvas_to_proj"));
            click(tr("architect.export.from_player"));
            click(tr("architect.export.launch_btn"));
        }
        // The same list object is checked after the row removals below, so it is the live list
        // that HologramManager keeps.
        List<HologramProject> list = HologramManager.getActiveProjects();
        HologramProject second = list.get(1), third = list.get(2);
        assertEquals(new class_2338(0, 64, 0), second.getAnchorPos());
        assertEquals(HologramManager.DisplayMode.TRANSLUCENT, second.getDisplayMode());
        assertTrue(second.isShowBoundingBox());
        assertFalse(first.isShowBoundingBox());
        click("⚡");
        // With projections open, the ⚡ button shows the list; 0 of the 7 ghosts are built yet.
        assertTrue(shows("0% (0/7)"));
        clickNth(tr("architect.export.focus_btn"), 1); // the second row
        assertSame(second, HologramManager.getFocusedProject());
        // The third eye button belongs to the third row.
        clickNth("👁", 2);
        assertFalse(third.isVisible());
        clickNth("✕", 1); // row 1 (index 0 is the dialog's close button)
        // Closing the first row leaves focus on the project that already had it.
        assertEquals(List.of(second, third), list);
        assertSame(second, HologramManager.getFocusedProject());
        click(tr("architect.export.close_all_btn"));
        assertTrue(list.isEmpty());
        assertTrue(shows(tr("architect.export.all_proj_closed")));
    }

    @Test
    void hologramKeysInTheWorld() throws Exception {
        importStructure();
        click("⚡");
        click(tr("architect.export.launch_btn")); // anchor from the crosshair: (0, 66, 3)
        press(GLFW.GLFW_KEY_ESCAPE);
        HologramProject p = HologramManager.getFocusedProject();
        // K toggles the focused projection's visibility, and each toggle is reported in chat.
        press(GLFW.GLFW_KEY_K);
        assertFalse(p.isVisible());
        assertEquals(tr("architect.key.hologram_off"), lastChat());
        press(GLFW.GLFW_KEY_K);
        assertTrue(p.isVisible());
        // O switches the display mode; the launch used the default, so one press gives OPAQUE.
        press(GLFW.GLFW_KEY_O);
        assertEquals(HologramManager.DisplayMode.OPAQUE, p.getDisplayMode());
        // The launch turned transform mode on, so this first M turns it off and the Up below must
        // not move the anchor.
        press(GLFW.GLFW_KEY_M);
        hold("Up");
        assertEquals(new class_2338(0, 66, 3), p.getAnchorPos()); // transform mode is off
        press(GLFW.GLFW_KEY_M);
        hold("Up"); // the player faces south: forward is +z, right is -x
        hold("Right");
        hold("Page_Up");
        // (0, 66, 3) moved by Up (+z), Right (-x) and Page_Up (+y) gives (-1, 67, 4).
        assertEquals(new class_2338(-1, 67, 4), p.getAnchorPos());
        hold("r");
        assertEquals(90, p.getRotationDeg());
        assertEquals(tr("architect.hud.msg_facing", 90), lastChat());
        hold("n"); // onto the north face of the wall block under the crosshair
        assertEquals(new class_2338(0, 65, 2), p.getAnchorPos());
        // Return locks the projection where it is and leaves transform mode.
        hold("Return");
        assertFalse(HologramManager.isTransformMode());
        assertEquals(tr("architect.hud.msg_locked", "Projection #1", "0, 65, 2"), lastChat());
        // M turns transform mode back on so that BackSpace has something to close.
        press(GLFW.GLFW_KEY_M);
        hold("BackSpace");
        assertFalse(HologramManager.isTransformMode());
        assertEquals(tr("architect.hud.msg_closed"), lastChat());
        // Shift+PgUp/PgDn changes the focused projection
        press(GLFW.GLFW_KEY_J);
        click("⚡");
        click(tr("architect.export.canvas_to_proj"));
        click(tr("architect.export.launch_btn"));
        press(GLFW.GLFW_KEY_ESCAPE);
        // With two projections, Shift+PgDn moves focus from the new second one back to the first
        // and reports it as 1 of 2.
        hold("shift", "Page_Down");
        assertSame(p, HologramManager.getFocusedProject());
        assertEquals(tr("architect.hud.msg_focus", "Projection #1", 1, 2), lastChat());
        hold("shift", "Page_Up");
        // Focus moves to index 1, the second projection, which keeps its anchor from the
        // crosshair.
        assertEquals(1, HologramManager.getFocusedIndex());
        assertEquals(new class_2338(0, 66, 3), HologramManager.getAnchorPos()); // Shift+PgUp does not raise it
    }

    @Test
    void ghostPickingProgressWrongBlocksAndCompletion() throws Exception {
        Main.tick(100);
        Main.setup(runDir); // a world whose clock is behind the last one's
        importStructure();
        click("⚡");
        click(tr("architect.export.from_player"));
        click(tr("architect.export.launch_btn")); // ghosts: stone (8..10, 64..65, 11), plank (8, 64, 10)
        press(GLFW.GLFW_KEY_ESCAPE);
        server().player.method_5814(8.5, 64, 5.5); // walk up to it; the crosshair is on the stone ghost (8, 65, 11)
        Main.tick(6);
        // Six ticks let the HUD pick up the ghost under the crosshair, with 0 of that block in the
        // inventory.
        assertTrue(shows(tr("architect.hud.target", "Stone", 0)));
        // The first right-click on a ghost gives a stack of its block, which lands in slot 0.
        hold("mouse2");
        assertEquals(tr("architect.hud.msg_given", "Stone"), lastChat());
        class_1661 inv = server().player.method_31548();
        assertEquals(64, inv.method_5438(0).method_7947());
        // field_7545 is set to 4 so that the next pick visibly moves it back to slot 0, where the
        // stone now is.
        inv.field_7545 = 4;
        hold("mouse2");
        assertEquals(0, inv.field_7545);
        assertEquals(tr("architect.hud.msg_selected", "Stone"), lastChat());
        // placing blocks: right ones count, a wrong one is flagged
        set(8, 64, 10, PLANKS);
        set(8, 64, 11, STONE);
        set(9, 64, 11, class_2246.field_10566.method_9564());
        Main.tick(6);
        // Two correct cells of 7: 2 * 100 / 7 = 28.57, shown as 28.
        assertTrue(shows(tr("architect.hud.progress", 28, 2, 7)));
        assertTrue(shows(tr("architect.hud.wrong", 1)));
        // Wrong cells are looked up in canvas coordinates: world y 64 is canvas y 0.
        assertTrue(HologramManager.getFocusedProject().isVoxelWrong(9, 0, 11));
        for (int x = 8; x < 11; x++) for (int y = 64; y < 66; y++) set(x, y, 11, STONE);
        Main.tick(6);
        assertTrue(shows(tr("architect.hud.progress", 100, 7, 7)));
        assertTrue(shows(tr("architect.hud.complete")));
        assertEquals(tr("architect.hud.msg_congrats_chat", "Projection #1"), lastChat());
        // Completion is marked with particles in the client world as well as the chat message.
        assertTrue(mc.field_1687.effects.contains("particle minecraft:happy_villager"), mc.field_1687.effects.toString());
        assertNull(HologramManager.getTargetedGhostBlock()); // finished ghosts are not picked
    }

    @Test
    void buildNowAndConfirmedLivePreviewPlaceTheCanvas() throws Exception {
        set(2, 64, 2, class_2246.field_10563.method_9564()); // oak stairs facing north, canvas (10, 0, 10)
        importStructure();
        server().player.method_5814(0.5, 64, 30.5);
        click("⚡");
        click(tr("architect.export.btn_rotation", 0)); // 90° clockwise: canvas (x, y, z) -> (15 - z, y, x)
        click(tr("architect.export.tab_direct_build"));
        click(tr("architect.export.from_player"));
        click(tr("architect.export.btn_direct_build_now"));
        Main.tick();
        // Stone 6, plank 1 and stairs 1 make the 8 blocks placed.
        assertEquals(tr("architect.build.success_creative", 8), lastChat());
        // The player's cell (0, 64, 30) is the origin: stone (8, 0, 11) rotates to (4, 0, 8) and
        // lands at (4, 64, 38); the stairs (10, 0, 10) rotate to (5, 0, 10), and their facing
        // turns from north to east with them.
        assertEquals(STONE, at(4, 64, 38));
        assertEquals(STONE, at(4, 65, 40));
        assertEquals(PLANKS, at(5, 64, 38));
        assertEquals("minecraft:oak_stairs[facing=east,half=bottom,shape=straight,waterlogged=false]", class_2259.method_9685(at(5, 64, 40)));
        // live preview: nothing is placed until Enter
        server().player.method_5814(0.5, 64, 60.5);
        click("⚡");
        click(tr("architect.export.tab_direct_build"));
        click(tr("architect.export.from_player"));
        click(tr("architect.export.btn_live_preview"));
        press(GLFW.GLFW_KEY_ESCAPE);
        assertTrue(HologramManager.isBuildPending());
        // Up moves the pending build one cell toward +z, from an origin at z 60 to z 61; the world
        // is still untouched.
        hold("Up");
        assertTrue(at(8, 64, 71).method_26215());
        hold("Return");
        Main.tick();
        assertEquals(tr("architect.build.success_creative", 8), lastChat());
        // Unrotated this time: stone (8, 0, 11) plus (0, 64, 61) gives (8, 64, 72).
        assertEquals(STONE, at(8, 64, 72));
        assertEquals(PLANKS, at(8, 64, 71));
        assertFalse(HologramManager.isBuildPending());
        // Backspace cancels a preview without building
        press(GLFW.GLFW_KEY_J);
        click("⚡");
        click(tr("architect.export.tab_direct_build"));
        click(tr("architect.export.btn_live_preview"));
        press(GLFW.GLFW_KEY_ESCAPE);
        // BackSpace drops the pending preview; no blocks are placed, and the architect is left
        // inactive.
        hold("BackSpace");
        Main.tick();
        assertEquals(tr("architect.hud.msg_cancelled"), lastChat());
        assertFalse(HologramManager.isActive());
    }

    @Test
    void saveNbtAndSchemAndOpenTheFolder() throws Exception {
        importStructure();
        click("⚡");
        click(tr("architect.export.tab_nbt_export"));
        // Ctrl+A selects the whole file name field so that typing replaces it.
        press(GLFW.GLFW_KEY_A, GLFW.GLFW_MOD_CONTROL);
        type("tower");
        click(tr("architect.export.nbt_save_btn"));
        assertTrue(shows(String.format(tr("architect.export.nbt_exported"), "tower.nbt")));
        File dir = new File(runDir, "blockfinder_architect/exports");
        class_2487 nbt = class_2507.method_30613(new File(dir, "tower.nbt").toPath(), class_2505.method_53898());
        class_2499 size = nbt.method_10554("size", 3);
        // The structure file keeps the canvas's full 16-cell size, not the 3 x 2 x 2 bounds of its
        // blocks.
        assertEquals(List.of(16, 16, 16), List.of(size.method_10600(0), size.method_10600(1), size.method_10600(2)));
        class_2499 palette = nbt.method_10554("palette", 10), blocks = nbt.method_10554("blocks", 10);
        // Palette has stone and planks only; the blocks list holds only the 7 filled cells.
        assertEquals(2, palette.size());
        assertEquals(7, blocks.size());
        for (int i = 0; i < blocks.size(); i++) {
            class_2487 b = blocks.method_10602(i);
            class_2499 pos = b.method_10554("pos", 3);
            class_2680 expected = architectCanvas().getBlock(pos.method_10600(0), pos.method_10600(1), pos.method_10600(2));
            assertEquals(class_7923.field_41175.method_10221(expected.method_26204()).toString(),
                    palette.method_10602(b.method_10550("state")).method_10558("Name"));
        }
        click(tr("architect.export.schem_save_btn"));
        assertTrue(shows("tower.schem (.schem)"));
        class_2487 schem = class_2507.method_30613(new File(dir, "tower.schem").toPath(), class_2505.method_53898()).method_10562("Schematic");
        // In the Sponge schematic layout used here, Version 3 keeps the blocks under a nested
        // Blocks tag with Palette and Data.
        assertEquals(3, schem.method_10550("Version"));
        assertEquals(16, schem.method_10568("Width"));
        assertEquals(16, schem.method_10568("Height"));
        assertEquals(16, schem.method_10568("Length"));
        class_2487 pal = schem.method_10562("Blocks").method_10562("Palette");
        byte[] data = schem.method_10562("Blocks").method_10547("Data");
        assertEquals(4096, data.length); // one byte per cell: every id is below 128
        // Cells are indexed x + z * 16 + y * 256: stone (10, 1, 11) is 10 + 176 + 256 = 442.
        assertEquals(pal.method_10550("minecraft:stone"), data[10 + 11 * 16 + 1 * 256]);
        // Plank (8, 0, 10) is 8 + 160 = 168.
        assertEquals(pal.method_10550("minecraft:oak_planks"), data[8 + 10 * 16]);
        assertEquals(0, data[0]);
        // Air takes palette id 0 and fills every empty cell, so the palette has 3 entries.
        assertEquals(0, pal.method_10550("minecraft:air"));
        assertEquals(3, pal.method_10546());
        click(tr("architect.export.open_folder_btn"));
        // class_156.opened records the opened paths; the last one must be the exports folder.
        assertEquals(dir.getCanonicalFile(), class_156.opened.get(class_156.opened.size() - 1).getCanonicalFile());
    }

    @Test
    void billOfMaterialsCountsStacksAndTotals() {
        // 16 columns by 4 rows of extra stone: 64 more, so 6 + 64 = 70 stone.
        for (int x = -8; x < 8; x++) for (int y = 66; y < 70; y++) set(x, y, 3, STONE); // 64 more stone: 70 in all
        importStructure();
        click("⚡");
        click(tr("architect.export.tab_materials"));
        // Two kinds of block, 70 stone + 1 plank = 71 in all.
        assertTrue(shows(tr("architect.export.materials_total", 2, 71)));
        assertTrue(shows("Stone"));
        // 70 is one stack of 64 plus 6.
        assertTrue(shows("70x (1stk + 6)"));
        assertTrue(shows("Oak Planks"));
        assertTrue(shows("1x "));
    }
}
