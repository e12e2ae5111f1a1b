/*
 * Builds a list of named block palettes once, at construction, and lets the user pick one for a
 * given dock slot. The Palette Studio's current palette comes first when it isn't empty, followed
 * by each saved palette that still has blocks after resolving. A click on a row passes the slot
 * index, name and block list to onPick and then calls onClose. The ✕, a click outside the dialog
 * and Escape only call onClose.
 */
package com.example.blockfinder.architect.ui;

import com.example.blockfinder.PaletteManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1074;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_327;
import net.minecraft.class_332;
import org.lwjgl.glfw.GLFW;

/**
 * Fills a dock slot with the Palette Studio's current palette or one of its saved palettes.
 */
public class PalettePickerModal implements ArchitectModal {
    /**
     * Receives the slot index given to the constructor, along with the chosen palette's name and
     * blocks.
     */
    public interface OnPalettePicked {
        void accept(int slot, String name, List<class_2248> blocks);
    }

    /**
     * Row stride. Each row is drawn 2 px shorter, which leaves a gap.
     */
    private static final int ROW_H = 24;

    private final int slotIndex;
    private final OnPalettePicked onPick;
    private final Runnable onClose;
    /**
     * names and palettes are parallel lists: index i of one belongs to index i of the other.
     */
    private final List<String> names = new ArrayList<>();
    private final List<List<class_2248>> palettes = new ArrayList<>();

    private int dialogX, dialogY, dialogW = 300, dialogH = 220;
    private int scroll = 0;

    public PalettePickerModal(int slotIndex, OnPalettePicked onPick, Runnable onClose) {
        this.slotIndex = slotIndex;
        this.onPick = onPick;
        this.onClose = onClose;
        if (!PaletteManager.activePalette.isEmpty()) {
            names.add(class_1074.method_4662("architect.dock.studio_slot"));
            // Copied, so later changes to PaletteManager.activePalette do not alter this entry.
            palettes.add(new ArrayList<>(PaletteManager.activePalette));
        }
        for (Map.Entry<String, List<String>> e : PaletteManager.savedPalettes.entrySet()) {
            List<class_2248> blocks = PaletteManager.resolve(e.getValue());
            // Saved entries lose class_2246.field_10124, and an entry left empty is not offered.
            blocks.removeIf(b -> b == class_2246.field_10124);
            if (!blocks.isEmpty()) {
                names.add(e.getKey());
                palettes.add(blocks);
            }
        }
    }

    @Override
    public void init(int screenWidth, int screenHeight, class_327 font) {
        // The dialog shrinks to keep a 10 px margin on each side and is centred. A 280x200 screen
        // gives 260x180 at (10, 10).
        dialogW = Math.min(300, screenWidth - 20);
        dialogH = Math.min(220, screenHeight - 20);
        dialogX = (screenWidth - dialogW) / 2;
        dialogY = (screenHeight - dialogH) / 2;
    }

    private int listY() { return dialogY + 26; }
    /**
     * There is a 26 px header above the list and 8 px below it, so the default height of 220
     * leaves 186 px.
     */
    private int listH() { return dialogH - 34; }

    @Override
    public void render(class_332 guiGraphics, int mouseX, int mouseY, int screenWidth, int screenHeight, class_327 font) {
        guiGraphics.method_25294(0, 0, screenWidth, screenHeight, 0xD0000000);
        guiGraphics.method_25294(dialogX, dialogY, dialogX + dialogW, dialogY + dialogH, 0xF01E2129);
        guiGraphics.method_49601(dialogX, dialogY, dialogW, dialogH, 0xFF06B6D4);
        guiGraphics.method_51433(font, class_1074.method_4662("architect.dock.picker_title", slotIndex + 1), dialogX + 10, dialogY + 8, 0xFF93C5FD, false);
        boolean closeHover = mouseX >= dialogX + dialogW - 18 && mouseX < dialogX + dialogW - 5 && mouseY >= dialogY + 5 && mouseY < dialogY + 18;
        guiGraphics.method_51433(font, "✕", dialogX + dialogW - 16, dialogY + 7, closeHover ? 0xFFFF7700 : 0xFF848E9F, false);

        if (names.isEmpty()) {
            guiGraphics.method_51433(font, class_1074.method_4662("architect.dock.picker_empty"), dialogX + 12, listY() + 8, 0xFF848E9F, false);
            return;
        }
        int lx = dialogX + 8, lw = dialogW - 16;
        guiGraphics.method_44379(lx, listY(), lx + lw, listY() + listH());
        for (int i = 0; i < names.size(); i++) {
            int ry = listY() + i * ROW_H - scroll;
            // Rows wholly outside the list area are skipped; the rest are clipped by method_44379.
            if (ry + ROW_H < listY() || ry > listY() + listH()) continue;
            // The extra list-bounds test stops a clipped row from highlighting while the mouse is
            // outside the visible list.
            boolean hover = mouseX >= lx && mouseX < lx + lw && mouseY >= ry && mouseY < ry + ROW_H - 2 && mouseY >= listY() && mouseY < listY() + listH();
            guiGraphics.method_25294(lx, ry, lx + lw, ry + ROW_H - 2, hover ? 0xFF3D475B : 0xFF1A1F29);
            List<class_2248> blocks = palettes.get(i);
            guiGraphics.method_51433(font, font.method_27523(names.get(i), 90), lx + 4, ry + 7, 0xFFE2E8F0, false);
            guiGraphics.method_51433(font, "(" + blocks.size() + ")", lx + 96, ry + 7, 0xFF848E9F, false);
            // Swatches start 124 px in, on a 17 px stride, and stop before passing the row's right
            // edge. A 284 px row fits 9.
            for (int j = 0; j < blocks.size() && 124 + j * 17 + 16 < lw; j++) {
                guiGraphics.method_51427(new class_1799(blocks.get(j)), lx + 124 + j * 17, ry + 3);
            }
        }
        guiGraphics.method_44380();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (mouseX >= dialogX + dialogW - 18 && mouseX < dialogX + dialogW - 5 && mouseY >= dialogY + 5 && mouseY < dialogY + 18) {
            onClose.run();
            return true;
        }
        if (mouseX < dialogX || mouseX >= dialogX + dialogW || mouseY < dialogY || mouseY >= dialogY + dialogH) {
            onClose.run();
            return true;
        }
        if (mouseY >= listY() && mouseY < listY() + listH() && mouseX >= dialogX + 8 && mouseX < dialogX + dialogW - 8) {
            // The row comes from the offset within the list plus scroll. 50 px down with scroll 24
            // gives (50+24)/24 = 3, and the 2 px gap below a row still counts as that row.
            int idx = (int) ((mouseY - listY() + scroll) / ROW_H);
            if (idx >= 0 && idx < names.size()) {
                onPick.accept(slotIndex, names.get(idx), palettes.get(idx));
                onClose.run();
            }
        }
        // Every click returns true, so nothing under the modal receives it.
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        // The scroll limit is the content height minus the list height, with 0 as the floor. 10
        // rows in 186 px allow 54.
        int max = Math.max(0, names.size() * ROW_H - listH());
        // One wheel notch moves one row, upward for a positive delta, clamped to 0..max.
        scroll = Math.max(0, Math.min(max, scroll - (int) Math.signum(delta) * ROW_H));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) onClose.run();
        // Every key is consumed, not only Escape.
        return true;
    }
}
