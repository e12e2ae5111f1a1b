/*
 * Dialog over ArchitectProjectManager: a name field with a save button, and a scrolling list of
 * stored project names, each with load and delete buttons. The list is read at construction and
 * read again after each successful save and each delete. Saving and loading pass the shared
 * VoxelVolume through. A load runs onProjectLoaded and then onClose, while a failure stays in the
 * dialog as a red status line. The name box exists only after init, so init must run before render
 * or any input call.
 */
package com.example.blockfinder.architect.ui;

import com.example.blockfinder.architect.model.VoxelVolume;
import com.example.blockfinder.architect.storage.ArchitectProjectManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1074;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;
import org.lwjgl.glfw.GLFW;

/**
 * Save, load and delete named canvas projects (ArchitectProjectManager). Loading replaces the canvas, size included.
 */
public class ProjectManagerModal implements ArchitectModal {
    /**
     * Row stride. Rows are drawn 16 px high.
     */
    private static final int ROW_H = 18;

    private final VoxelVolume volume;
    private final Runnable onProjectLoaded;
    private final Runnable onClose;

    /**
     * Names in the order listProjects returns them; row i of the list shows index i here.
     */
    private List<String> projects = new ArrayList<>();
    private class_342 nameBox;
    private int dialogX, dialogY, dialogW = 300, dialogH = 230;
    private int scroll = 0;
    private String armedDelete = null; // second click on ✕ deletes
    private String statusMessage = "";
    private int statusColor = 0xFFFFFFFF;

    public ProjectManagerModal(VoxelVolume volume, Runnable onProjectLoaded, Runnable onClose) {
        this.volume = volume;
        this.onProjectLoaded = onProjectLoaded;
        this.onClose = onClose;
        this.projects = ArchitectProjectManager.listProjects();
    }

    @Override
    public void init(int screenWidth, int screenHeight, class_327 font) {
        dialogW = Math.min(300, screenWidth - 20);
        dialogH = Math.min(230, screenHeight - 20);
        dialogX = (screenWidth - dialogW) / 2;
        dialogY = (screenHeight - dialogH) / 2;
        // Keeps the typed name when init runs again, since the box is rebuilt each time. The first
        // init starts with "my_build".
        String prev = nameBox != null ? nameBox.method_1882() : "my_build";
        // The box stops short of the right edge to leave room for the 64 px save button.
        nameBox = new class_342(font, dialogX + 10, dialogY + 40, dialogW - 90, 16, class_2561.method_43471("architect.projects.name_label"));
        nameBox.method_1880(32);
        nameBox.method_1852(prev);
        nameBox.method_25365(true);
    }

    private int listY() { return dialogY + 64; }
    /**
     * 64 px of header and name row sit above the list and 22 px for the status line below it. The
     * default height of 230 gives 144.
     */
    private int listH() { return dialogH - 64 - 22; }

    @Override
    public void render(class_332 guiGraphics, int mouseX, int mouseY, int screenWidth, int screenHeight, class_327 font) {
        guiGraphics.method_25294(0, 0, screenWidth, screenHeight, 0xD0000000);
        guiGraphics.method_25294(dialogX, dialogY, dialogX + dialogW, dialogY + dialogH, 0xF01E2129);
        guiGraphics.method_49601(dialogX, dialogY, dialogW, dialogH, 0xFF06B6D4);
        guiGraphics.method_51433(font, class_1074.method_4662("architect.projects.title"), dialogX + 10, dialogY + 8, 0xFF93C5FD, false);
        boolean closeHover = isCloseHit(mouseX, mouseY);
        guiGraphics.method_51433(font, "✕", dialogX + dialogW - 16, dialogY + 7, closeHover ? 0xFFFF7700 : 0xFF848E9F, false);

        guiGraphics.method_51433(font, class_1074.method_4662("architect.projects.name_label"), dialogX + 10, dialogY + 28, 0xFFE2E8F0, false);
        nameBox.method_25394(guiGraphics, mouseX, mouseY, 0);
        renderButton(guiGraphics, font, dialogX + dialogW - 74, dialogY + 39, 64, class_1074.method_4662("architect.projects.save_btn"), 0xFF00A86B, mouseX, mouseY);

        int lx = dialogX + 10, lw = dialogW - 20;
        guiGraphics.method_25294(lx, listY(), lx + lw, listY() + listH(), 0xFF12141A);
        guiGraphics.method_49601(lx, listY(), lw, listH(), 0xFF2F3440);
        if (projects.isEmpty()) {
            guiGraphics.method_51433(font, class_1074.method_4662("architect.projects.none"), lx + 6, listY() + 6, 0xFF848E9F, false);
        }
        guiGraphics.method_44379(lx + 1, listY() + 1, lx + lw - 1, listY() + listH() - 1);
        for (int i = 0; i < projects.size(); i++) {
            // Rows start 2 px inside the list border, and mouseClicked and mouseScrolled use the
            // same inset.
            int ry = listY() + 2 + i * ROW_H - scroll;
            // Rows wholly outside the list are skipped; the rest are clipped to its inner area.
            if (ry + ROW_H < listY() || ry > listY() + listH()) continue;
            String name = projects.get(i);
            guiGraphics.method_25294(lx + 2, ry, lx + lw - 2, ry + ROW_H - 2, 0xFF1A1F29);
            // The name gets the row width less 90 px, which leaves space for the load and delete
            // buttons.
            guiGraphics.method_51433(font, font.method_27523(name, lw - 90), lx + 6, ry + 4, 0xFFE2E8F0, false);
            renderButton(guiGraphics, font, lx + lw - 78, ry + 1, 50, class_1074.method_4662("architect.projects.load_btn"), 0xFF0077B6, mouseX, mouseY);
            boolean armed = name.equals(armedDelete);
            // An armed row shows "?" on a red button, since the next click on it deletes.
            renderButton(guiGraphics, font, lx + lw - 24, ry + 1, 20, armed ? "?" : "✕", armed ? 0xFFB91C1C : 0xFF3A2428, mouseX, mouseY);
        }
        guiGraphics.method_44380();

        if (!statusMessage.isEmpty()) {
            guiGraphics.method_51433(font, font.method_27523(statusMessage, dialogW - 20), dialogX + 10, dialogY + dialogH - 15, statusColor, false);
        }
    }

    private void renderButton(class_332 guiGraphics, class_327 font, int x, int y, int w, String text, int color, int mouseX, int mouseY) {
        // Buttons are 15 px tall, and mouseClicked tests the same fixed height.
        boolean hover = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + 15;
        guiGraphics.method_25294(x, y, x + w, y + 15, color);
        guiGraphics.method_49601(x, y, w, 15, hover ? 0xFF00E5FF : 0xFF2F3440);
        guiGraphics.method_51433(font, text, x + (w - font.method_1727(text)) / 2, y + 4, 0xFFFFFFFF, false);
    }

    private boolean isCloseHit(double mouseX, double mouseY) {
        return mouseX >= dialogX + dialogW - 18 && mouseX < dialogX + dialogW - 5 && mouseY >= dialogY + 5 && mouseY < dialogY + 18;
    }

    private void save() {
        // sanitizeName decides the stored name, and an empty result is refused before any write.
        String name = ArchitectProjectManager.sanitizeName(nameBox.method_1882());
        if (name.isEmpty()) {
            setStatus(class_1074.method_4662("architect.projects.err_name"), 0xFFFF5555);
            return;
        }
        try {
            ArchitectProjectManager.saveProject(name, volume);
            // Read again so that the saved name appears in the list.
            projects = ArchitectProjectManager.listProjects();
            setStatus(class_1074.method_4662("architect.projects.saved", name), 0xFF52DE97);
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null" instead of
            // failing.
            setStatus(class_1074.method_4662("architect.projects.error", String.valueOf(e.getMessage())), 0xFFFF5555);
        }
    }

    private void setStatus(String message, int color) {
        statusMessage = message;
        statusColor = color;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The ✕ lies inside the dialog bounds, so it needs its own test alongside the
        // outside-click test.
        if (isCloseHit(mouseX, mouseY) || mouseX < dialogX || mouseX >= dialogX + dialogW || mouseY < dialogY || mouseY >= dialogY + dialogH) {
            onClose.run();
            return true;
        }
        // Same rectangle as the save button drawn in render: 64 px wide and 15 px tall at dialogY
        // + 39.
        if (mouseX >= dialogX + dialogW - 74 && mouseX < dialogX + dialogW - 10 && mouseY >= dialogY + 39 && mouseY < dialogY + 54) {
            save();
            return true;
        }
        // Every other click inside the dialog goes to the name box and updates its focus, which
        // decides whether keys and characters reach it later.
        nameBox.method_25365(nameBox.method_25402(mouseX, mouseY, button));

        int lx = dialogX + 10, lw = dialogW - 20;
        // Clicks inside the dialog but off the list do nothing more.
        if (mouseY < listY() || mouseY >= listY() + listH()) return true;
        // The row comes from the offset below the 2 px inset plus scroll: 40 px down with scroll 0
        // gives 38/18 = 2. The cast truncates toward zero, so the top 2 px also map to row 0.
        int idx = (int) ((mouseY - listY() - 2 + scroll) / ROW_H);
        if (idx < 0 || idx >= projects.size()) return true;
        String name = projects.get(idx);
        // Load button: 50 px wide, starting 78 px from the list's right edge.
        if (mouseX >= lx + lw - 78 && mouseX < lx + lw - 28) {
            try {
                // onProjectLoaded and onClose run only when loadProject returns normally. An
                // exception leaves the dialog open and shows the error.
                ArchitectProjectManager.loadProject(name, volume);
                onProjectLoaded.run();
                onClose.run();
            } catch (Exception e) {
                setStatus(class_1074.method_4662("architect.projects.error", String.valueOf(e.getMessage())), 0xFFFF5555);
            }
        } else if (mouseX >= lx + lw - 24 && mouseX < lx + lw - 4) {
            // A second click on the armed row deletes it and reads the list again. A click on
            // another row's ✕ arms that row instead.
            if (name.equals(armedDelete)) {
                ArchitectProjectManager.deleteProject(name);
                projects = ArchitectProjectManager.listProjects();
                armedDelete = null;
                setStatus(class_1074.method_4662("architect.projects.deleted", name), 0xFFCAD2DE);
            } else {
                armedDelete = name;
            }
        } else {
            // A click anywhere else on a row copies its name into the box, ready to save over it.
            nameBox.method_1852(name);
        }
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        // The content height is rows*18 plus 4 px of inset. 10 projects in 144 px allow 40 px of
        // scroll.
        int max = Math.max(0, projects.size() * ROW_H + 4 - listH());
        scroll = Math.max(0, Math.min(max, scroll - (int) Math.signum(delta) * ROW_H));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            onClose.run();
            return true;
        }
        if (nameBox.method_25370()) {
            // Enter saves only while the box has focus; other keys go on to the box.
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) { // Enter saves
                save();
                return true;
            }
            nameBox.method_25404(keyCode, scanCode, modifiers);
        }
        // Keys are always consumed, even when the box isn't focused.
        return true;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Typed characters reach the box only while it has focus.
        if (nameBox.method_25370()) nameBox.method_25400(codePoint, modifiers);
        return true;
    }
}
