/*
 * Draws and hit-tests three tabs of a palette screen (saved palettes, built-in presets and a help
 * page) and maps each block category to an icon stack. Each render method and its click handler
 * repeat the same grid math from the screen size, so a card, button or block slot lands at the
 * same spot in both, and a layout change on one side must be copied to the other. Saved palettes
 * come from PaletteManager.savedPalettes and presets from PresetPalettes.PRESETS, both in map
 * iteration order. Loading a palette rewrites PaletteManager's active palette before a caller
 * callback switches views. Render methods return the block under the cursor, or null.
 */
package com.example.blockfinder.screen.tabs;

import com.example.blockfinder.BlockFilter;
import com.example.blockfinder.PaletteManager;
import com.example.blockfinder.PresetPalettes;
import com.example.blockfinder.screen.ThemeManager;

import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5481;
import net.minecraft.class_7923;

/**
 * Holds only static helpers; the private constructor keeps it from being instantiated.
 */
public final class PaletteCatalogViews {
    private PaletteCatalogViews() {}

    /**
     * Builds a new stack on every call, so callers may keep or change the result freely; any
     * category without its own case, including ones added to the enum later, gets the default
     * icon.
     */
    public static class_1799 getCategoryIcon(BlockFilter.Category cat) {
        switch (cat) {
            case WOOD: return new class_1799(class_2246.field_10431);
            case STONE: return new class_1799(class_2246.field_10056);
            case ORES: return new class_1799(class_2246.field_10212);
            case DIRT_NATURE: return new class_1799(class_2246.field_10219);
            case PLANTS: return new class_1799(class_2246.field_10503);
            case GLASS: return new class_1799(class_2246.field_10033);
            case TERRACOTTA: return new class_1799(class_2246.field_10415);
            case CONCRETE: return new class_1799(class_2246.field_10107);
            case WOOL: return new class_1799(class_2246.field_10446);
            case CARPET: return new class_1799(class_2246.field_10466);
            case DECORATION: return new class_1799(class_2246.field_16541);
            case FUNCTIONAL: return new class_1799(class_2246.field_9980);
            case REDSTONE: return new class_1799(class_2246.field_10002);
            case SLAB: return new class_1799(class_2246.field_10454);
            case STAIR: return new class_1799(class_2246.field_10563);
            case WALL: return new class_1799(class_2246.field_10625);
            case FENCE: return new class_1799(class_2246.field_10620);
            default: return new class_1799(class_2246.field_10504);
        }
    }

    /**
     * Lays cards out in a grid of columns at least 260 pixels wide. For example, screenW 560 gives
     * cols = 540/260 = 2 and cardW = (540 - 16)/2 = 262, so cards start at x 10 and 280, and rows
     * start 54 pixels apart from y 38. Returns the last block slot found under the mouse, or null
     * when none is hovered.
     */
    public static class_2248 renderSavedPalettesView(class_332 guiGraphics, class_327 font, int screenW, int screenH, int mouseX, int mouseY, int savedPalettesScroll) {
        int cols = Math.max(1, (screenW - 20) / 260);
        int cardW = (screenW - 20 - cols * 8) / cols;
        int cardH = 46;
        int startY = 38;
        
        int index = 0;
        class_2248 hoveredBlock = null;
        for (Map.Entry<String, List<String>> entry : PaletteManager.savedPalettes.entrySet()) {
            // savedPalettesScroll counts whole entries, not rows, so entries before it are skipped
            // and the first visible entry always takes the top-left cell.
            int cardIndex = index - savedPalettesScroll;
            if (cardIndex < 0) {
                index++;
                continue;
            }
            
            int col = cardIndex % cols;
            int row = cardIndex / cols;
            int cx = 10 + col * (cardW + 8);
            int cy = startY + row * (cardH + 8);
            
            // Rows only grow from here, so once a card would cross the bottom margin, no later
            // entry can fit and the loop stops.
            if (cy + cardH > screenH - 15) break;
            
            boolean isCardHovered = mouseX >= cx && mouseX <= cx + cardW && mouseY >= cy && mouseY <= cy + cardH;
            
            guiGraphics.method_25294(cx, cy, cx + cardW, cy + cardH, 0xEE111C2B);
            drawBoxOutline(guiGraphics, cx, cy, cardW, cardH, isCardHovered ? 0xFF00E5FF : 0xFF2A5080);
            String title = entry.getKey();
            // Keeps the title clear of the Edit button: with cardW 262, Edit starts at cx + 133,
            // which is exactly where a title of width cardW - 135 drawn at cx + 6 ends. Trimming
            // to cardW - 143 leaves room for the "..".
            if (font.method_1727(title) > cardW - 135) {
                title = font.method_27523(title, cardW - 143) + "..";
            }
            guiGraphics.method_25303(font, title, cx + 6, cy + 5, 0xFFFFFF);
            
            // Buttons are placed right to left from the card edge. For cx 10 and cardW 262 this
            // gives Delete at 245 to 267, Copy at 193 to 241 and Edit at 143 to 189, with gaps of
            // 4 pixels between them.
            int btnY = cy + 3;
            int delX = cx + cardW - 27;
            int copyX = delX - 52;
            int editX = copyX - 50;
            
            boolean hoverEdit = mouseX >= editX && mouseX <= editX + 46 && mouseY >= btnY && mouseY <= btnY + 14;
            guiGraphics.method_25294(editX, btnY, editX + 46, btnY + 14, hoverEdit ? 0xFF00AA66 : 0xFF006633);
            guiGraphics.method_27534(font, class_2561.method_43471("gui.blockfinder.edit"), editX + 23, btnY + 3, 0xFFFFFF);
            
            boolean hoverCopy = mouseX >= copyX && mouseX <= copyX + 48 && mouseY >= btnY && mouseY <= btnY + 14;
            guiGraphics.method_25294(copyX, btnY, copyX + 48, btnY + 14, hoverCopy ? 0xFF0099DD : 0xFF005588);
            guiGraphics.method_27534(font, class_2561.method_43471("gui.blockfinder.copy"), copyX + 24, btnY + 3, 0xFFFFFF);
            
            boolean hoverDel = mouseX >= delX && mouseX <= delX + 22 && mouseY >= btnY && mouseY <= btnY + 14;
            guiGraphics.method_25294(delX, btnY, delX + 22, btnY + 14, hoverDel ? 0xFFDD2222 : 0xFF881111);
            guiGraphics.method_27534(font, class_2561.method_43471("gui.blockfinder.delete"), delX + 11, btnY + 3, 0xFFFFFF);
            
            // When the palette does not fit, the last slot shows a "+N" counter instead of a block
            int maxBlocks = Math.max(1, (cardW - 12) / 18);
            List<String> blockIds = entry.getValue();
            boolean showMoreCount = blockIds.size() > maxBlocks;
            int visibleLimit = showMoreCount ? maxBlocks - 1 : Math.min(blockIds.size(), maxBlocks);
            
            // Slot positions come from the list index, so an id that does not resolve, or that
            // resolves to the excluded block, leaves an empty gap rather than shifting later
            // blocks left.
            for (int i = 0; i < visibleLimit; i++) {
                class_2960 blockId = class_2960.method_12829(blockIds.get(i));
                class_2248 block = class_7923.field_41175.method_10223(blockId);
                if (block != null && block != class_2246.field_10124) {
                    int bx = cx + 6 + i * 18;
                    int by = cy + 22;
                    guiGraphics.method_25294(bx - 1, by - 1, bx + 17, by + 17, 0xFF0B131E);
                    drawBoxOutline(guiGraphics, bx - 1, by - 1, 18, 18, 0xFF1C314A);
                    class_1799 stack = new class_1799(block);
                    guiGraphics.method_51427(stack, bx, by);
                    // Block slots use a half-open hit range, unlike the inclusive card and button
                    // checks, so a point on the shared edge of two slots belongs only to the
                    // right-hand slot.
                    if (mouseX >= bx && mouseX < bx + 18 && mouseY >= by && mouseY < by + 18) {
                        hoveredBlock = block;
                    }
                }
            }
            
            if (showMoreCount) {
                int moreX = cx + 6 + visibleLimit * 18;
                int moreY = cy + 22;
                int remaining = blockIds.size() - visibleLimit;
                guiGraphics.method_25294(moreX, moreY, moreX + 16, moreY + 16, 0xFF1C314A);
                guiGraphics.method_25300(font, "+" + remaining, moreX + 8, moreY + 4, 0x00E5FF);
            }
            index++;
        }
        return hoveredBlock;
    }

    /**
     * Must mirror renderSavedPalettesView's geometry exactly, including the scroll skip and the
     * bottom cutoff, so clicks land on what was drawn. It returns true on the first hit after
     * running the matching action, and false when nothing was hit. Edit loads the palette into the
     * active one before the editor callback runs, and Delete removes the entry before onReinit
     * rebuilds the screen.
     */
    public static boolean handleSavedPalettesClick(int screenW, int screenH, double mouseX, double mouseY, int button, int savedPalettesScroll,
            Runnable onSwitchToEditorAndInit, Runnable onReinit, Consumer<List<String>> onCopyIds, BiConsumer<class_2248, Integer> onBlockClick) {
        int cols = Math.max(1, (screenW - 20) / 260);
        int cardW = (screenW - 20 - cols * 8) / cols;
        int cardH = 46;
        int startY = 38;
        
        int index = 0;
        // Iteration continues only while nothing matches; because every branch that acts returns
        // at once, the map is never changed while still being iterated here.
        for (Map.Entry<String, List<String>> entry : PaletteManager.savedPalettes.entrySet()) {
            int cardIndex = index - savedPalettesScroll;
            if (cardIndex < 0) {
                index++;
                continue;
            }
            
            int col = cardIndex % cols;
            int row = cardIndex / cols;
            int cx = 10 + col * (cardW + 8);
            int cy = startY + row * (cardH + 8);
            
            if (cy + cardH > screenH - 15) break;
            
            int btnY = cy + 3;
            int delX = cx + cardW - 27;
            int copyX = delX - 52;
            int editX = copyX - 50;
            
            if (mouseX >= editX && mouseX <= editX + 46 && mouseY >= btnY && mouseY <= btnY + 14) {
                PaletteManager.loadPaletteToActive(entry.getKey());
                onSwitchToEditorAndInit.run();
                return true;
            }
            if (mouseX >= delX && mouseX <= delX + 22 && mouseY >= btnY && mouseY <= btnY + 14) {
                PaletteManager.deletePalette(entry.getKey());
                onReinit.run();
                return true;
            }
            if (mouseX >= copyX && mouseX <= copyX + 48 && mouseY >= btnY && mouseY <= btnY + 14) {
                // Passes the stored id list itself; nothing in this method copies it.
                onCopyIds.accept(entry.getValue());
                return true;
            }
            
            int maxBlocks = Math.max(1, (cardW - 12) / 18);
            List<String> blockIds = entry.getValue();
            boolean showMoreCount = blockIds.size() > maxBlocks;
            int visibleLimit = showMoreCount ? maxBlocks - 1 : Math.min(blockIds.size(), maxBlocks);
            
            for (int i = 0; i < visibleLimit; i++) {
                class_2960 blockId = class_2960.method_12829(blockIds.get(i));
                class_2248 block = class_7923.field_41175.method_10223(blockId);
                if (block != null && block != class_2246.field_10124) {
                    int bx = cx + 6 + i * 18;
                    int by = cy + 22;
                    if (mouseX >= bx && mouseX < bx + 18 && mouseY >= by && mouseY < by + 18) {
                        // Forwards the mouse button unchanged, so the callback decides what each
                        // button does to the block.
                        onBlockClick.accept(block, button);
                        return true;
                    }
                }
            }
            index++;
        }
        return false;
    }

    /**
     * Uses the same grid as saved palettes but without scrolling, and stops at screenH - 40
     * instead of screenH - 15. All of a preset's ids are drawn, with no "+N" counter.
     */
    public static class_2248 renderPresetPalettesView(class_332 guiGraphics, class_327 font, int screenW, int screenH, int mouseX, int mouseY) {
        int cols = Math.max(1, (screenW - 20) / 260);
        int cardW = (screenW - 20 - cols * 8) / cols;
        int cardH = 46;
        int startY = 38;
        
        class_2248 hoveredBlock = null;
        int index = 0;
        for (Map.Entry<String, PresetPalettes.Preset> entry : PresetPalettes.PRESETS.entrySet()) {
            int col = index % cols;
            int row = index / cols;
            int cx = 10 + col * (cardW + 8);
            int cy = startY + row * (cardH + 8);
            
            if (cy + cardH > screenH - 40) break;
            
            boolean isCardHovered = mouseX >= cx && mouseX <= cx + cardW && mouseY >= cy && mouseY <= cy + cardH;
            
            guiGraphics.method_25294(cx, cy, cx + cardW, cy + cardH, 0xEE111C2B);
            drawBoxOutline(guiGraphics, cx, cy, cardW, cardH, isCardHovered ? 0xFF00E5FF : 0xFF2A5080);
            
            // The card title is the translation of the preset's nameKey, not the map key.
            String title = class_2561.method_43471(entry.getValue().nameKey).getString();
            guiGraphics.method_25303(font, title, cx + 6, cy + 5, 0xFFFFFF);
            
            int btnY = cy + 3;
            // The single Load button sits 55 pixels in from the card's right edge and is 50 wide,
            // leaving 5 pixels of margin like Delete on saved cards.
            int loadX = cx + cardW - 55;
            boolean hoverLoad = mouseX >= loadX && mouseX <= loadX + 50 && mouseY >= btnY && mouseY <= btnY + 14;
            guiGraphics.method_25294(loadX, btnY, loadX + 50, btnY + 14, hoverLoad ? 0xFF00AA66 : 0xFF006633);
            guiGraphics.method_27534(font, class_2561.method_43471("gui.blockfinder.load"), loadX + 25, btnY + 3, 0xFFFFFF);
            
            List<String> blockIds = entry.getValue().blockIds;
            for (int i = 0; i < blockIds.size(); i++) {
                class_2960 blockId = class_2960.method_12829(blockIds.get(i));
                class_2248 block = class_7923.field_41175.method_10223(blockId);
                if (block != null && block != class_2246.field_10124) {
                    int bx = cx + 6 + i * 18;
                    int by = cy + 22;
                    guiGraphics.method_25294(bx - 1, by - 1, bx + 17, by + 17, 0xFF0B131E);
                    drawBoxOutline(guiGraphics, bx - 1, by - 1, 18, 18, 0xFF1C314A);
                    class_1799 stack = new class_1799(block);
                    guiGraphics.method_51427(stack, bx, by);
                    if (mouseX >= bx && mouseX < bx + 18 && mouseY >= by && mouseY < by + 18) {
                        hoveredBlock = block;
                    }
                }
            }
            index++;
        }
        return hoveredBlock;
    }

    /**
     * Repeats renderPresetPalettesView's layout, including the screenH - 40 cutoff, so only
     * visible Load buttons respond.
     */
    public static boolean handlePresetPalettesClick(int screenW, int screenH, double mouseX, double mouseY, Runnable onSwitchToEditorAndInit) {
        int cols = Math.max(1, (screenW - 20) / 260);
        int cardW = (screenW - 20 - cols * 8) / cols;
        int cardH = 46;
        int startY = 38;
        
        int index = 0;
        for (Map.Entry<String, PresetPalettes.Preset> entry : PresetPalettes.PRESETS.entrySet()) {
            int col = index % cols;
            int row = index / cols;
            int cx = 10 + col * (cardW + 8);
            int cy = startY + row * (cardH + 8);
            
            if (cy + cardH > screenH - 40) break;
            
            int btnY = cy + 3;
            int loadX = cx + cardW - 55;
            if (mouseX >= loadX && mouseX <= loadX + 50 && mouseY >= btnY && mouseY <= btnY + 14) {
                // Clearing before adding replaces the active palette rather than merging into it;
                // ids that fail to resolve, or resolve to the excluded block, are dropped
                // silently, so the result can be shorter than the preset.
                PaletteManager.activePalette.clear();
                for (String id : entry.getValue().blockIds) {
                    class_2960 blockId = class_2960.method_12829(id);
                    class_2248 block = class_7923.field_41175.method_10223(blockId);
                    if (block != null && block != class_2246.field_10124) {
                        PaletteManager.activePalette.add(block);
                    }
                }
                onSwitchToEditorAndInit.run();
                return true;
            }
            index++;
        }
        return false;
    }

    public static void renderHelpView(class_332 guiGraphics, class_327 font, int screenW, int screenH) {
        int y = 38;
        int maxW = screenW - 50;
        
        String[] keys = new String[] {
            "gui.blockfinder.help.p1",
            "gui.blockfinder.help.p2",
            "gui.blockfinder.help.controls",
            "gui.blockfinder.help.c1",
            "gui.blockfinder.help.c2",
            "gui.blockfinder.help.c3",
            "gui.blockfinder.help.c4",
            "gui.blockfinder.help.c5",
            "gui.blockfinder.help.modes",
            "gui.blockfinder.help.m1",
            "gui.blockfinder.help.m2",
            "gui.blockfinder.help.m3"
        };

        ThemeManager.Theme t = ThemeManager.getCurrentTheme();

        for (String key : keys) {
            class_2561 comp = class_2561.method_43471(key);
            // Section headings use the theme accent, body text is light grey
            int color = key.contains(".controls") || key.contains(".modes") ? t.accentColor : 0xFFDDDDDD;
            
            List<class_5481> lines = font.method_1728(comp, maxW);
            for (class_5481 line : lines) {
                // The break only leaves the current paragraph. Later keys still add their 3-pixel
                // gap, but each of their lines fails this check at once, so nothing below the
                // cutoff is drawn.
                if (y + 10 > screenH - 40) break;
                guiGraphics.method_35720(font, line, 20, y, color);
                y += 11;
            }
            y += 3;
        }
    }

    /**
     * Paints four 1-pixel strips (top, bottom, left, right) that lie inside the w by h box, so the
     * outline never extends past x + w or y + h.
     */
    private static void drawBoxOutline(class_332 g, int x, int y, int w, int h, int color) {
        g.method_25294(x, y, x + w, y + 1, color);
        g.method_25294(x, y + h - 1, x + w, y + h, color);
        g.method_25294(x, y, x + 1, y + h, color);
        g.method_25294(x + w - 1, y, x + w, y + h, color);
    }
}
