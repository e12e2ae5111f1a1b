/*
 * Drives the block-finder studio end to end with simulated key presses, clicks, drags and rendered
 * frames, then reads back what was drawn to check search, colour targets, harmonies, the active
 * and saved palettes, gradients and filters. Before each test, openStudio closes any open screen,
 * resets the shared static state in PaletteManager and BlockFilter, and opens the studio with B.
 * The grid readers turn screen positions into block names by hovering each 18-pixel cell and
 * reading the tooltip text captured in class_332.DRAWN_TEXTS, so every read depends on a frame
 * being rendered after the mouse moves.
 */
package com.example.blockfinder.screen;

import static org.junit.jupiter.api.Assertions.*;

import com.example.blockfinder.BlockFilter;
import com.example.blockfinder.PaletteManager;
import com.example.blockfinder.StartedGame;

import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2248;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_7923;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

public class PaletteStudioTest extends StartedGame {

    @BeforeEach
    void openStudio() {
        // Escape is pressed until mc.field_1755 is null, at most three times, so a screen or modal
        // left open by an earlier test is closed without risking an endless loop.
        for (int i = 0; i < 3 && mc.field_1755 != null; i++) press(GLFW.GLFW_KEY_ESCAPE);
        // Palette, blacklist and category filters are static and outlive each test, so they are
        // reset before the screen is built and reads an unfiltered block list.
        PaletteManager.activePalette.clear();
        PaletteManager.clearBlacklist();
        BlockFilter.selectAllMods();
        BlockFilter.includedCategories.clear();
        BlockFilter.excludedCategories.clear();
        press(GLFW.GLFW_KEY_B);
        assertInstanceOf(BlockFinderScreen.class, mc.field_1755);
    }

    // The name in the tooltip shown while hovering (x, y), or null when nothing is hovered there
    public static String nameAt(int x, int y) {
        Main.mouseMove(x, y);
        Main.renderFrame();
        // The tooltip is expected exactly 12 pixels above the cursor, so the first drawn text on
        // that row is taken as the hovered name.
        for (class_332.DrawnText t : class_332.DRAWN_TEXTS) if (t.y() == y - 12) return t.text();
        return null;
    }

    /**
     * Index i maps to column i % cols and row i / cols of 18-pixel cells, hovered 8 pixels in;
     * with cols 6, index 7 is hovered at (x0 + 26, y0 + 26). Reading stops at max or at the first
     * cell with no tooltip, so a gap ends the list.
     */
    public static List<String> cells(int x0, int y0, int cols, int max) {
        List<String> out = new ArrayList<>();
        for (String n; out.size() < max && (n = nameAt(x0 + out.size() % cols * 18 + 8, y0 + out.size() / cols * 18 + 8)) != null; ) out.add(n);
        return out;
    }

    /**
     * Six columns from (10, 64); 78 names is 13 full rows, the size the empty-query test expects.
     */
    static List<String> searchGrid() { return cells(10, 64, 6, 78); }

    public static List<String> suggestions() { return cells(248, 48, 21, 60); }

    /**
     * A single row of 28 cells, the same count as a palette page in the paging test.
     */
    public static List<String> strip() { return cells(80, 334, 28, 28); }

    /**
     * Uses the same cell mapping as cells; tests pass 0 for a left click and 1 for a right click.
     */
    static void clickCell(int x0, int y0, int cols, int i, int button) { clickAt(x0 + i % cols * 18 + 8, y0 + i / cols * 18 + 8, button); }

    /**
     * The field is cleared before typing, so each call replaces the query rather than appending to
     * it, and search("") leaves it empty.
     */
    static void search(String text) {
        clickAt(50, 48, 0);
        selectAll();
        press(GLFW.GLFW_KEY_BACKSPACE);
        type(text);
    }

    static void selectAll() {
        // The control key is held down as well as being passed as the modifier flag of the A
        // press.
        Main.keyPress(GLFW.GLFW_KEY_LEFT_CONTROL, 0, 0);
        press(GLFW.GLFW_KEY_A, GLFW.GLFW_MOD_CONTROL);
        Main.keyRelease(GLFW.GLFW_KEY_LEFT_CONTROL, 0, 0);
    }

    /**
     * Tests use a shift-click to blacklist a block.
     */
    static void shiftClickAt(int x, int y) {
        Main.keyPress(GLFW.GLFW_KEY_LEFT_SHIFT, 0, 0);
        clickAt(x, y, 0);
        Main.keyRelease(GLFW.GLFW_KEY_LEFT_SHIFT, 0, 0);
    }

    static void pressButton(String label) {
        class_339 w = widget(label);
        clickAt(w.method_46426() + w.method_25368() / 2.0, w.method_46427() + w.method_25364() / 2.0, 0);
    }

    /**
     * The current harmony's button is clicked first, then the entry for the new one; the last
     * lookup finds the widget under the new label and drops the result.
     */
    static void harmony(String from, String to) {
        pressButton(tr("gui.blockfinder.harmony." + from));
        click(tr("gui.blockfinder.harmony." + to));
        widget(tr("gui.blockfinder.harmony." + to));
    }

    /**
     * orElseThrow fails when no text field starting with "#" is a child, which is the case while a
     * block, not a colour, is the target.
     */
    static String hex() { return ((net.minecraft.class_342) mc.field_1755.method_25396().stream().filter(e -> e instanceof net.minecraft.class_342 f && f.method_1882().startsWith("#")).findFirst().orElseThrow()).method_1882(); }

    /**
     * A single drag event carries the slider straight from fromX to toX on the same row.
     */
    static void drag(int y, int fromX, int toX) {
        Main.mousePress(fromX, y, 0);
        Main.mouseDrag(toX, y, 0);
        Main.mouseRelease(toX, y, 0);
    }

    @Test
    void keyOpensStudioAndTabsHelpAndBackSwitchViews() {
        assertTrue(shows(tr("panel.blockfinder.suggestions")));
        // Each pair is a tab key and the panel header key it shows; the gradient tab shows the
        // waypoints panel and the editor shows suggestions.
        String[][] tabs = {{"gradient", "waypoints"}, {"filters", "filters"}, {"saved", "saved"}, {"editor", "suggestions"}};
        for (String[] t : tabs) {
            click(tr("gui.blockfinder.tab." + t[0]));
            assertTrue(shows(tr("panel.blockfinder." + t[1])), t[0]);
        }
        click("?");
        assertTrue(shows(tr("gui.blockfinder.help.controls")));
        assertFalse(shows(tr("panel.blockfinder.suggestions")));
        click(tr("gui.blockfinder.help.back"));
        assertTrue(shows(tr("panel.blockfinder.suggestions")));
        assertFalse(shows(tr("gui.blockfinder.help.controls")));
    }

    @Test
    void searchListsBlocksWhoseNameOrIdContainsTheText() {
        search("planks");
        // The expected list follows registry order and matches on the registry path only, while
        // "Dark Oak" below can only match display names, so both sides of the search are covered.
        List<String> expected = new ArrayList<>();
        for (class_2248 b : class_7923.field_41175) {
            if (class_7923.field_41175.method_10221(b).method_12832().contains("planks")) expected.add(b.method_9518().getString());
        }
        // Pinning the count at 11 keeps the grid comparison from passing against an empty list.
        assertEquals(11, expected.size());
        assertEquals(expected, searchGrid());
        search("Dark Oak");
        assertEquals(List.of("Dark Oak Planks", "Dark Oak Log"), searchGrid());
        click(tr("gui.blockfinder.target.block")); // the screen is rebuilt: the query and its results stay
        assertEquals(List.of("Dark Oak Planks", "Dark Oak Log"), searchGrid());
        search("zzz");
        assertEquals(List.of(), searchGrid());
        search("");
        assertEquals(78, searchGrid().size()); // a full grid
    }

    @Test
    void rightClickTargetsABlockAndEachHarmonyListsClosestColours() {
        search("light blue wool");
        // A right click (button 1) on the first result makes Light Blue Wool the target.
        clickCell(10, 64, 6, 0, 1);
        List<String> similar = suggestions();
        assertEquals(36, similar.size());
        assertEquals("Light Blue Wool", similar.get(0));
        assertTrue(similar.containsAll(List.of("Light Blue Concrete", "Blue Wool", "Cyan Wool")));
        assertFalse(similar.contains("Orange Wool"));
        // {harmony, a block its colours bring in, one they must not}
        String[][] cases = {{"complementary", "Orange Wool", "Lime Wool"}, {"triadic", "Magenta Wool", "Orange Wool"},
                {"split_comp", "Yellow Wool", "Orange Wool"}, {"analogous", "Lime Wool", "Red Wool"},
                {"mono", "White Wool", "Red Wool"}, {"similar", "Purple Wool", "Orange Wool"}};
        // Harmonies are switched in a chain, each from the one chosen before, ending back at
        // similar.
        String cur = "similar";
        for (String[] c : cases) {
            harmony(cur, c[0]);
            cur = c[0];
            List<String> s = suggestions();
            assertEquals(36, s.size(), c[0]);
            // Only the tail of the list may change with the harmony: the first 12 suggestions (18
            // for complementary) must match those of similar.
            assertEquals(similar.subList(0, c[0].equals("complementary") ? 18 : 12), s.subList(0, c[0].equals("complementary") ? 18 : 12), c[0]);
            assertTrue(s.contains(c[1]), c[0] + " " + s);
            assertFalse(s.contains(c[2]), c[0] + " " + s);
        }
        // Returning to similar must give back exactly the first list.
        assertEquals(similar, suggestions());
        press(GLFW.GLFW_KEY_ESCAPE); // a fresh screen starts again from oak planks
        press(GLFW.GLFW_KEY_B);
        assertEquals("Oak Planks", suggestions().get(0));
    }

    @Test
    void colourTargetFollowsHexCodeAndHueSaturationBrightnessSliders() {
        click(tr("gui.blockfinder.target.block"));
        assertTrue(shows(tr("gui.blockfinder.target.color")));
        // A new colour target starts at pure red.
        assertEquals("#FF0000", hex());
        // Focuses the hex field before its text is replaced.
        clickAt(160, 68, 0);
        selectAll();
        type("#3AAFD9");
        List<String> blue = suggestions();
        assertEquals("Light Blue Wool", blue.get(0));
        type("zz"); // not a colour: the suggestions stay
        assertEquals(blue, suggestions());
        clickAt(226, 60, 0); // the swatch opens the picker
        assertTrue(shows(tr("gui.blockfinder.brightness")));
        drag(95, 190, 135); // hue to 0 (red)
        assertEquals("#D93A3A", hex());
        drag(141, 200, 135); // brightness to 0
        assertEquals("#000000", hex());
        // Brightness is brought back to full first, since at brightness 0 any saturation stays
        // #000000; saturation 0 at full brightness then gives #FFFFFF.
        drag(141, 135, 230);
        drag(118, 200, 135); // saturation to 0
        assertEquals("#FFFFFF", hex());
        clickAt(400, 200, 0); // a click outside closes the picker
        assertFalse(shows(tr("gui.blockfinder.brightness")));
        assertEquals("White Stained Glass", suggestions().get(0));
        clickCell(248, 48, 21, 1, 1); // right-click: back to a block target
        assertTrue(shows(tr("gui.blockfinder.target.block")));
        // In block mode no text field starting with "#" remains among the children.
        assertEquals(List.of(), mc.field_1755.method_25396().stream().filter(e -> e instanceof net.minecraft.class_342 f && f.method_1882().startsWith("#")).toList());
        assertNotEquals("White Stained Glass", suggestions().get(0));
    }

    @Test
    void activePaletteAddsPagesSavesClearsAndCopies() throws Exception {
        // The clipboard is seeded with a known value so that copying an empty palette can be seen
        // to leave it unchanged.
        mc.field_1774.method_1455("before");
        // The chat size is noted so that saving or copying an empty palette can be seen to post no
        // message.
        int said = chat().size();
        click(tr("gui.blockfinder.copy")); // nothing to copy or save
        click(tr("gui.blockfinder.save"));
        assertEquals("before", clipboard());
        assertEquals(said, chat().size());
        assertFalse(PaletteManager.savedPalettes.containsKey(tr("gui.blockfinder.new_palette")));
        search("wool");
        for (int i = 0; i < 3; i++) clickCell(10, 64, 6, i, 0);
        clickCell(10, 64, 6, 0, 0); // already in: not added twice
        assertEquals(List.of("White Wool", "Orange Wool", "Magenta Wool"), strip());
        // Focuses the palette name field.
        clickAt(50, 314, 0);
        selectAll();
        type("Woolly");
        click(tr("gui.blockfinder.save"));
        assertEquals(tr("gui.blockfinder.palette_saved", "Woolly"), lastChat());
        clickAt(50, 314, 0);
        selectAll();
        type("  ");
        click(tr("gui.blockfinder.save")); // a blank name saves under the default one
        // remove both checks that the blank-named entry matches Woolly and deletes it, so only
        // Woolly stays saved.
        assertEquals(PaletteManager.savedPalettes.get("Woolly"), PaletteManager.savedPalettes.remove(tr("gui.blockfinder.new_palette")));
        // Saved palettes keep the order in which blocks were added, as namespaced ids.
        assertEquals(List.of("minecraft:white_wool", "minecraft:orange_wool", "minecraft:magenta_wool"), PaletteManager.savedPalettes.get("Woolly"));
        click(tr("gui.blockfinder.copy"));
        assertEquals("minecraft:white_wool, minecraft:orange_wool, minecraft:magenta_wool", clipboard());
        assertEquals(tr("gui.blockfinder.copied"), lastChat());
        clickCell(80, 334, 28, 1, 0); // a click in the strip removes
        assertEquals(List.of("White Wool", "Magenta Wool"), strip());
        click(tr("gui.blockfinder.clear"));
        assertEquals(List.of(), strip());
        // Clearing empties only the active palette; the saved copy stays.
        assertTrue(PaletteManager.savedPalettes.containsKey("Woolly"));

        // 28 blocks a page: adding jumps to the last page, where the new block shows
        search("");
        // With 28 blocks a page, 55 blocks fill page one and leave 27 on page two, so the last
        // block shown is grid index 54.
        for (int i = 0; i < 55; i++) clickCell(10, 64, 6, i, 0);
        List<String> page = strip();
        assertEquals(27, page.size());
        assertEquals(searchGrid().get(54), page.get(26));
        // The 56th block fills page two to 28; the wheel then goes back to page one, whose first
        // block is grid index 0.
        clickCell(10, 64, 6, 55, 0);
        Main.scroll(300, 342, 1); // wheel up at once: the page before the last
        assertEquals(searchGrid().get(0), strip().get(0));
        click("[>]");
        // Back on page two, its 28th cell holds grid index 55.
        assertEquals(searchGrid().get(55), strip().get(27));
    }

    @Test
    void gradientFillsStepsBetweenWaypoints() {
        click(tr("gui.blockfinder.tab.gradient"));
        for (String w : new String[] {"white wool", "black wool"}) {
            search(w);
            clickCell(10, 64, 6, 0, 0);
        }
        // The waypoint list has five columns from (140, 38); the results grid has 21 columns from
        // (252, 40).
        assertEquals(List.of("White Wool", "Black Wool"), cells(140, 38, 5, 10));
        List<String> g = cells(252, 40, 21, 40);
        // By default the gradient gives five blocks with both waypoints at its ends; after "+" the
        // label reads 4 steps and six blocks show, so the count is steps plus two.
        assertEquals(5, g.size());
        assertEquals("White Wool", g.get(0));
        assertEquals("Black Wool", g.get(4));
        click("+");
        assertTrue(shows(String.format(net.minecraft.class_2561.method_43471("gui.blockfinder.gradient.steps").getString(), 4)));
        g = cells(252, 40, 21, 40);
        assertEquals(6, g.size());
        float last = 1f;
        // Brightness is the HSB value of the cached block colour and must not rise from one block
        // to the next.
        for (String n : g) { // darker at each step, no block twice
            class_2248 b = block(n);
            Color c = com.example.blockfinder.ColorAnalyzer.BLOCK_COLOR_CACHE.get(b);
            float bri = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null)[2];
            assertTrue(bri <= last, g.toString());
            last = bri;
            assertEquals(1, g.stream().filter(n::equals).count());
        }
        for (int i = 0; i < 5; i++) click("-");
        // Five "-" presses from 4 steps stop at 1 step, giving 1 + 2 = 3 blocks.
        assertEquals(3, cells(252, 40, 21, 40).size()); // never below one step
        clickCell(252, 40, 20, 1, 0); // a result adds to the palette
        assertEquals(1, PaletteManager.activePalette.size());
        clickCell(140, 38, 5, 0, 0); // a click on a waypoint removes it
        assertEquals(List.of("Black Wool"), cells(140, 38, 5, 10));
        // With a single waypoint left, no gradient is shown.
        assertEquals(List.of(), cells(252, 40, 21, 40));
    }

    static class_2248 block(String name) {
        // A linear search of the registry by display name; an unknown name fails the test, with
        // the name as the message.
        for (class_2248 b : class_7923.field_41175) if (b.method_9518().getString().equals(name)) return b;
        throw new AssertionError(name);
    }

    @Test
    void filtersNarrowSearchAndSuggestions() {
        String wool = tr("gui.blockfinder.category.wool");
        click(tr("gui.blockfinder.tab.filters"));
        // Category rows cycle none, included, excluded and back to none: this click includes wool,
        // and the two clicks further on exclude it and then clear it.
        click(wool + " : " + tr("gui.blockfinder.filter.none"));
        click(tr("gui.blockfinder.tab.editor"));
        List<String> s = searchGrid();
        // Sixteen wool blocks remain once only wool is included.
        assertEquals(16, s.size());
        assertTrue(s.stream().allMatch(n -> n.endsWith(" Wool")));
        assertTrue(suggestions().stream().allMatch(n -> n.endsWith(" Wool")));
        click(tr("gui.blockfinder.tab.filters"));
        click(tr("gui.blockfinder.filter.state_inc", wool));
        click(tr("gui.blockfinder.tab.editor"));
        search("wool");
        assertEquals(List.of(), searchGrid());
        assertTrue(suggestions().stream().noneMatch(n -> n.endsWith(" Wool")));
        click(tr("gui.blockfinder.tab.filters"));
        click(tr("gui.blockfinder.filter.state_exc", wool));
        assertTrue(shows(wool + " : " + tr("gui.blockfinder.filter.none")));

        // the mod filter modal
        click(tr("gui.blockfinder.filter.mod_summary_all", 1));
        clickAt(320, 90, 0);
        type("xyz");
        // "] minecraft" matches the row whether it is ticked "[V]" or not "[ ]", so the filter
        // "xyz" must hide it in both states.
        assertFalse(shows("] minecraft"));
        selectAll();
        press(GLFW.GLFW_KEY_BACKSPACE);
        type("mine");
        click("[V] minecraft");
        assertTrue(shows("[ ] minecraft"));
        click(tr("gui.blockfinder.filter.all_mods"));
        assertTrue(shows("[V] minecraft"));
        click(tr("gui.blockfinder.filter.clear_mods"));
        click(tr("gui.blockfinder.filter.done"));
        // With no mod selected the summary reads 0 of 1, and both the search grid and the
        // suggestions are empty.
        assertTrue(shows(tr("gui.blockfinder.filter.mod_summary_count", 0, 1)));
        click(tr("gui.blockfinder.tab.editor"));
        assertEquals(List.of(), searchGrid());
        assertEquals(List.of(), suggestions());
        click(tr("gui.blockfinder.tab.filters"));
        click(tr("gui.blockfinder.filter.all_mods"));

        // shift-click hides a block everywhere until the blacklist is cleared
        click(tr("gui.blockfinder.tab.editor"));
        assertEquals("Oak Planks", suggestions().get(0));
        // (256, 56) is the first suggestion cell, 8 pixels into the grid at (248, 48).
        shiftClickAt(256, 56);
        assertFalse(suggestions().contains("Oak Planks"));
        search("oak planks");
        // With Oak Planks hidden, "oak planks" matches only Dark Oak Planks.
        assertEquals(List.of("Dark Oak Planks"), searchGrid());
        search("white wool");
        clickCell(10, 64, 6, 0, 0);
        // (88, 342) is the first strip cell, 8 pixels into the strip at (80, 334).
        shiftClickAt(88, 342); // from the strip: removed and hidden
        assertEquals(List.of(), strip());
        assertEquals(List.of(), searchGrid());
        click(tr("gui.blockfinder.tab.filters"));
        // The clear button's label carries the blacklist size, 2, and reads 0 afterwards.
        click(tr("gui.blockfinder.filter.clear_blacklist", 2));
        assertTrue(shows(tr("gui.blockfinder.filter.clear_blacklist", 0)));
        click(tr("gui.blockfinder.tab.editor"));
        assertEquals("Oak Planks", suggestions().get(0));

        // several included categories add up; an excluded one wins
        click(tr("gui.blockfinder.tab.filters"));
        // All four categories are included, then slab is clicked once more, which excludes it.
        for (String c : new String[] {"stone", "glass", "decoration", "slab"}) click(tr("gui.blockfinder.category." + c) + " : " + tr("gui.blockfinder.filter.none"));
        click(tr("gui.blockfinder.filter.state_inc", tr("gui.blockfinder.category.slab")));
        click(tr("gui.blockfinder.tab.editor"));
        search("");
        s = searchGrid();
        assertTrue(s.containsAll(List.of("Stone", "Cobblestone Wall", "Glass", "Lantern", "Oak Door")), s.toString());
        // Slabs must be left out despite being stone or decoration, and blocks outside the
        // included categories must not appear.
        assertTrue(s.stream().noneMatch(n -> n.endsWith("Slab") || n.equals("Oak Planks") || n.contains("Command")), s.toString());
    }

    @Test
    void savedPalettesListEditCopyAndDelete() throws Exception {
        for (String[] p : new String[][] {{"Warm", "orange wool", "red wool"}, {"Cool", "blue wool", "cyan wool"}}) {
            click(tr("gui.blockfinder.clear"));
            for (int i = 1; i < 3; i++) {
                search(p[i]);
                // Another match for "blue wool" comes first in the grid, so its second result is
                // taken.
                clickCell(10, 64, 6, p[i].equals("blue wool") ? 1 : 0, 0);
            }
            clickAt(50, 314, 0);
            selectAll();
            type(p[0]);
            click(tr("gui.blockfinder.save"));
        }
        // The active palette is cleared so that Edit can be seen to load Cool back into it.
        click(tr("gui.blockfinder.clear"));
        click(tr("gui.blockfinder.tab.saved"));
        assertTrue(onScreen("Warm") && onScreen("Cool"));
        onCard("Warm", tr("gui.blockfinder.copy"));
        assertEquals("minecraft:orange_wool, minecraft:red_wool", clipboard());
        assertEquals(tr("gui.blockfinder.copied"), lastChat());
        onCard("Warm", tr("gui.blockfinder.delete"));
        assertFalse(onScreen("Warm"));
        // Deleting a palette is written to config/blockfinder_palettes.json under the run
        // directory, and the other palette stays in the file.
        String file = Files.readString(Path.of(runDir.getPath(), "config", "blockfinder_palettes.json"));
        assertFalse(file.contains("Warm"), file);
        assertTrue(file.contains("minecraft:cyan_wool"), file);
        onCard("Cool", tr("gui.blockfinder.edit"));
        assertTrue(shows(tr("panel.blockfinder.suggestions")));
        assertEquals(List.of("Blue Wool", "Cyan Wool"), strip());
    }

    public static boolean onScreen(String text) {
        // A frame is rendered first so the captured labels reflect the current state; text must
        // match exactly.
        Main.renderFrame();
        return labels().contains(text);
    }

    // Clicks the button of the saved-palette card whose title is {@code title}
    public static void onCard(String title, String label) {
        // Of the labels equal to label that sit on the title's row (y within 2 of the title's y +
        // 1) and lie to its right, the nearest one is taken, so each card's own button is chosen
        // even when several cards are listed.
        class_332.DrawnText t = find(title), hit = null;
        for (class_332.DrawnText b : class_332.DRAWN_TEXTS) {
            if (b.text().equals(label) && Math.abs(b.y() - t.y() - 1) < 3 && b.x() > t.x() && (hit == null || b.x() < hit.x())) hit = b;
        }
        assertNotNull(hit, label + " on " + title);
        clickAt(hit.x() + hit.width() / 2, hit.y() + 4, 0);
    }
}
