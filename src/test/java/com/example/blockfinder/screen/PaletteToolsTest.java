/*
 * Checks the studio's tools beyond the editor: preset loading, theme and panel layout saved as
 * JSON under config, the wall preview, WorldEdit command export, the eyedropper, the HUD strip and
 * JEI lookups. fresh calls mc.method_1507(null), clears the active palette and puts the static
 * state of WorldEditExporter, WallSimulator, LayoutManager and HudPaletteOverlay back to known
 * values, including a fixed wall seed so that drawn walls repeat from run to run. Results are read
 * from the clipboard after a button click, from pixels of Main.renderFrame, or from text captured
 * in class_332.DRAWN_TEXTS.
 */
package com.example.blockfinder.screen;

import static org.junit.jupiter.api.Assertions.*;

import com.example.blockfinder.PaletteManager;
import com.example.blockfinder.StartedGame;
import com.example.blockfinder.WorldEditExporter;
import com.example.blockfinder.hud.HudPaletteOverlay;
import com.example.blockfinder.jei.BlockFinderJeiPlugin;
import com.example.blockfinder.simulator.WallSimulator;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import mezz.jei.library.JeiStandIn;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_332;
import net.minecraft.class_7923;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class PaletteToolsTest extends StartedGame {
    static final String CITY = "gui.blockfinder.preset.modern_city";
    /**
     * The raw pattern expected with namespaces off and percentages on: seven blocks at 14% each,
     * about 100 / 7.
     */
    static final String P = "14%white_concrete,14%light_gray_concrete,14%gray_concrete,14%black_concrete,14%smooth_quartz,14%quartz_block,14%glass";
    /**
     * The namespaced ids of the same preset, in palette order, joined by ", " as ids() and the
     * copy button produce them.
     */
    static final String CITY_IDS = "minecraft:white_concrete, minecraft:light_gray_concrete, minecraft:gray_concrete, minecraft:black_concrete, minecraft:smooth_quartz, minecraft:quartz_block, minecraft:glass";

    @BeforeEach
    void fresh() {
        mc.method_1507(null);
        PaletteManager.activePalette.clear();
        WorldEditExporter.blockWeights.clear();
        WorldEditExporter.includePercentages = true;
        WorldEditExporter.includeNamespace = false;
        WorldEditExporter.activeCommand = WorldEditExporter.CommandType.SET;
        WorldEditExporter.brushRadius = WorldEditExporter.brushHeight = 5;
        // A fixed seed makes the noise wall the same on every run; the shuffle button must still
        // change it.
        WallSimulator.seed = 1234567L;
        WallSimulator.currentMode = WallSimulator.WallPatternMode.NOISE;
        WallSimulator.currentViewType = WallSimulator.ViewType.DIORAMA_3D;
        WallSimulator.setDimensions(8, 8);
        LayoutManager.isDesignMode = false;
        LayoutManager.resetDefaults();
        HudPaletteOverlay.enabled = false;
    }

    static void loadPreset(String key) {
        click(tr("gui.blockfinder.tab.presets"));
        // Finds the preset title, then the nearest "load" label to its right within 4 pixels of
        // its row, and clicks near its middle; orElseThrow fails if none is found.
        class_332.DrawnText t = find(tr(key));
        class_332.DrawnText load = class_332.DRAWN_TEXTS.stream()
                .filter(d -> d.text().equals(tr("gui.blockfinder.load")) && Math.abs(d.y() - t.y()) < 4 && d.x() > t.x())
                .min(Comparator.comparing(class_332.DrawnText::x)).orElseThrow();
        clickAt(load.x() + load.width() / 2, load.y() + 4, 0);
    }

    static String ids() {
        return PaletteManager.activePalette.stream().map(b -> class_7923.field_41175.method_10221(b).toString()).collect(Collectors.joining(", "));
    }

    /**
     * The expected pixel colour of a block in the wall, HUD and eyedropper checks.
     */
    static int color(class_2248 b) { return b.method_26403().field_16011; }

    static List<Integer> paletteColors() {
        return PaletteManager.activePalette.stream().map(PaletteToolsTest::color).toList();
    }

    /** The 2D wall as drawn: the colour at the centre of each cell (WallPreviewModal's layout at 640x360). */
    static int[][] wall(int cols, int rows) {
        BufferedImage img = Main.renderFrame();
        // Cell size is min(336 / cols, 185 / rows) held between 3 and 28: for 8x8, min(42, 23) =
        // 23, so x0 = 140 + (360 - 184) / 2 = 228 and y0 = 89 + (185 - 184) / 2 = 89; for 48x8,
        // the cell is 7 pixels. The alpha byte is masked off each sample.
        int cell = Math.max(3, Math.min(28, Math.min(336 / cols, 185 / rows)));
        int x0 = 140 + (360 - cols * cell) / 2, y0 = 89 + (185 - rows * cell) / 2;
        int[][] g = new int[rows][cols];
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < cols; c++) g[r][c] = img.getRGB(x0 + c * cell + cell / 2, y0 + r * cell + cell / 2) & 0xFFFFFF;
        return g;
    }

    static long count(int[][] g, int color) {
        long n = 0;
        for (int[] row : g) for (int v : row) if (v == color) n++;
        return n;
    }

    static void assertAllPalette(int[][] g) {
        for (int[] row : g) for (int v : row) assertTrue(paletteColors().contains(v), Integer.toHexString(v));
    }

    /** The WE modal's top-left corner, from where its title is drawn. */
    static int[] we() {
        class_332.DrawnText t = find(tr("gui.blockfinder.we.title"));
        // The origin is 6 pixels left of the title and 3 pixels below its y.
        return new int[] {(int) t.x() - 6, (int) t.y() + 3};
    }

    /** Clicks a button of block row i of the WE modal at offset dx (◀ 26, - 41, + 119, ▶ 134). */
    static void row(int i, int dx) {
        int[] p = we();
        // Rows run in two columns 176 pixels apart and 16 pixels tall, starting 60 pixels below
        // the origin: row 1 is the right column of the first line and row 2 is the left column of
        // the second.
        clickAt(p[0] + 8 + (i % 2) * 176 + dx, p[1] + 60 + (i / 2) * 16 + 7, 0);
    }

    static List<String> rowLabels() {
        Main.renderFrame();
        List<String> out = new ArrayList<>();
        // Only weight labels such as "18x (%75)" match, in the order they were drawn.
        for (class_332.DrawnText t : class_332.DRAWN_TEXTS) if (t.text().matches("\\d+x \\(%\\d+\\)")) out.add(t.text());
        return out;
    }

    static String command(String key) {
        click(tr(key));
        return clipboard();
    }

    @Test
    void presetLoadReplacesTheActivePalette() {
        press(GLFW.GLFW_KEY_B);
        // Another preset is loaded first so that the city preset must replace the palette, not add
        // to it.
        loadPreset("gui.blockfinder.preset.desert_temple");
        loadPreset(CITY);
        assertEquals(CITY_IDS, ids());
        assertTrue(shows(tr("panel.blockfinder.suggestions")), "Load opens the Editor");
    }

    @Test
    void themeCyclesAndIsReadBackFromItsFile() throws Exception {
        press(GLFW.GLFW_KEY_B);
        click("\u2699");
        Path file = runDir.toPath().resolve("config/blockfinder_theme.json");
        String[] names = {"obsidian", "botanist", "violet", "blueprint"};
        String[] saved = {"OBSIDIAN_DARK", "BOTANIST_EMERALD", "NETHERITE_VIOLET", "BLUEPRINT"};
        String shown = tr("gui.blockfinder.theme.blueprint");
        // Starting from blueprint, each click moves to the next theme and writes its constant name
        // to the theme file.
        for (int i = 0; i < 4; i++) {
            click(tr("gui.blockfinder.settings.theme", shown));
            shown = tr("gui.blockfinder.theme." + names[i]);
            assertTrue(shows(tr("gui.blockfinder.settings.theme", shown)), shown);
            assertTrue(Files.readString(file).contains("\"" + saved[i] + "\""), Files.readString(file));
        }
        // The file is rewritten and the studio reopened, so the theme shown must come from the
        // file.
        Files.writeString(file, "{\"currentTheme\": \"BOTANIST_EMERALD\"}");
        press(GLFW.GLFW_KEY_ESCAPE);
        press(GLFW.GLFW_KEY_ESCAPE);
        press(GLFW.GLFW_KEY_B);
        click("\u2699");
        assertTrue(shows(tr("gui.blockfinder.settings.theme", tr("gui.blockfinder.theme.botanist"))));
        // Closing and reopening the settings with an unknown name in the file must leave botanist
        // in place.
        Files.writeString(file, "{\"currentTheme\": \"NO_SUCH_THEME\"}");
        click("\u2716");
        click("\u2699");
        assertTrue(shows(tr("gui.blockfinder.settings.theme", tr("gui.blockfinder.theme.botanist"))), "an unknown name keeps the theme");
    }

    @Test
    void designModeDragsResizesRemembersAndResetsPanels() throws Exception {
        press(GLFW.GLFW_KEY_B);
        click(tr("gui.blockfinder.tab.presets"));
        click("\u2699");
        click(tr("gui.blockfinder.settings.design.off"));
        class_332.DrawnText p2 = find(tr("gui.blockfinder.design.p2"));
        assertEquals(141, (int) p2.x(), "design mode switches to the Editor, Target panel at its default place");
        // The Target panel is dragged by (40, 100), moving its label from x 141 to 181.
        Main.mousePress(p2.x() + 2, p2.y() + 3, 0);
        Main.mouseMove(p2.x() + 42, p2.y() + 103);
        Main.mouseRelease(p2.x() + 42, p2.y() + 103, 0);
        Main.mousePress(125, 297, 0); // Search panel's resize handle (6+125, 28+274)
        Main.mouseMove(200, 200);
        Main.mouseRelease(200, 200, 0);
        Main.tick();
        assertEquals(181, (int) find(tr("gui.blockfinder.design.p2")).x());
        assertEquals(180, widget(tr("gui.blockfinder.target.block")).method_46426(), "the panel's widgets move with it");
        Path file = runDir.toPath().resolve("config/blockfinder_layout.json");
        String saved = Files.readString(file);
        // The saved panel x is 176, 5 left of its label; the Target button sits at 180, 4 inside
        // the panel.
        assertTrue(saved.replaceAll("\\s", "").contains("\"panel2\":{\"x\":176,\"y\":128,\"w\":102,\"h\":88}"), saved);
        // The Search panel's resize to (200, 200) gives w = 200 - 6 = 194 and h = 200 - 28 = 172.
        assertTrue(saved.replaceAll("\\s", "").contains("\"panel1\":{\"x\":6,\"y\":28,\"w\":194,\"h\":172}"), saved);

        click("\u2699");
        click(tr("gui.blockfinder.settings.reset"));
        assertEquals(141, (int) find(tr("gui.blockfinder.design.p2")).x());
        // Resetting puts the Target panel back at 141 and removes every panel entry from the
        // layout file.
        assertFalse(Files.readString(file).contains("panel"), Files.readString(file));

        Files.writeString(file, saved); // as left by an earlier session
        press(GLFW.GLFW_KEY_ESCAPE);
        press(GLFW.GLFW_KEY_ESCAPE);
        press(GLFW.GLFW_KEY_B);
        // Reopening the studio reads the layout file again.
        assertEquals(181, (int) find(tr("gui.blockfinder.design.p2")).x());
        click(tr("gui.blockfinder.settings.done"));
        assertFalse(shows(tr("gui.blockfinder.design.p2")));
        assertEquals(180, widget(tr("gui.blockfinder.target.block")).method_46426());
    }

    @Test
    void wallPreviewShowsThePaletteWithModesSizesShuffleAndCopy() {
        press(GLFW.GLFW_KEY_B);
        loadPreset(CITY);
        click(tr("gui.blockfinder.wall_preview"));
        // The preview opens in 3D; the view button switches it to 2D, the only view wall() can
        // sample.
        assertTrue(shows(tr("gui.blockfinder.wall.title.3d")));
        click(tr("gui.blockfinder.wall.view.3d"));
        assertTrue(shows(tr("gui.blockfinder.wall.title.2d")));
        int[][] before = wall(8, 8);
        assertAllPalette(before);
        assertTrue(paletteColors().stream().filter(c -> count(before, c) > 0).count() >= 3, "a mix of the palette");
        click(tr("gui.blockfinder.wall.shuffle"));
        assertFalse(java.util.Arrays.deepEquals(before, wall(8, 8)), "shuffle gives another wall");

        String mode = tr("gui.blockfinder.wall.mode.noise");
        // Modes cycle noise, gradient, random and back to noise; sizes cycle 8x8, 16x16, 15x32,
        // 24x12 and back to 8x8.
        for (String next : new String[] {"gradient", "random", "noise"}) {
            click(mode);
            mode = tr("gui.blockfinder.wall.mode." + next);
            assertTrue(shows(mode), mode);
        }
        String size = "8x8";
        for (String next : new String[] {"16x16", "15x32", "24x12", "8x8"}) {
            click(size);
            size = next;
            assertTrue(shows(size), size);
            if (size.equals("16x16")) assertAllPalette(wall(16, 16));
        }
        click(tr("gui.blockfinder.copy"));
        assertEquals(CITY_IDS, clipboard());
        click(tr("gui.blockfinder.copy_we"));
        assertTrue(shows(tr("gui.blockfinder.we.title")));
    }

    @Test
    void wallFollowsWeightsBrightnessAndSizeLimits() {
        press(GLFW.GLFW_KEY_B);
        loadPreset(CITY);
        click(tr("gui.blockfinder.wall_preview"));
        click(tr("gui.blockfinder.wall.view.3d"));
        click(tr("gui.blockfinder.wall.mode.noise"));
        click(tr("gui.blockfinder.wall.mode.gradient"));
        int white = color(class_2246.field_10107);
        // With equal weights, a seventh of the 64 cells is about 9, well under 24.
        assertTrue(count(wall(8, 8), white) < 24, "equal weights: about a seventh");
        click(tr("gui.blockfinder.copy_we"));
        click(tr("gui.blockfinder.we.preset_dominant"));
        click("\u2716");
        click(tr("gui.blockfinder.wall_preview"));
        // The dominant preset gives the first block 75%, about 48 of 64 cells, so at least 32 are
        // expected.
        assertTrue(count(wall(8, 8), white) >= 32, "dominant first block: about three quarters");

        click(tr("gui.blockfinder.wall.mode.random")); // -> noise
        click(tr("gui.blockfinder.wall.mode.noise")); // -> gradient
        int[][] g = wall(8, 8);
        assertTrue(brightness(g[0]) > brightness(g[7]), "light at the top, dark at the bottom");

        class_332.DrawnText w = find("W:");
        // Focuses the width field; after the 8 is deleted, 99 is typed, yet the wall is then read
        // as 48 columns wide.
        clickAt(w.x() + 26, w.y() + 2, 0);
        press(GLFW.GLFW_KEY_END);
        press(GLFW.GLFW_KEY_BACKSPACE);
        type("99");
        assertAllPalette(wall(48, 8));

        // every block, fluids without a colour among them: the gradient still sorts and draws
        class_7923.field_41175.forEach(b -> { if (b != class_2246.field_10124 && !PaletteManager.activePalette.contains(b)) PaletteManager.activePalette.add(b); });
        g = wall(48, 8);
        assertTrue(brightness(g[0]) > brightness(g[7]), "light at the top, dark at the bottom");
    }

    static double brightness(int[] row) {
        double s = 0;
        // The row's mean of each pixel's largest channel, from 0 to 255.
        for (int v : row) s += Math.max(v >> 16 & 255, Math.max(v >> 8 & 255, v & 255));
        return s / row.length;
    }

    @Test
    void worldEditButtonsCopyEachCommandAndRunInWorldSendsIt() {
        press(GLFW.GLFW_KEY_B);
        loadPreset(CITY);
        click(tr("gui.blockfinder.copy_we"));
        String[][] page1 = {{"set", "//set "}, {"replace", "//replace "}, {"walls", "//walls "}, {"outline", "//outline "}, {"overlay", "//overlay "}, {"line", "//line "}};
        // Page one commands are the command name followed by the raw pattern P.
        for (String[] c : page1) assertEquals(c[1] + P, command("gui.blockfinder.we." + c[0]));
        click("\u25b6");
        String[][] page2 = {{"brush_sphere", "//brush sphere ", " 5"}, {"brush_cyl", "//brush cylinder ", " 5 5"}, {"cyl", "//cyl ", " 5 5"},
                {"hcyl", "//hcyl ", " 5 5"}, {"sphere", "//sphere ", " 5"}, {"hsphere", "//hsphere ", " 5"}};
        for (String[] c : page2) assertEquals(c[1] + P + c[2], command("gui.blockfinder.we." + c[0]));
        int[] p = we();
        clickAt(p[0] + 178, p[1] + 120, 0); // radius +
        clickAt(p[0] + 196, p[1] + 120, 0); // height -
        // Radius + and height - change the default 5 5 to 6 4.
        assertEquals("//cyl " + P + " 6 4", command("gui.blockfinder.we.cyl"));
        // Ten radius steps down from 6 stop at 1, and fifty height steps up from 4 stop at 50, as
        // the r:1 and h:50 labels show.
        for (int i = 0; i < 10; i++) clickAt(p[0] + 142, p[1] + 120, 0);
        for (int i = 0; i < 50; i++) clickAt(p[0] + 232, p[1] + 120, 0);
        assertTrue(shows("r:1") && shows("h:50"));
        assertEquals(P, command("gui.blockfinder.we.raw_btn"));
        click(tr("gui.blockfinder.we.toggle_namespace_off"));
        click(tr("gui.blockfinder.we.toggle_percent_on"));
        // The namespace toggle adds "minecraft:" and the percent toggle removes the percentages,
        // leaving bare ids joined by commas without spaces.
        assertEquals("//hcyl " + CITY_IDS.replace(", ", ",") + " 1 50", command("gui.blockfinder.we.hcyl"));
        click(tr("gui.blockfinder.we.execute"));
        // The server records the executed command with one leading slash, where the copied text
        // has two.
        assertEquals("/hcyl " + CITY_IDS.replace(", ", ",") + " 1 50", server().executedCommands.get(server().executedCommands.size() - 1));
    }

    @Test
    void worldEditWeightsPresetsRowsAndFluids() {
        press(GLFW.GLFW_KEY_B);
        loadPreset(CITY);
        click(tr("gui.blockfinder.copy_we"));
        click(tr("gui.blockfinder.we.preset_dominant"));
        // 18 parts of 24 give 75%, and each 1 part of 24 gives about 4%.
        assertEquals(List.of("18x (%75)", "1x (%4)", "1x (%4)", "1x (%4)", "1x (%4)", "1x (%4)"), rowLabels());
        click(tr("gui.blockfinder.we.preset_cascading"));
        assertTrue(command("gui.blockfinder.we.set").startsWith("//set 25%white_concrete,21%light_gray_concrete,18%gray_concrete,"), clipboard());
        click(tr("gui.blockfinder.we.preset_random"));
        assertTrue(rowLabels().stream().allMatch(s -> s.matches("[1-5]x .*")), rowLabels().toString());
        click(tr("gui.blockfinder.we.preset_equal"));
        row(1, 119); // + on light gray concrete
        // One + on an equal palette makes 2 parts of 8, which is 25%.
        assertEquals("2x (%25)", rowLabels().get(1));
        row(0, 134); // ▶ moves white concrete after light gray
        assertTrue(ids().startsWith("minecraft:light_gray_concrete, minecraft:white_concrete"), ids());
        // After the swap, white concrete is row 1, still at weight 1, so "-" removes it from the
        // palette.
        row(1, 41); // - at weight 1 removes white concrete
        assertFalse(ids().contains("white_concrete"), ids());
        click(tr("gui.blockfinder.we.add_air"));
        click(tr("gui.blockfinder.we.add_lava"));
        // Light gray at 2 parts of 9 gives 22%; the five remaining blocks plus air and lava get 1
        // part each, 11%.
        assertEquals("//set 22%light_gray_concrete,11%gray_concrete,11%black_concrete,11%smooth_quartz,11%quartz_block,11%glass,11%air,11%lava",
                command("gui.blockfinder.we.set"));
    }

    @Test
    void eyedropperOpensTheStudioWithTheLookedAtBlock() {
        // Places a gold block at (0, 65, 3); with the first rotation nothing is hit, and after
        // method_36457(0f) the eyedropper picks the gold block.
        server().method_30002().method_8501(new class_2338(0, 65, 3), class_2246.field_10205.method_9564());
        mc.field_1724.method_36456(0f);
        mc.field_1724.method_36457(-60f);
        Main.tick();
        int said = chat().size();
        press(GLFW.GLFW_KEY_I);
        assertNull(mc.field_1755, "nothing under the crosshair: nothing happens");
        assertEquals(said, chat().size());
        mc.field_1724.method_36457(0f);
        Main.tick();
        press(GLFW.GLFW_KEY_I);
        assertInstanceOf(com.example.blockfinder.screen.BlockFinderScreen.class, mc.field_1755);
        assertEquals(tr("gui.blockfinder.eyedropper_picked", tr("block.minecraft.gold_block")), lastChat());
        // (224, 60) lies in the target cell of the reopened studio.
        assertEquals(color(class_2246.field_10205), Main.renderFrame().getRGB(224, 60) & 0xFFFFFF, "the target cell shows the gold block");
    }

    @Test
    void hudKeyTogglesThePaletteStrip() {
        press(GLFW.GLFW_KEY_B);
        loadPreset(CITY);
        press(GLFW.GLFW_KEY_ESCAPE);
        mc.field_1724.method_36457(0f);
        press(GLFW.GLFW_KEY_H);
        assertEquals(tr("gui.blockfinder.hud_enabled"), lastChat());
        BufferedImage img = Main.renderFrame();
        List<Integer> colors = paletteColors();
        // The HUD draws one icon per palette block, 18 pixels apart from x 265, sampled at y 12.
        for (int i = 0; i < colors.size(); i++) assertEquals((int) colors.get(i), img.getRGB(265 + 18 * i, 12) & 0xFFFFFF, "icon " + i);
        press(GLFW.GLFW_KEY_H);
        assertEquals(tr("gui.blockfinder.hud_disabled"), lastChat());
        assertNotEquals((int) colors.get(0), Main.renderFrame().getRGB(265, 12) & 0xFFFFFF);
    }

    @Test
    void jeiRecipesAndUsagesOfTheHoveredBlock() {
        press(GLFW.GLFW_KEY_B);
        loadPreset(CITY);
        JeiStandIn.shown.clear();
        Main.mouseMove(88, 342); // first block of the active palette strip
        Main.renderFrame();
        press(GLFW.GLFW_KEY_R);
        press(GLFW.GLFW_KEY_U);
        clickAt(88, 342, 2);
        // R asks for recipes, U for usages and a middle click for recipes again, recorded in that
        // order.
        assertEquals(List.of("recipe:minecraft:white_concrete", "usage:minecraft:white_concrete", "recipe:minecraft:white_concrete"), JeiStandIn.shown);

        // With the runtime gone, a middle click posts the missing message and adds nothing to the
        // recorded list.
        new BlockFinderJeiPlugin().onRuntimeUnavailable();
        try {
            clickAt(88, 342, 2);
            assertEquals(tr("gui.blockfinder.jei_missing"), lastChat());
            assertEquals(3, JeiStandIn.shown.size());
        } finally {
            // The plugin is loaded again even when an assertion fails, so later tests still have a
            // runtime.
            JeiStandIn.loadPlugins(List.of(new BlockFinderJeiPlugin()));
        }
    }
}
