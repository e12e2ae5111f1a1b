/*
 * Copies a block region from the loaded world into the canvas. The region has the canvas's size
 * and is anchored at a base position, which the user sets from the crosshair hit or the player's
 * position, plus a vertical offset. Each change to the base or offset reads the whole region again
 * to refresh the count of non-empty blocks shown in the dialog. The import first builds a
 * HistoryManager.VoxelAction of before and after states for each cell while the canvas still holds
 * the old blocks, then clears and refills the canvas and pushes the action. onImported and then
 * onClose run only after a successful import.
 */
package com.example.blockfinder.architect.ui;

import com.example.blockfinder.architect.history.HistoryManager;
import com.example.blockfinder.architect.model.VoxelVolume;

import net.minecraft.class_1074;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3965;
import org.lwjgl.glfw.GLFW;

/**
 * DÜNYADAN İÇE AKTAR: oyuncunun çevresindeki (veya baktığı yerdeki) tuval boyutundaki
 * bölgeyi tuvale kopyalar. Tek bir geri alınabilir işlem olarak kaydedilir.
 */
public class WorldImportModal implements ArchitectModal {

    private final VoxelVolume volume;
    private final HistoryManager history;
    private final Runnable onClose;
    private final Runnable onImported;

    /**
     * Fixed size. Unlike the other dialogs, it is not shrunk to fit the screen.
     */
    private final int dialogWidth = 300;
    private final int dialogHeight = 178;
    private int dialogX = 0;
    private int dialogY = 0;

    // Bölgenin taban merkezi ve dikey kaydırma
    private class_2338 basePos = class_2338.field_10980;
    /**
     * Added to the base y. Limited to -64..64 by the step buttons.
     */
    private int yOffset = 0;
    /**
     * Count of non-empty cells in the current region. It is also 0 when no world is loaded.
     */
    private int regionBlockCount = 0;

    private String statusMessage = "";
    private int statusColor = 0xFFFFFFFF;

    public WorldImportModal(VoxelVolume volume, HistoryManager history, Runnable onClose, Runnable onImported) {
        this.volume = volume;
        this.history = history;
        this.onClose = onClose;
        this.onImported = onImported;
        // Falls back to the player's position when the crosshair hit gives no position; if neither
        // works, basePos keeps class_2338.field_10980.
        if (!setBaseFromLook()) setBaseFromPlayer();
    }

    @Override
    public void init(int screenWidth, int screenHeight, class_327 font) {
        dialogX = (screenWidth - dialogWidth) / 2;
        dialogY = (screenHeight - dialogHeight) / 2;
    }

    /**
     * The region is centred on the base horizontally: base x 100 with size 16 spans 92..107, and
     * with size 15 spans 93..107.
     */
    private int minX() { return basePos.method_10263() - volume.getSizeX() / 2; }
    /**
     * Vertically the region starts at base plus yOffset and extends upward rather than being
     * centred.
     */
    private int minY() { return basePos.method_10264() + yOffset; }
    private int minZ() { return basePos.method_10260() - volume.getSizeZ() / 2; }

    private boolean setBaseFromLook() {
        class_310 mc = class_310.method_1551();
        // Only a hit of type class_239.class_240.field_1332 gives a position, which is then read
        // through class_3965.
        if (mc.field_1765 != null && mc.field_1765.method_17783() == class_239.class_240.field_1332) {
            basePos = ((class_3965) mc.field_1765).method_17777();
            refreshCount();
            return true;
        }
        // On false, basePos stays as it was, so the look button does nothing when nothing is
        // targeted.
        return false;
    }

    private void setBaseFromPlayer() {
        class_310 mc = class_310.method_1551();
        // Without a player, basePos and the count are left unchanged.
        if (mc.field_1724 != null) {
            basePos = mc.field_1724.method_24515();
            refreshCount();
        }
    }

    /** Bölgedeki blokları okur (hava = null); dünya yoksa null döner. */
    private class_2680[] readRegion() {
        class_1937 world = class_310.method_1551().field_1687;
        if (world == null) return null;
        int sx = volume.getSizeX(), sy = volume.getSizeY(), sz = volume.getSizeZ();
        int ox = minX(), oy = minY(), oz = minZ();
        // One entry per canvas cell, indexed x + sx*(y + sy*z). doImport reads it with the same
        // formula, so the two must change together.
        class_2680[] states = new class_2680[sx * sy * sz];
        for (int y = 0; y < sy; y++) {
            for (int z = 0; z < sz; z++) {
                for (int x = 0; x < sx; x++) {
                    class_2680 s = world.method_8320(new class_2338(ox + x, oy + y, oz + z));
                    // Cells where method_26215 is true are stored as null.
                    states[x + sx * (y + sy * z)] = s.method_26215() ? null : s;
                }
            }
        }
        return states;
    }

    /**
     * Reads every cell of the region again, sx*sy*sz lookups, on each change to the base or
     * offset.
     */
    private void refreshCount() {
        regionBlockCount = 0;
        class_2680[] states = readRegion();
        if (states == null) return;
        for (class_2680 s : states) {
            if (s != null) regionBlockCount++;
        }
    }

    private void doImport() {
        class_2680[] states = readRegion();
        if (states == null) {
            statusMessage = class_1074.method_4662("architect.import.err_no_world");
            statusColor = 0xFFFF4444;
            return;
        }
        int sx = volume.getSizeX(), sy = volume.getSizeY(), sz = volume.getSizeZ();
        // Null cells count as this state in the before and after comparison.
        class_2680 air = class_2246.field_10124.method_9564();
        HistoryManager.VoxelAction action = new HistoryManager.VoxelAction("World Import");
        int imported = 0;
        for (int z = 0; z < sz; z++) {
            for (int y = 0; y < sy; y++) {
                for (int x = 0; x < sx; x++) {
                    class_2680 after = states[x + sx * (y + sy * z)];
                    if (after != null) imported++;
                    else after = air;
                    class_2680 before = volume.getBlock(x, y, z);
                    // Deltas are gathered before volume.clear below, because clearing first would
                    // lose the before states. The test compares references, so only cells whose
                    // state object differs are recorded.
                    if (before != after) action.addDelta(x, y, z, before, after);
                }
            }
        }
        // A region with no blocks leaves the canvas and history untouched, resets the count and
        // shows an error.
        if (imported == 0) {
            regionBlockCount = 0;
            statusMessage = class_1074.method_4662("architect.import.err_empty_region");
            statusColor = 0xFFFF4444;
            return;
        }
        // Tuvali değiştir ve geçmişe kaydet (Ctrl+Z geri alır)
        volume.clear();
        // Null cells are passed straight to setBlock.
        for (int z = 0; z < sz; z++) {
            for (int y = 0; y < sy; y++) {
                for (int x = 0; x < sx; x++) {
                    volume.setBlock(x, y, z, states[x + sx * (y + sy * z)]);
                }
            }
        }
        history.pushAction(action);
        // onImported runs before the dialog closes.
        onImported.run();
        onClose.run();
    }

    @Override
    public void render(class_332 g, int mouseX, int mouseY, int screenWidth, int screenHeight, class_327 font) {
        g.method_25294(0, 0, screenWidth, screenHeight, 0xD0000000);
        g.method_25294(dialogX, dialogY, dialogX + dialogWidth, dialogY + dialogHeight, 0xF01E2129);
        g.method_49601(dialogX, dialogY, dialogWidth, dialogHeight, 0xFF06B6D4);
        g.method_25294(dialogX, dialogY, dialogX + dialogWidth, dialogY + 22, 0xF5181A20);
        g.method_51433(font, class_1074.method_4662("architect.import.title"), dialogX + 10, dialogY + 7, 0xFF93C5FD, false);
        boolean closeHover = mouseX >= dialogX + dialogWidth - 18 && mouseX < dialogX + dialogWidth - 5 && mouseY >= dialogY + 5 && mouseY < dialogY + 18;
        g.method_51433(font, "✕", dialogX + dialogWidth - 18, dialogY + 5, closeHover ? 0xFFFF7700 : 0xFF848E9F, false);

        int x = dialogX + 14;
        int y = dialogY + 30;
        g.method_51448().method_22903();
        g.method_51448().method_46416(x, y, 0);
        g.method_51448().method_22905(0.75f, 0.75f, 1.0f);
        g.method_51433(font, class_1074.method_4662("architect.import.note1", volume.getSizeX(), volume.getSizeY(), volume.getSizeZ()), 0, 0, 0xFFCAD2DE, false);
        g.method_51433(font, class_1074.method_4662("architect.import.note2"), 0, 11, 0xFF52DE97, false);
        g.method_51448().method_22909();

        // The maximum corners are inclusive, hence size - 1.
        String region = class_1074.method_4662("architect.import.region", minX(), minY(), minZ(),
                minX() + volume.getSizeX() - 1, minY() + volume.getSizeY() - 1, minZ() + volume.getSizeZ() - 1);
        g.method_51433(font, region, x, y + 24, 0xFF06B6D4, false);

        // The base buttons sit at y + 38: the look button is 100 px wide, and the player button is
        // 108 px wide at x + 104. mouseClicked uses the same rectangles.
        renderButton(g, x, y + 38, 100, 16, class_1074.method_4662("architect.export.from_look"), mouseX, mouseY, font, 0xFF0077B6);
        renderButton(g, x + 104, y + 38, 108, 16, class_1074.method_4662("architect.export.from_player"), mouseX, mouseY, font, 0xFF1D3557);

        // The offset buttons sit at y + 60, with the offset label between them.
        renderButton(g, x, y + 60, 20, 16, "▼", mouseX, mouseY, font, 0xFF1E293B);
        g.method_51433(font, class_1074.method_4662("architect.import.y_offset", yOffset), x + 26, y + 64, 0xFFE2E8F0, false);
        renderButton(g, x + 110, y + 60, 20, 16, "▲", mouseX, mouseY, font, 0xFF1E293B);

        // Amber means the region currently has no blocks, so an import would fail.
        g.method_51433(font, class_1074.method_4662("architect.import.block_count", regionBlockCount), x, y + 84, regionBlockCount > 0 ? 0xFF52DE97 : 0xFFFFB703, false);
        if (!statusMessage.isEmpty()) {
            g.method_51433(font, statusMessage, x, y + 98, statusColor, false);
        }

        int btnY = dialogY + dialogHeight - 30;
        // Two equal buttons, (300-34)/2 = 133 px each, 6 px apart.
        int btnW = (dialogWidth - 34) / 2;
        renderButton(g, x, btnY, btnW, 20, class_1074.method_4662("architect.import.import_btn"), mouseX, mouseY, font, 0xFF00A86B);
        renderButton(g, x + btnW + 6, btnY, btnW, 20, class_1074.method_4662("architect.gui.cancel_btn"), mouseX, mouseY, font, 0xFF3D2020);
    }

    private void renderButton(class_332 g, int x, int y, int w, int h, String text, int mouseX, int mouseY, class_327 font, int bgColor) {
        boolean hover = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        // OR-ing 0x303030 sets extra bits in each colour channel on hover: 0xFF0077B6 becomes
        // 0xFF3077B6.
        g.method_25294(x, y, x + w, y + h, hover ? (bgColor | 0x00303030) : bgColor);
        g.method_49601(x, y, w, h, hover ? 0xFF00E5FF : 0xFF2F3440);
        // The text's vertical offset is (h - 8)/2, which is 6 px for a 20 px button.
        g.method_51433(font, text, x + (w - font.method_1727(text)) / 2, y + (h - 8) / 2, 0xFFFFFFFF, false);
    }

    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // Half-open box: the right and bottom edges count as outside.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The ✕ box lies inside the dialog, so it needs its own test.
        if (!inside(mouseX, mouseY, dialogX, dialogY, dialogWidth, dialogHeight)
                || inside(mouseX, mouseY, dialogX + dialogWidth - 18, dialogY + 5, 13, 13)) {
            onClose.run();
            return true;
        }
        int x = dialogX + 14;
        int y = dialogY + 30;
        if (inside(mouseX, mouseY, x, y + 38, 100, 16)) {
            statusMessage = "";
            // Clears any earlier error before moving the base.
            setBaseFromLook();
        } else if (inside(mouseX, mouseY, x + 104, y + 38, 108, 16)) {
            statusMessage = "";
            setBaseFromPlayer();
        } else if (inside(mouseX, mouseY, x, y + 60, 20, 16)) {
            // Each step is clamped at -64 and then recounts the region.
            yOffset = Math.max(-64, yOffset - 1);
            refreshCount();
        } else if (inside(mouseX, mouseY, x + 110, y + 60, 20, 16)) {
            yOffset = Math.min(64, yOffset + 1);
            refreshCount();
        }
        // Checked apart from the upper buttons. The rectangles don't overlap, so one click
        // triggers at most one action.
        int btnY = dialogY + dialogHeight - 30;
        int btnW = (dialogWidth - 34) / 2;
        if (inside(mouseX, mouseY, x, btnY, btnW, 20)) {
            doImport();
        } else if (inside(mouseX, mouseY, x + btnW + 6, btnY, btnW, 20)) {
            onClose.run();
        }
        // Every click is consumed.
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            onClose.run();
            return true;
        }
        // Enter imports, the same as the import button.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            doImport();
            return true;
        }
        // Other keys return false, so the host may handle them, unlike the other modals, which
        // consume every key.
        return false;
    }
}
