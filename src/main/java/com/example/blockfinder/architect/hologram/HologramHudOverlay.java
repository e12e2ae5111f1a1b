/*
 * Collects the HUD text into parallel lists of strings and colours before drawing anything, so the
 * panel width can fit the widest line. It then fills a translucent background, draws a border
 * whose colour depends on transform mode, and draws each line, with the progress bar placed
 * directly under the second line. All values come from HologramManager static getters. Nothing is
 * drawn while the hologram is inactive, when there is no focused project, or when there is no
 * world.
 */
package com.example.blockfinder.architect.hologram;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1074;
import net.minecraft.class_2248;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * In-game HUD panel of the focused hologram projection: name, progress, wrong blocks,
 * display mode, transform key hints, the targeted ghost block and the completion banner.
 */
public class HologramHudOverlay {

    public static void render(class_332 g, int screenWidth, int screenHeight) {
        if (!HologramManager.isActive()) return;
        HologramManager.HologramProject p = HologramManager.getFocusedProject();
        class_310 mc = class_310.method_1551();
        if (p == null || mc.field_1687 == null) return;
        class_327 font = mc.field_1772;

        // Satırlar (metin, renk)
        List<String> lines = new ArrayList<>();
        // colors.get(i) is the colour of lines.get(i), and add keeps the two lists in step.
        List<Integer> colors = new ArrayList<>();

        String title = "👻 " + p.getName();
        // The counter is shown 1-based: focused index 1 of 3 projects displays "[2/3]".
        if (!HologramManager.isBuildPending() && HologramManager.getActiveProjects().size() > 1) {
            title += String.format("  [%d/%d]", HologramManager.getFocusedIndex() + 1, HologramManager.getActiveProjects().size());
        }
        add(lines, colors, title, 0xFF00E5FF);
        // The int cast truncates the percentage, so 99.7 shows as 99.
        add(lines, colors, class_1074.method_4662("architect.hud.progress", (int) HologramManager.getProgressPercentage(),
                HologramManager.getCompletedCount(), HologramManager.getTotalBlockCount()), 0xFF52DE97);
        int wrong = HologramManager.getWrongCount();
        // Optional lines can change the line count, but the title and progress always come first,
        // which keeps the bar at index 1.
        if (wrong > 0) {
            add(lines, colors, class_1074.method_4662("architect.hud.wrong", wrong), 0xFFFF5555);
        }
        add(lines, colors, class_1074.method_4662("architect.hud.mode", HologramManager.getDisplayMode().getLabel(), HologramManager.getRotationDeg()), 0xFFCAD2DE);
        if (HologramManager.isTransformMode()) {
            add(lines, colors, class_1074.method_4662("architect.hud.transform_hint"), 0xFFFFB703);
            // The second hint names build confirmation while a build is pending, and lock
            // confirmation otherwise.
            add(lines, colors, class_1074.method_4662(HologramManager.isBuildPending() ? "architect.hud.confirm_build_hint" : "architect.hud.confirm_lock_hint"), 0xFFFFB703);
        }
        HologramManager.TargetedGhostBlock target = HologramManager.getTargetedGhostBlock();
        // The inventory count needs a player, so this line is skipped without one.
        if (target != null && mc.field_1724 != null) {
            class_2248 block = target.state.method_26204();
            add(lines, colors, class_1074.method_4662("architect.hud.target", block.method_9518().getString(),
                    HologramManager.countBlockInInventory(mc.field_1724, block)), 0xFF93C5FD);
        }
        long time = mc.field_1687.method_8510();
        if (HologramManager.isCelebrationActive(time)) {
            // The colour alternates whenever time/4 changes parity, so each colour holds for 4
            // units of the world time value.
            add(lines, colors, class_1074.method_4662("architect.hud.complete"), (time / 4) % 2 == 0 ? 0xFFFFD700 : 0xFFFFFFFF);
        }

        // Panel (sol üst köşe, palet şeridinin altında)
        int x = 4, y = 26, lineH = 10, barH = 4;
        int w = 104;
        // The width is at least 104, or the widest line plus 8 for 4 pixels of padding on each
        // side.
        for (String s : lines) w = Math.max(w, font.method_1727(s) + 8);
        // Example: 4 lines give 4·10 + 4 + 8 = 52 pixels, which covers the top padding, the lines,
        // the bar and the gap below it.
        int h = lines.size() * lineH + barH + 8;
        g.method_25294(x, y, x + w, y + h, 0xB0101418);
        g.method_49601(x, y, w, h, HologramManager.isTransformMode() ? 0xFFFFA500 : 0xFF06B6D4);

        int ty = y + 4;
        for (int i = 0; i < lines.size(); i++) {
            g.method_51433(font, lines.get(i), x + 4, ty, colors.get(i), true);
            ty += lineH;
            if (i == 1) { // İlerleme çubuğu
                int barW = w - 8;
                // Example: width 104 gives barW 96, and 50% fills 48 pixels. The clamp keeps the
                // fill within the track above 100%.
                int filled = (int) (barW * Math.min(100f, HologramManager.getProgressPercentage()) / 100f);
                g.method_25294(x + 4, ty, x + 4 + barW, ty + barH, 0xFF2F3440);
                g.method_25294(x + 4, ty, x + 4 + filled, ty + barH, 0xFF52DE97);
                ty += barH + 2;
            }
        }
    }

    private static void add(List<String> lines, List<Integer> colors, String text, int color) {
        lines.add(text);
        colors.add(color);
    }
}
