/*
 * Drives the 3D Architect studio through the started game as a player would. Each test calls
 * open() to get an empty 16³ canvas with Stone active, then presses tool keys, clicks projected
 * canvas points and reads blocks back from the VoxelVolume. The canvas is a static of the screen
 * shared by every test, which is why open() clears and resizes it first. at() rebuilds the
 * studio's starting view transform to turn canvas coordinates into screen pixels. status(), hint()
 * and hover() render a frame and pick a line out of the drawn text.
 */
package com.example.blockfinder.architect;

import static org.junit.jupiter.api.Assertions.*;

import com.example.blockfinder.PaletteManager;
import com.example.blockfinder.StartedGame;
import com.example.blockfinder.architect.model.VoxelVolume;
import com.example.blockfinder.screen.BlockFinderScreen;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2259;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_7833;
import net.minecraft.client.main.Main;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ArchitectEditorTest extends StartedGame {
    static final int CTRL = GLFW.GLFW_MOD_CONTROL;
    /**
     * Two screen corners whose marquee covers the whole 3x3x3 cube from cube() in the starting
     * view, which is why an X-ray drag between them reports 27 blocks.
     */
    static final int[] MARQUEE_A = {240, 60}, MARQUEE_B = {430, 250};

    /** Closes any screen, empties the 16³ canvas, opens the Architect with J, active block Stone (slot 1). */
    static VoxelVolume open() throws Exception {
        // Closes any screen so that J opens the studio again. The resize to 16 keeps at() in step,
        // because at() scales by 100 / sizeX.
        mc.method_1507(null);
        VoxelVolume v = architectCanvas();
        v.clear();
        v.resize(16, 16, 16);
        press(GLFW.GLFW_KEY_J);
        assertInstanceOf(ArchitectStudioScreen.class, mc.field_1755);
        // Key 1 selects dock slot 1, and swatch(0) then picks its first swatch.
        press(GLFW.GLFW_KEY_1);
        swatch(0);
        return v;
    }

    /**
     * Clicks the centre of swatch i on the dock row at y 336: x = 32 + 18i + 8, so swatch 3 is at
     * x 94.
     */
    static void swatch(int i) { clickAt(32 + i * 18 + 8, 336, 0); }

    /** Screen point of a canvas point in the studio's starting view (yaw -45, pitch 30, zoom 1). */
    static int[] at(double x, double y, double z) throws Exception {
        VoxelVolume v = architectCanvas();
        // s = 100 / sizeX, so 6.25 pixels per block at 16. The point is first shifted so the
        // canvas centre in x and z sits at the origin, then turned -45 degrees, then 30 degrees,
        // then scaled with y flipped, then moved to (335, 152). Canvas point (8, 0, 8) therefore
        // lands on (335, 152), where the zoom scrolls aim.
        float s = 100f / v.getSizeX();
        Vector3f p = new Matrix4f().translate(335, 152, 300).scale(s, -s, s)
                .rotate(class_7833.field_40714.rotationDegrees(30)).rotate(class_7833.field_40716.rotationDegrees(-45))
                .translate(-v.getSizeX() / 2f, 0, -v.getSizeZ() / 2f).transformPosition(new Vector3f((float) x, (float) y, (float) z));
        // Depth is dropped, and x and y are rounded to whole pixels.
        return new int[]{Math.round(p.x), Math.round(p.y)};
    }

    static void clickCell(double x, double y, double z) throws Exception { clickCell(x, y, z, 0); }

    static void clickCell(double x, double y, double z, int button) throws Exception {
        int[] p = at(x, y, z);
        clickAt(p[0], p[1], button);
    }

    /** Drags as a hand does: frames are drawn while the cursor moves. */
    static void drag(int[] a, int[] b, int button) {
        // Four drag steps at quarters of the way, each followed by a frame. The fourth lands on b,
        // and one more drag a quarter pixel to the right of b precedes the release there.
        Main.mousePress(a[0], a[1], button);
        for (int i = 1; i <= 4; i++) {
            Main.mouseDrag(a[0] + (b[0] - a[0]) * i / 4.0, a[1] + (b[1] - a[1]) * i / 4.0, button);
            Main.renderFrame();
        }
        Main.mouseDrag(b[0] + 0.25, b[1], button);
        Main.mouseRelease(b[0] + 0.25, b[1], button);
        Main.tick();
    }

    static String status() {
        Main.renderFrame();
        // The status line is the drawn text containing " blocks | ". An empty string means none
        // was drawn.
        return labels().stream().filter(s -> s.contains(" blocks | ")).findFirst().orElse("");
    }

    static String hover(int[] p) {
        Main.mouseMove(p[0], p[1]);
        // The part before the first " | ", e.g. "Block 8, 1, 8 (UP)" for the block under the
        // cursor.
        return status().split(" \\| ")[0];
    }

    static String hint() {
        Main.renderFrame();
        return labels().stream().filter(s -> s.startsWith("Select")).findFirst().orElse("");
    }

    static String st(int x, int y, int z) throws Exception {
        // The block state string without the "minecraft:" prefix, properties included, so stairs
        // read like "oak_stairs[facing=...]".
        return class_2259.method_9685(architectCanvas().getBlock(x, y, z)).replace("minecraft:", "");
    }

    static void cube(VoxelVolume v) {
        // Fills x and z from 7 to 9 and y from 0 to 2 with stone: 27 blocks whose centre is (8, 1,
        // 8) and whose top faces are at height 3.
        for (int x = 7; x < 10; x++) for (int y = 0; y < 3; y++) for (int z = 7; z < 10; z++) v.setBlock(x, y, z, class_2246.field_10340.method_9564());
    }

    static void holdAnd(int modKey, Runnable r) {
        // Raw key press and release with no tick, so the modifier is held only while r runs.
        Main.keyPress(modKey, 0, 0);
        r.run();
        Main.keyRelease(modKey, 0, 0);
    }

    /** Clicks the button labelled {@code button} in the list row that reads {@code row}. */
    static void clickInRow(String row, String button) {
        float y = find(row).y();
        for (class_332.DrawnText t : class_332.DRAWN_TEXTS) {
            // A button belongs to the row when its text is drawn within 2 pixels of the row's y.
            // The first match is clicked.
            if (t.text().equals(button) && Math.abs(t.y() - y) <= 2) {
                clickAt(t.x() + t.width() / 2.0, t.y() + 4, 0);
                return;
            }
        }
        fail("no " + button + " in row " + row);
    }

    static void selectMode(String label) {
        if (!(mc.field_1755 instanceof ArchitectStudioScreen)) fail("studio closed");
        // Opens the selection-mode list. If the label is not shown, the first click closed a list
        // that was already open, so a second click opens it again.
        click("\u2B1A");
        if (!shows(label)) click("\u2B1A");
        click(label);
    }

    @Test
    void architectKeyAndPaletteTabOpenTheStudioAndItsPaletteButtonGoesBack() throws Exception {
        open();
        assertTrue(shows("3D ARCHITECT"));
        click("\uD83C\uDFA8"); // the last 🎨 drawn: the switch button at the top right
        assertInstanceOf(BlockFinderScreen.class, mc.field_1755);
        click(tr("gui.blockfinder.tab.architect_studio"));
        assertInstanceOf(ArchitectStudioScreen.class, mc.field_1755);
    }

    @Test
    void drawingToolsChangeTheCanvasAsNamed() throws Exception {
        VoxelVolume v = open();
        // A click on the ground at y 0 places a block. Aiming at height 1 over the same cell hits
        // that block's top face, so the second block stacks on it.
        clickCell(8.5, 0, 8.5);
        clickCell(8.5, 1, 8.5); // on top of the first block
        assertEquals("stone", st(8, 0, 8));
        assertEquals("stone", st(8, 1, 8));
        assertEquals(2, v.getVoxelCount());

        // After X, a click on the top face at height 2 removes the block under it, (8, 1, 8),
        // instead of placing one.
        press(GLFW.GLFW_KEY_X);
        clickCell(8.5, 2, 8.5);
        assertEquals(1, v.getVoxelCount());
        assertEquals("air", st(8, 1, 8));

        // Box fill: two corners; E, E, Q and Shift+wheel make it 3 high; Esc drops a first corner
        press(GLFW.GLFW_KEY_F);
        clickCell(2.5, 0, 2.5);
        // Esc drops the first corner without closing the studio. The count of 1 after the corner
        // is clicked again is the stone left from before: a corner places nothing.
        press(GLFW.GLFW_KEY_ESCAPE);
        assertInstanceOf(ArchitectStudioScreen.class, mc.field_1755);
        clickCell(2.5, 0, 2.5);
        assertEquals(1, v.getVoxelCount());
        press(GLFW.GLFW_KEY_E);
        press(GLFW.GLFW_KEY_E);
        press(GLFW.GLFW_KEY_Q);
        holdAnd(GLFW.GLFW_KEY_LEFT_SHIFT, () -> Main.scroll(335, 152, 1));
        assertTrue(shows(tr("architect.status.box_drawing", 2)));
        clickCell(4.5, 0, 3.5);
        // The corners span x 2 to 4 and z 2 to 3, a 3x2 footprint. At 3 high that adds 18 blocks
        // to the old stone, with the top at y 2 and y 3 still air.
        assertEquals(1 + 3 * 3 * 2, v.getVoxelCount());
        assertEquals("stone", st(4, 2, 3));
        assertEquals("air", st(4, 3, 3));
        v.clear();

        // L draws a line between two clicked cells: (1, 0, 1) to (5, 0, 5) gives the five diagonal
        // cells.
        press(GLFW.GLFW_KEY_L);
        clickCell(1.5, 0, 1.5);
        clickCell(5.5, 0, 5.5);
        assertEquals(5, v.getVoxelCount());
        for (int i = 1; i <= 5; i++) assertEquals("stone", st(i, 0, i));

        // Extrude pushes the face region under the cursor one layer out
        v.clear();
        // A row of four stones on z 8. Clicking their top face at x 5 extrudes the whole row, not
        // just one cell: 8 blocks.
        for (int x = 4; x < 8; x++) v.setBlock(x, 0, 8, class_2246.field_10340.method_9564());
        press(GLFW.GLFW_KEY_E);
        clickCell(5.5, 1, 8.5);
        assertEquals(8, v.getVoxelCount());
        for (int x = 4; x < 8; x++) assertEquals("stone", st(x, 1, 8));

        // Spray scatters some blocks over a disc on the ground
        v.clear();
        // S scatters some blocks. Every sprayed block stays on y 0 within a squared distance of 10
        // from (8, 8), and fewer than 29 land.
        press(GLFW.GLFW_KEY_S);
        clickCell(8.5, 0, 8.5);
        int n = v.getVoxelCount();
        assertTrue(n > 0 && n < 29, "sprayed " + n);
        for (VoxelVolume.VoxelEntry e : v.getAllVoxels()) {
            assertEquals(0, e.y);
            assertTrue((e.x - 8) * (e.x - 8) + (e.z - 8) * (e.z - 8) <= 10);
        }
    }

    @Test
    void brushScopesColourModesMaskAndOrientation() throws Exception {
        VoxelVolume v = open();
        cube(v);
        press(GLFW.GLFW_KEY_B);
        swatch(3); // Bricks
        // Bricks on a top-face click at height 3 over the cube. (8, 2, 8) on top and (7, 1, 8) on
        // a side turn to bricks, the enclosed centre stays stone, and the corner (7, 0, 7) is
        // outside the radius.
        clickCell(8.5, 3, 8.5); // Surface scope: the enclosed centre keeps its block
        assertEquals("bricks", st(8, 2, 8));
        assertEquals("bricks", st(7, 1, 8));
        assertEquals("stone", st(8, 1, 8));
        assertEquals("stone", st(7, 0, 7)); // outside the radius
        press(GLFW.GLFW_KEY_B); // Volume scope
        // The second B switches to Volume scope, and the centre turns to bricks too. The count
        // stays 27 because the brush repaints and adds nothing.
        clickCell(8.5, 3, 8.5);
        assertEquals("bricks", st(8, 1, 8));
        assertEquals(27, v.getVoxelCount());

        // Every block a colour mode paints must be one of these ten ids.
        List<String> basic = List.of("stone", "cobblestone", "stone_bricks", "bricks", "oak_planks", "oak_log", "oak_stairs", "oak_slab", "glass", "white_concrete");
        for (String mode : new String[]{"random", "gradient", "natural"}) {
            cube(v);
            // Each C moves to the next mode, in the order of this array, and each run starts from
            // a fresh cube.
            press(GLFW.GLFW_KEY_C);
            clickCell(8.5, 3, 8.5);
            Set<String> kinds = new HashSet<>();
            for (VoxelVolume.VoxelEntry e : v.getAllVoxels()) {
                // Drops the bracketed properties so stairs or logs with any state compare by id.
                String id = class_2259.method_9685(e.state).replace("minecraft:", "").replaceAll("\\[.*", "");
                assertTrue(basic.contains(id), mode + " painted " + id);
                kinds.add(id);
            }
            assertTrue(kinds.size() > 1, mode);
            if (mode.equals("gradient")) {
                // Gradient runs along Y: stone at the bottom, oak_log in the middle and
                // white_concrete at the top of the column.
                assertEquals("stone", st(8, 0, 8));
                assertTrue(st(8, 1, 8).startsWith("oak_log"));
                assertEquals("white_concrete", st(8, 2, 8));
            }
        }
        press(GLFW.GLFW_KEY_C); // back to Single
        v.clear();

        // Mask: the pencil repaints the block it points at and places nothing on empty ground
        press(GLFW.GLFW_KEY_P);
        // P with the first swatch places a single stone at (8, 0, 8) to be masked.
        swatch(0);
        clickCell(8.5, 0, 8.5);
        press(GLFW.GLFW_KEY_M);
        assertTrue(status().endsWith("| MASK"));
        swatch(3);
        // With the mask on, aiming at that stone's top face repaints it as bricks, and the click
        // on empty ground at (3, 0, 3) places nothing, so the count stays 1.
        clickCell(8.5, 1, 8.5);
        clickCell(3.5, 0, 3.5);
        assertEquals(1, v.getVoxelCount());
        assertEquals("bricks", st(8, 0, 8));
        // Three stones on z 2, then a masked box over x 2 to 4 and z 2 to 3. Only the three
        // existing cells become bricks, and the fourth block is the earlier one.
        for (int x = 2; x < 5; x++) v.setBlock(x, 0, 2, class_2246.field_10340.method_9564());
        press(GLFW.GLFW_KEY_F);
        clickCell(2.5, 1, 2.5);
        clickCell(4.5, 0, 3.5);
        assertEquals(4, v.getVoxelCount());
        for (int x = 2; x < 5; x++) assertEquals("bricks", st(x, 0, 2));
        // Turns the mask off and returns to the pencil for later steps.
        press(GLFW.GLFW_KEY_M);
        press(GLFW.GLFW_KEY_P);

        // R turns the facing clockwise, T flips the half of what is placed next
        v.clear();
        swatch(6); // Oak Stairs
        clickCell(8.5, 0, 8.5);
        press(GLFW.GLFW_KEY_R);
        press(GLFW.GLFW_KEY_T);
        clickCell(5.5, 0, 5.5);
        String a = st(8, 0, 8), b = st(5, 0, 5);
        String fa = a.replaceAll(".*facing=(\\w+).*", "$1"), fb = b.replaceAll(".*facing=(\\w+).*", "$1");
        // The second stairs face one step on from the first in north, east, south, west order,
        // e.g. north then east, and their half differs.
        assertEquals(List.of("north", "east", "south", "west").indexOf(fb), (List.of("north", "east", "south", "west").indexOf(fa) + 1) % 4, a + " / " + b);
        assertNotEquals(a.contains("half=top"), b.contains("half=top"));
    }

    @Test
    void marqueesAndClicksSelectAndTheRibbonAndKeysTransform() throws Exception {
        VoxelVolume v = open();
        cube(v);
        press(GLFW.GLFW_KEY_V);
        selectMode("\uD83D\uDCE6 " + tr("architect.selection.box_3d"));
        // A box drag over the top faces of x 7 to 8 and z 7 to 9 selects only the top layer:
        // 2x1x3, 6 blocks.
        drag(at(7.5, 3, 7.5), at(8.5, 3, 9.5), 0);
        assertTrue(hint().contains("2x1x3 (6 blocks)"), hint());
        // A plain click replaces the selection with the one block clicked.
        clickCell(9.5, 3, 9.5);
        assertTrue(hint().contains("1x1x1 (1 blocks)"), hint());

        selectMode("\u26A1 " + tr("architect.selection.xray_2d"));
        clickCell(8.5, 3, 8.5);
        assertTrue(hint().contains("1x1x1 (1 blocks)"), hint());
        drag(MARQUEE_A, MARQUEE_B, 0);
        // The X-ray marquee takes every block under the rectangle, the hidden centre included: 27.
        assertTrue(hint().contains("3x3x3 (27 blocks)"), hint());
        // Clears the selection, so the hint no longer reports one.
        click("\u2715");
        assertFalse(hint().contains("Selected"));

        // A two-block piece: moved by ribbon and keys, Esc puts a lifted move back, Enter applies it
        v.clear();
        v.setBlock(8, 0, 8, class_2246.field_10340.method_9564());
        v.setBlock(9, 0, 8, class_2246.field_10104.method_9564());
        press(GLFW.GLFW_KEY_A, CTRL);
        click("\u25B6X+");
        click("\u25B2Y+");
        press(GLFW.GLFW_KEY_DOWN);
        press(GLFW.GLFW_KEY_ESCAPE);
        // Esc puts the lifted move back: the stone is still at (8, 0, 8) and nothing was
        // duplicated.
        assertEquals("stone", st(8, 0, 8));
        assertEquals(2, v.getVoxelCount());
        press(GLFW.GLFW_KEY_A, CTRL);
        // Net move of the ribbon and key steps: Y+ twice with Y- once, PgUp with PgDn, gives y +
        // 1. X- with one Left and three Rights gives x + 1. Z+ and Z- cancel, and Up gives z - 1.
        // So the stone goes from (8, 0, 8) to (9, 1, 7).
        click("\u25B2Y+");
        press(GLFW.GLFW_KEY_PAGE_UP);
        press(GLFW.GLFW_KEY_PAGE_DOWN);
        click("\u25B2Y+");
        click("\u25BCY-");
        click("\u25C0X-");
        press(GLFW.GLFW_KEY_LEFT);
        press(GLFW.GLFW_KEY_RIGHT);
        press(GLFW.GLFW_KEY_RIGHT);
        press(GLFW.GLFW_KEY_RIGHT);
        press(GLFW.GLFW_KEY_UP);
        click("\u25B6Z+");
        click("\u25C0Z-");
        press(GLFW.GLFW_KEY_ENTER);
        assertEquals("air", st(8, 0, 8));
        assertEquals("stone", st(9, 1, 7));
        assertEquals("bricks", st(10, 1, 7));

        // Ctrl+D copies the selection, and two Downs move the copy z + 2. After the commit, the
        // bricks copy sits at (10, 1, 9) and the count is 4.
        press(GLFW.GLFW_KEY_D, CTRL);
        press(GLFW.GLFW_KEY_DOWN);
        press(GLFW.GLFW_KEY_DOWN);
        click(tr("architect.cad.commit"));
        assertEquals(4, v.getVoxelCount());
        assertEquals("bricks", st(10, 1, 9));
        // The duplicate button copies again, and Y+ raises the copy. Backspace then removes the
        // selected copy, bringing the count back to 4.
        click(tr("architect.cad.duplicate"));
        click("\u25B2Y+");
        press(GLFW.GLFW_KEY_ENTER);
        assertEquals("stone", st(9, 2, 9));
        press(GLFW.GLFW_KEY_BACKSPACE);
        assertEquals(4, v.getVoxelCount());
        press(GLFW.GLFW_KEY_A, CTRL);
        click(tr("architect.cad.delete"));
        assertEquals(0, v.getVoxelCount());

        // A Shift marquee (3D box, then 2D) puts a lifted move down before it adds to the selection
        v.setBlock(8, 0, 8, class_2246.field_10340.method_9564());
        int[] a = at(3.5, 0, 3.5), b = at(4.5, 0, 4.5);
        selectMode("\uD83D\uDCE6 " + tr("architect.selection.box_3d"));
        press(GLFW.GLFW_KEY_A, CTRL);
        press(GLFW.GLFW_KEY_RIGHT);
        holdAnd(GLFW.GLFW_KEY_LEFT_SHIFT, () -> drag(a, b, 0));
        assertEquals(1, v.getVoxelCount());
        assertEquals("air", st(8, 0, 8));
        selectMode("\u26A1 " + tr("architect.selection.xray_2d"));
        // Up lifts the selection again. The Shift X-ray marquee over the cube area still ends with
        // one block selected.
        press(GLFW.GLFW_KEY_UP);
        holdAnd(GLFW.GLFW_KEY_LEFT_SHIFT, () -> drag(MARQUEE_A, MARQUEE_B, 0));
        assertEquals(1, v.getVoxelCount());
        assertTrue(hint().contains("(1 blocks)"), hint());
    }

    @Test
    void rotateTurnsPositionsLikeTheBlockStatesAndFlipsMirrorTheirAxis() throws Exception {
        VoxelVolume v = open();
        v.setBlock(8, 0, 8, class_2246.field_10563.method_9564()); // oak stairs facing north
        v.setBlock(8, 0, 7, class_2246.field_10340.method_9564()); // stone north of them
        press(GLFW.GLFW_KEY_V);
        press(GLFW.GLFW_KEY_A, CTRL);
        // R turns the selection clockwise and Enter applies it. The stone north of the stairs ends
        // up east of them at (9, 0, 8), and the stairs face east.
        press(GLFW.GLFW_KEY_R);
        press(GLFW.GLFW_KEY_ENTER);
        // clockwise: what was north of the stairs is now east of them, and they face east
        assertTrue(st(8, 0, 8).contains("facing=east"), st(8, 0, 8));
        assertEquals("stone", st(9, 0, 8));

        // The X flip swaps the two blocks along x and mirrors the stairs from east to west.
        click("\u21C4X");
        click(tr("architect.cad.commit"));
        assertEquals("stone", st(8, 0, 8));
        assertTrue(st(9, 0, 8).contains("facing=west"), st(9, 0, 8));

        // After the 90 degree turn the stone stays at (9, 0, 8), and the stairs move to (9, 0, 9)
        // facing north.
        click("\u21BB90\u00B0");
        press(GLFW.GLFW_KEY_ENTER);
        assertEquals("stone", st(9, 0, 8));
        assertTrue(st(9, 0, 9).contains("facing=north"), st(9, 0, 9));

        // The Z flip swaps the two along z and turns north into south.
        click("\u21C5Z");
        press(GLFW.GLFW_KEY_ENTER);
        assertEquals("stone", st(9, 0, 9));
        assertTrue(st(9, 0, 8).contains("facing=south"), st(9, 0, 8));
        assertEquals(2, v.getVoxelCount());
    }

    @Test
    void xrayMarqueeAndSelectAllTakeHiddenVoxelsAndVisibleMarqueeHonoursTheSlicer() throws Exception {
        VoxelVolume v = open();
        cube(v);
        press(GLFW.GLFW_KEY_V);
        selectMode("\u26A1 " + tr("architect.selection.xray_2d"));
        drag(MARQUEE_A, MARQUEE_B, 0);
        // Three PgUps raise the X-ray selection 3 layers, and the centre (8, 1, 8) moves to (8, 4,
        // 8) with the rest.
        for (int i = 0; i < 3; i++) press(GLFW.GLFW_KEY_PAGE_UP);
        press(GLFW.GLFW_KEY_ENTER);
        assertEquals("air", st(8, 1, 8), "the hidden centre moves with the rest");
        assertEquals("stone", st(8, 4, 8));
        assertEquals(27, v.getVoxelCount());

        // Ctrl+A also takes the hidden centre: three PgDns bring it back to (8, 1, 8).
        press(GLFW.GLFW_KEY_A, CTRL);
        for (int i = 0; i < 3; i++) press(GLFW.GLFW_KEY_PAGE_DOWN);
        press(GLFW.GLFW_KEY_ENTER);
        assertEquals("air", st(8, 4, 8));
        assertEquals("stone", st(8, 1, 8));

        // Slice at Y<=1: the visible marquee takes the cut face and the sides under it, nothing above
        selectMode("\uD83D\uDC41 " + tr("architect.selection.visible_2d"));
        // Two presses of ] set the slice to Y<=1, as the status line shows.
        press(GLFW.GLFW_KEY_RIGHT_BRACKET);
        press(GLFW.GLFW_KEY_RIGHT_BRACKET);
        assertTrue(status().endsWith("Slice Y<=1"), status());
        drag(MARQUEE_A, MARQUEE_B, 0);
        // 14 blocks: the 9 of the cut layer y 1 plus 5 of y 0 beneath it.
        assertTrue(hint().contains("3x2x3 (14 blocks)"), hint());
        press(GLFW.GLFW_KEY_ESCAPE);
        // Esc drops the selection and backslash turns the slice off, so hovering at height 3 picks
        // the top block again.
        press(GLFW.GLFW_KEY_BACKSLASH);
        assertEquals("Block 8, 2, 8 (UP)", hover(at(8.5, 3, 8.5)), "picking is whole again after the slice is off");
        drag(MARQUEE_A, MARQUEE_B, 0);
        // 19 of the 27: without a slice, the visible marquee leaves out the blocks that cannot be
        // seen.
        assertTrue(hint().contains("3x3x3 (19 blocks)"), hint());
    }

    @Test
    void undoRedoByButtonsAndKeysAndClearAfterConfirmation() throws Exception {
        VoxelVolume v = open();
        clickCell(8.5, 0, 8.5);
        clickCell(8.5, 1, 8.5);
        clickCell(3.5, 0, 3.5);
        // The undo button removes (3, 0, 3), Ctrl+Z removes (8, 1, 8), the redo button and Ctrl+Y
        // bring both back, and Ctrl+Shift+Z redoes like Ctrl+Y.
        click("\u2B8C");
        assertEquals("air", st(3, 0, 3));
        press(GLFW.GLFW_KEY_Z, CTRL);
        assertEquals(1, v.getVoxelCount());
        click("\u2B8E");
        assertEquals("stone", st(8, 1, 8));
        press(GLFW.GLFW_KEY_Y, CTRL);
        assertEquals(3, v.getVoxelCount());
        press(GLFW.GLFW_KEY_Z, CTRL);
        press(GLFW.GLFW_KEY_Z, CTRL | GLFW.GLFW_MOD_SHIFT);
        assertEquals(3, v.getVoxelCount());

        // Clear asks first. Cancel keeps all 3 blocks, confirm empties the canvas, and undo brings
        // the 3 back.
        click("\uD83D\uDDD1");
        assertTrue(shows(tr("architect.gui.confirm_clear_title")));
        click(tr("architect.gui.cancel_btn"));
        assertEquals(3, v.getVoxelCount());
        click("\uD83D\uDDD1");
        click(tr("architect.gui.confirm_clear_btn"));
        assertEquals(0, v.getVoxelCount());
        click("\u2B8C");
        assertEquals(3, v.getVoxelCount());

        // Undo while a moved selection floats only puts it back
        press(GLFW.GLFW_KEY_V);
        press(GLFW.GLFW_KEY_A, CTRL);
        click("\u25B2Y+");
        // Undo with a lifted selection only puts it back at (8, 0, 8) and keeps all 3 blocks
        // selected.
        click("\u2B8C");
        assertEquals("stone", st(8, 0, 8));
        assertTrue(hint().contains("(3 blocks)"), hint());
        press(GLFW.GLFW_KEY_P);

        // A new change after an undo drops the redo
        press(GLFW.GLFW_KEY_Z, CTRL);
        clickCell(12.5, 0, 12.5);
        press(GLFW.GLFW_KEY_Y, CTRL);
        assertEquals("air", st(3, 0, 3));
        assertEquals("stone", st(12, 0, 12));
    }

    /** What the cursor points at in two places of the viewport. */
    static String view() { return hover(new int[]{360, 160}) + hover(new int[]{310, 130}); }

    @Test
    void viewOrbitsPansZoomsAndTogglesGridSlicerAndWireframe() throws Exception {
        VoxelVolume v = open();
        v.setBlock(8, 0, 8, class_2246.field_10340.method_9564());
        String before = view();
        int[] top = at(8.5, 1, 8.5);
        // Starts on the block's top face, yet a right-drag only orbits the view and erases
        // nothing.
        drag(top, new int[]{top[0] + 40, top[1] + 10}, GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        String orbited = view();
        assertNotEquals(before, orbited);
        assertEquals(1, v.getVoxelCount(), "a right-drag does not erase");
        holdAnd(GLFW.GLFW_KEY_LEFT_ALT, () -> drag(new int[]{300, 200}, new int[]{340, 190}, 0));
        String altOrbited = view();
        assertNotEquals(orbited, altOrbited, "Alt+left-drag orbits");
        assertEquals(1, v.getVoxelCount(), "and draws nothing");
        // Two wheel steps at the view centre zoom, and a middle drag then pans. Each change alters
        // the text hovered at the two points.
        Main.scroll(335, 152, 1);
        Main.scroll(335, 152, 1);
        String zoomed = view();
        assertNotEquals(altOrbited, zoomed);
        drag(new int[]{300, 200}, new int[]{320, 215}, GLFW.GLFW_MOUSE_BUTTON_MIDDLE);
        assertNotEquals(zoomed, view());
        assertEquals(1, v.getVoxelCount());

        // Grid button shows its state; wireframe by O and by its button
        class_339 grid = widget("\u229E");
        // The mouse is moved away so the button is drawn without hover colours. The pixel 3 in
        // from its corner shows one fill before the click and another after.
        Main.mouseMove(600, 200);
        assertEquals(0x0E4A5C, Main.renderFrame().getRGB(grid.method_46426() + 3, grid.method_46427() + 3) & 0xFFFFFF);
        click("\u229E");
        Main.mouseMove(600, 200);
        assertEquals(0x242A38, Main.renderFrame().getRGB(grid.method_46426() + 3, grid.method_46427() + 3) & 0xFFFFFF);
        // O turns on the wireframe and the button shows its on glyph. Clicking the button switches
        // it back.
        press(GLFW.GLFW_KEY_O);
        assertTrue(shows("\u25A6"));
        click("\u25A6");
        assertTrue(shows("\u2B1C"));

        // Grid height: its button and PgUp/PgDn move the drawing plane
        open();
        // A left click on Y:0 raises the drawing plane to 1, so the next stone lands at y 1. The
        // right click on Y:1 brings it back to 0. Then 0 + 2 - 1 = 1 from the page keys, and the
        // final PgDn returns to 0.
        click("Y:0");
        clickCell(4.5, 1, 4.5);
        assertEquals("stone", st(4, 1, 4));
        click("Y:1", 1, 0);
        press(GLFW.GLFW_KEY_PAGE_UP);
        press(GLFW.GLFW_KEY_PAGE_UP);
        press(GLFW.GLFW_KEY_PAGE_DOWN);
        assertTrue(shows("Y:1"));
        press(GLFW.GLFW_KEY_PAGE_DOWN);

        // Y-slicer: the button and [ ] \ cut the picking at a layer
        v.setBlock(8, 0, 8, class_2246.field_10340.method_9564());
        v.setBlock(8, 1, 8, class_2246.field_10340.method_9564());
        // With two stacked stones, hovering at height 2 picks the upper one.
        assertEquals("Block 8, 1, 8 (UP)", hover(at(8.5, 2, 8.5)));
        // The slicer button starts at layer 0, so the upper stone can no longer be picked. ]
        // raises the slice to 1, [ lowers it to 0, and backslash removes it.
        click("\uD83C\uDF70");
        assertTrue(shows("\uD83C\uDF700"));
        assertFalse(hover(at(8.5, 2, 8.5)).contains("8, 1, 8"));
        press(GLFW.GLFW_KEY_RIGHT_BRACKET);
        assertEquals("Block 8, 1, 8 (UP)", hover(at(8.5, 2, 8.5)));
        press(GLFW.GLFW_KEY_LEFT_BRACKET);
        assertTrue(status().endsWith("Slice Y<=0"));
        press(GLFW.GLFW_KEY_BACKSLASH);
        assertFalse(status().contains("Slice"));
    }

    @Test
    void canvasSizeCyclesAndAsksBeforeCuttingBlocksOff() throws Exception {
        VoxelVolume v = open();
        // Each click moves to the next size: 16, 24, 32, then 16 again.
        click("16\u00B3");
        assertTrue(status().endsWith("| 24\u00B3"));
        // (20, 0, 20) lies outside a 16-wide canvas, so shrinking back to 16 would cut it off.
        v.setBlock(20, 0, 20, class_2246.field_10340.method_9564());
        v.setBlock(2, 0, 2, class_2246.field_10340.method_9564());
        click("24\u00B3");
        assertEquals(32, v.getSizeX());
        click("32\u00B3");
        assertTrue(shows(tr("architect.gui.confirm_resize_title")));
        // Cancel keeps both the size and the two blocks. Confirm shrinks to 16 and drops the
        // outside block.
        click(tr("architect.gui.cancel_btn"));
        assertEquals(32, v.getSizeX());
        assertEquals(2, v.getVoxelCount());
        click("32\u00B3");
        click(tr("architect.gui.confirm_resize_btn"));
        assertEquals(16, v.getSizeY());
        assertEquals(1, v.getVoxelCount());
        // Undo finds nothing after the resize: the block count stays 1.
        press(GLFW.GLFW_KEY_Z, CTRL);
        assertEquals(1, v.getVoxelCount(), "resizing clears the history");
        assertTrue(status().endsWith("| 16\u00B3"));
    }

    @Test
    void paletteDockSlotsFromSavedPalettesKeysAndEyedropper() throws Exception {
        // Saves a palette named Warm, holding bricks then oak planks, and empties the active
        // palette before the studio opens.
        PaletteManager.activePalette.clear();
        PaletteManager.activePalette.addAll(List.<class_2248>of(class_2246.field_10104, class_2246.field_10161));
        PaletteManager.saveActivePalette("Warm");
        PaletteManager.activePalette.clear();
        VoxelVolume v = open();
        // Slot 3 is empty, so its button opens the picker. Choosing Warm fills the slot, relabels
        // it "3 Warm" and closes the picker.
        click("3 +");
        assertTrue(shows(tr("architect.dock.picker_title", 3)));
        click("Warm");
        assertTrue(shows("3 Warm"));
        assertFalse(shows(tr("architect.dock.picker_title", 3)));
        // Slot 3's first swatch places bricks. Key 1 goes back to stone, and key 3 with swatch 1
        // gives oak planks.
        clickCell(8.5, 0, 8.5);
        press(GLFW.GLFW_KEY_1);
        clickCell(6.5, 0, 6.5);
        press(GLFW.GLFW_KEY_3);
        swatch(1);
        clickCell(4.5, 0, 4.5);
        assertEquals("bricks", st(8, 0, 8));
        assertEquals("stone", st(6, 0, 6));
        assertEquals("oak_planks", st(4, 0, 4));

        // Middle-click on a block takes it into the active slot
        clickCell(6.5, 1, 6.5, GLFW.GLFW_MOUSE_BUTTON_MIDDLE);
        // After the middle click on the stone at (6, 0, 6), slot 3 places stone. Switching to slot
        // 2 and back keeps that pick.
        clickCell(2.5, 0, 2.5);
        assertEquals("stone", st(2, 0, 2));
        press(GLFW.GLFW_KEY_2);
        press(GLFW.GLFW_KEY_3);
        clickCell(10.5, 0, 10.5);
        assertEquals("stone", st(10, 0, 10));
        // The folder button on the dock reopens the same picker, and Esc closes only the picker.
        // The count of 5 covers the blocks at x and z 8, 6, 4, 2 and 10.
        click("\uD83D\uDCC2");
        assertTrue(shows(tr("architect.dock.picker_title", 3)));
        press(GLFW.GLFW_KEY_ESCAPE);
        assertFalse(shows(tr("architect.dock.picker_title", 3)));
        assertEquals(5, v.getVoxelCount());
    }

    @Test
    void projectsSaveListLoadDeleteAndTheCanvasIsAutosaved() throws Exception {
        VoxelVolume v = open();
        File dir = new File(runDir, "blockfinder_architect/projects");
        clickCell(8.5, 0, 8.5);
        clickCell(8.5, 1, 8.5);
        click("\uD83D\uDCC1");
        // Ctrl+A selects the name field's text so that typing replaces it.
        press(GLFW.GLFW_KEY_A, CTRL);
        type("tower");
        click(tr("architect.projects.save_btn"));
        assertTrue(shows(tr("architect.projects.saved", "tower")));
        assertTrue(new File(dir, "tower.json").isFile());
        // An empty name is refused with the err_name message.
        press(GLFW.GLFW_KEY_A, CTRL);
        press(GLFW.GLFW_KEY_BACKSPACE);
        click(tr("architect.projects.save_btn"));
        assertTrue(shows(tr("architect.projects.err_name")));
        // Enter saves too. In "../up" each of the three characters '.', '.' and '/' becomes '_',
        // so the file is ___up.json inside the folder.
        type("../up");
        press(GLFW.GLFW_KEY_ENTER);
        assertTrue(new File(dir, "___up.json").isFile(), "names stay inside the projects folder");
        press(GLFW.GLFW_KEY_ESCAPE);

        // The canvas is changed to 24³ with one new block, so the load must restore the size of 16
        // and the two saved blocks.
        click("16\u00B3");
        v.clear();
        clickCell(2.5, 0, 2.5);
        click("\uD83D\uDCC1");
        clickInRow("tower", tr("architect.projects.load_btn"));
        assertFalse(shows(tr("architect.projects.title")));
        assertEquals(16, v.getSizeX());
        assertEquals(2, v.getVoxelCount());
        assertEquals("stone", st(8, 1, 8));
        press(GLFW.GLFW_KEY_Z, CTRL);
        assertEquals(2, v.getVoxelCount(), "a load is not undone");

        click("\uD83D\uDCC1");
        // Delete first shows a confirm button "?" in the same row, and only that removes
        // tower.json.
        clickInRow("tower", "\u2715");
        clickInRow("tower", "?");
        assertTrue(shows(tr("architect.projects.deleted", "tower")));
        assertFalse(new File(dir, "tower.json").exists());
        press(GLFW.GLFW_KEY_ESCAPE);

        File auto = new File(dir, "autosave.json");
        Files.deleteIfExists(auto.toPath());
        // 1250 ticks with the studio open are enough for it to write autosave.json.
        Main.tick(1250);
        assertTrue(auto.isFile(), "saved while open");
        clickCell(12.5, 0, 12.5);
        // The file is deleted after the new block, so its return with that block's coordinates
        // shows it was written when the screen closed.
        Files.delete(auto.toPath());
        mc.method_1507(null);
        assertTrue(Files.readString(auto.toPath()).contains("12,0,12,0"), "saved on close");
    }
}
