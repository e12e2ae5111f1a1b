/*
 * Keeps five block lists for the whole game session and draws them as a strip of tabs, a row of
 * item swatches and, on the right, a panel for the chosen block state. Every dock instance shares
 * the static slot array and the active-slot index, so a new dock sees the slots that an earlier
 * one left. Hosts pass mouse events to mouseClicked and mouseScrolled with the same x, y and width
 * they give to render, because the hit tests rebuild the render layout from those values. Opening
 * a palette picker is left to the onOpenPicker callback, and setSlotPalette replaces a slot's
 * contents.
 */
package com.example.blockfinder.architect.ui;

import com.example.blockfinder.PaletteManager;
import com.example.blockfinder.architect.tools.BlockOrientationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.class_1074;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Bottom dock of the 3D Architect: five palette slots (keys 1-5), each a row of block swatches with an active block.
 * Left click picks, the wheel steps through the slot, right click on a tab (or 📂) fills the slot from a palette.
 */
public class MultiPaletteDock {
    public static final int SLOT_COUNT = 5;
    /**
     * Tab width in pixels. Tabs sit 2 px apart, so tab i starts at x + i*60 and the picker button
     * starts at x + 300.
     */
    private static final int TAB_W = 58;
    /**
     * Width kept free at the right edge for the block name and orientation text. Swatches never
     * use it.
     */
    private static final int INFO_W = 130;
    /**
     * Block ids for the first slot on first construction, turned into blocks by
     * PaletteManager.resolve.
     */
    private static final String[] DEFAULT_BLOCKS = {
        "minecraft:stone", "minecraft:cobblestone", "minecraft:stone_bricks", "minecraft:bricks", "minecraft:oak_planks",
        "minecraft:oak_log", "minecraft:oak_stairs", "minecraft:oak_slab", "minecraft:glass", "minecraft:white_concrete"
    };

    /**
     * State of one slot: activeIndex points into blocks, and scroll is the index of the first
     * swatch drawn. setSlotPalette resets both.
     */
    private static class Slot {
        String name;
        final List<class_2248> blocks = new ArrayList<>();
        int activeIndex = 0;
        int scroll = 0;

        Slot(String name) {
            this.name = name;
        }
    }

    // Kept for the game session, like the canvas
    private static final Slot[] SLOTS = new Slot[SLOT_COUNT];
    /**
     * Index 0..4 into SLOTS. It is static, so the choice also survives a new dock.
     */
    private static int activeSlot = 0;

    /**
     * No-op default, so tab clicks work before setOnOpenPicker is called.
     */
    private IntConsumer onOpenPicker = i -> { };

    public MultiPaletteDock() {
        // Only the first construction in a session fills the slots; later docks reuse them
        // untouched.
        if (SLOTS[0] == null) {
            for (int i = 0; i < SLOT_COUNT; i++) SLOTS[i] = new Slot("");
            SLOTS[0].name = class_1074.method_4662("architect.dock.default_slot");
            SLOTS[0].blocks.addAll(PaletteManager.resolve(List.of(DEFAULT_BLOCKS)));
        }
        // Slot 2 follows the Palette Studio's palette until the user fills it
        if (SLOTS[1].blocks.isEmpty() && !PaletteManager.activePalette.isEmpty()) {
            // setSlotPalette makes the filled slot active, so the previously active slot is saved
            // here and restored to keep the user's selection.
            int keep = activeSlot;
            setSlotPalette(1, class_1074.method_4662("architect.dock.studio_slot"), PaletteManager.activePalette);
            activeSlot = keep;
        }
    }

    public void setOnOpenPicker(IntConsumer onOpenPicker) {
        this.onOpenPicker = onOpenPicker;
    }

    public void setSlotPalette(int slot, String name, List<class_2248> blocks) {
        // Indexes out of range are ignored without any signal.
        if (slot < 0 || slot >= SLOT_COUNT) return;
        Slot s = SLOTS[slot];
        s.name = name;
        s.blocks.clear();
        for (class_2248 b : blocks) {
            // Drops nulls, class_2246.field_10124 and repeats while keeping first-seen order. For
            // example, [A, null, A, B] becomes [A, B].
            if (b != null && b != class_2246.field_10124 && !s.blocks.contains(b)) s.blocks.add(b);
        }
        s.activeIndex = 0;
        s.scroll = 0;
        // Filling a slot also selects it.
        activeSlot = slot;
    }

    public void selectSlot(int index) {
        // Values out of range leave the current slot unchanged.
        if (index >= 0 && index < SLOT_COUNT) activeSlot = index;
    }

    /** Active block of the active slot with the current orientation; null for an empty slot. */
    public class_2680 getActiveBlockState() {
        Slot s = SLOTS[activeSlot];
        if (s.blocks.isEmpty()) return null;
        // Math.min keeps the index inside the list even if activeIndex points past its end. The
        // method_9564 result goes through the shared BlockOrientationManager so that the current
        // orientation applies.
        return BlockOrientationManager.getInstance().apply(s.blocks.get(Math.min(s.activeIndex, s.blocks.size() - 1)).method_9564());
    }

    public List<class_2680> getActiveSlotBlockStates() {
        List<class_2680> states = new ArrayList<>();
        // Builds a new list on each call, in slot order. It is empty when the active slot has no
        // blocks.
        for (class_2248 b : SLOTS[activeSlot].blocks) states.add(BlockOrientationManager.getInstance().apply(b.method_9564()));
        return states;
    }

    // Eyedropper: select the block in the active slot, adding it when missing
    public void setActiveSlotBlock(class_2248 block) {
        // Null and class_2246.field_10124 are ignored, and the slot stays as it was.
        if (block == null || block == class_2246.field_10124) return;
        Slot s = SLOTS[activeSlot];
        int idx = s.blocks.indexOf(block);
        if (idx < 0) {
            // A new block goes to the end. Scroll is not touched here because ensureVisible in the
            // next render brings the block into view.
            s.blocks.add(block);
            idx = s.blocks.size() - 1;
        }
        s.activeIndex = idx;
    }

    private int visibleSwatches(int width) {
        // Swatches are 16 px wide on an 18 px stride, so width 400 gives (400-130-4)/18 = 14. The
        // result is at least 1 even when the dock is narrower than the info panel.
        return Math.max(1, (width - INFO_W - 4) / 18);
    }

    /**
     * Moves scroll as little as needed to show activeIndex. With n = 14, 25 blocks, activeIndex 20
     * and scroll 0, scroll becomes 7 and indexes 7..20 are shown.
     */
    private void ensureVisible(Slot s, int width) {
        int n = visibleSwatches(width);
        if (s.activeIndex < s.scroll) s.scroll = s.activeIndex;
        if (s.activeIndex >= s.scroll + n) s.scroll = s.activeIndex - n + 1;
        // The clamp to 0..size-n also pulls scroll back when the list is shorter than the visible
        // row.
        s.scroll = Math.max(0, Math.min(s.scroll, Math.max(0, s.blocks.size() - n)));
    }

    public void render(class_332 guiGraphics, int x, int y, int width, int mouseX, int mouseY) {
        class_327 font = class_310.method_1551().field_1772;
        Slot active = SLOTS[activeSlot];

        // Slot tabs
        for (int i = 0; i < SLOT_COUNT; i++) {
            int tx = x + i * (TAB_W + 2);
            // Tabs are 11 px high, and mouseClicked tests the same bounds.
            boolean hover = mouseX >= tx && mouseX < tx + TAB_W && mouseY >= y && mouseY < y + 11;
            guiGraphics.method_25294(tx, y, tx + TAB_W, y + 11, i == activeSlot ? 0xFF0E4A5C : (hover ? 0xFF3D475B : 0xFF242A38));
            // An empty slot shows "+" in place of its name, and a click on it opens the picker.
            String name = SLOTS[i].blocks.isEmpty() ? "+" : SLOTS[i].name;
            // The label is drawn with the 0.7 factor passed to method_22905, so the fit width is
            // divided by 0.7. (58-4)/0.7 gives 77 units, about 54 px on screen.
            String label = font.method_27523((i + 1) + " " + name, (int) ((TAB_W - 4) / 0.7f));
            guiGraphics.method_51448().method_22903();
            guiGraphics.method_51448().method_46416(tx + 2, y + 2.5f, 0.0f);
            guiGraphics.method_51448().method_22905(0.7f, 0.7f, 1.0f);
            guiGraphics.method_51433(font, label, 0, 0, i == activeSlot ? 0xFF67E8F9 : 0xFFCAD2DE, false);
            guiGraphics.method_51448().method_22909();
        }
        // The picker button follows the last tab: 14 px wide, at x + 300.
        int pickX = x + SLOT_COUNT * (TAB_W + 2);
        boolean pickHover = mouseX >= pickX && mouseX < pickX + 14 && mouseY >= y && mouseY < y + 11;
        guiGraphics.method_25294(pickX, y, pickX + 14, y + 11, pickHover ? 0xFF3D475B : 0xFF242A38);
        guiGraphics.method_51433(font, "📂", pickX + 2, y + 2, 0xFFE2E8F0, false);

        // Swatches of the active slot
        int sy = y + 13;
        // Runs before drawing so that scroll follows activeIndex changes from clicks, the wheel or
        // setActiveSlotBlock.
        ensureVisible(active, width);
        int n = visibleSwatches(width);
        class_2248 hovered = null;
        // Stops after n swatches or at the end of the list, whichever comes first.
        for (int i = 0; i < n && active.scroll + i < active.blocks.size(); i++) {
            int idx = active.scroll + i;
            int sx = x + i * 18;
            if (idx == active.activeIndex) {
                // The frame one pixel larger than the swatch marks the active block.
                guiGraphics.method_25294(sx - 1, sy - 1, sx + 17, sy + 17, 0xFF06B6D4);
            }
            guiGraphics.method_25294(sx, sy, sx + 16, sy + 16, 0xFF12141A);
            guiGraphics.method_51427(new class_1799(active.blocks.get(idx)), sx, sy);
            // Kept here and shown after the info panel is drawn.
            if (mouseX >= sx && mouseX < sx + 16 && mouseY >= sy && mouseY < sy + 16) hovered = active.blocks.get(idx);
        }
        if (active.blocks.isEmpty()) {
            guiGraphics.method_51433(font, class_1074.method_4662("architect.dock.empty_slot"), x + 2, sy + 4, 0xFF848E9F, false);
        }

        // Active block + orientation (right)
        class_2680 state = getActiveBlockState();
        // Skipped for an empty slot, where getActiveBlockState returns null.
        if (state != null) {
            int ix = x + width - INFO_W;
            // The same fitting at the 0.75 factor: (130-6)/0.75 gives 165 units.
            String name = font.method_27523(state.method_26204().method_9518().getString(), (int) ((INFO_W - 6) / 0.75f));
            String orient = "↻ " + BlockOrientationManager.getInstance().getOrientationDisplay(state);
            guiGraphics.method_51448().method_22903();
            guiGraphics.method_51448().method_46416(ix, y + 6, 0.0f);
            guiGraphics.method_51448().method_22905(0.75f, 0.75f, 1.0f);
            guiGraphics.method_51433(font, name, 0, 0, 0xFFE2E8F0, false);
            guiGraphics.method_51433(font, orient, 0, 12, 0xFF06B6D4, false);
            guiGraphics.method_51448().method_22909();
        }
        if (hovered != null) {
            guiGraphics.method_51434(font, List.of(hovered.method_9518()), mouseX, mouseY);
        }
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button, int x, int y, int width) {
        // In the tab row, a hit on a tab or on the picker button uses up the click.
        if (mouseY >= y && mouseY < y + 11) {
            for (int i = 0; i < SLOT_COUNT; i++) {
                int tx = x + i * (TAB_W + 2);
                if (mouseX >= tx && mouseX < tx + TAB_W) {
                    activeSlot = i;
                    // Any button selects the slot. Button 1, or any click on an empty slot, also
                    // asks for a palette for that slot index.
                    if (button == 1 || SLOTS[i].blocks.isEmpty()) onOpenPicker.accept(i);
                    return true;
                }
            }
            int pickX = x + SLOT_COUNT * (TAB_W + 2);
            if (mouseX >= pickX && mouseX < pickX + 14) {
                // The picker button always targets the active slot.
                onOpenPicker.accept(activeSlot);
                return true;
            }
        }
        int sy = y + 13;
        Slot s = SLOTS[activeSlot];
        if (mouseY >= sy && mouseY < sy + 16 && mouseX >= x) {
            // The column is the pixel offset divided by the 18 px stride, and scroll is added to
            // get the index. With mouseX - x = 40 and scroll 3, the column is 2 and the index is
            // 5; the 2 px gap after a swatch counts toward it.
            int idx = s.scroll + (int) ((mouseX - x) / 18);
            // Clicks past the last visible column or past the end of the list fall through and
            // return false.
            if ((int) ((mouseX - x) / 18) < visibleSwatches(width) && idx < s.blocks.size()) {
                s.activeIndex = idx;
                return true;
            }
        }
        return false;
    }

    // Wheel steps through the blocks of the active slot
    public boolean mouseScrolled(double mouseX, double mouseY, double delta, int x, int y, int width) {
        Slot s = SLOTS[activeSlot];
        // Returns false for an empty slot or a zero delta, so the host can handle the wheel.
        if (s.blocks.isEmpty() || delta == 0) return false;
        // A positive delta steps back. floorMod wraps at both ends, so from index 0 of 10 a step
        // back lands on 9.
        int step = delta > 0 ? -1 : 1;
        s.activeIndex = Math.floorMod(s.activeIndex + step, s.blocks.size());
        ensureVisible(s, width);
        return true;
    }
}
