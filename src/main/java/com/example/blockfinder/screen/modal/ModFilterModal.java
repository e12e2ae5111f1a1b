/*
 * Presents a centred modal with a search field over a two-column list of mod ids, whose selection
 * state lives in BlockFilter. init builds the field and calls rebuildButtons, which filters, sorts
 * and pages the ids and recreates every button from scratch. Typing, scrolling and each toggle all
 * lead back to rebuildButtons, so labels and paging stay current. Selection changes are reported
 * through onFilterChanged, and onClose runs from Done, the close button, Escape or a click outside
 * the panel.
 */
package com.example.blockfinder.screen.modal;

import com.example.blockfinder.BlockFilter;
import com.example.blockfinder.architect.ui.ArchitectModal;
import com.example.blockfinder.screen.StudioButton;
import com.example.blockfinder.screen.ThemeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;
import org.lwjgl.glfw.GLFW;

public class ModFilterModal implements ArchitectModal {

    private final Runnable onFilterChanged;
    private final Runnable onClose;
    private final List<StudioButton> buttons = new ArrayList<>();

    // Buscador estructural de Mods
    private class_342 modSearchBox;
    /**
     * Index of the first visible row, not of a mod; rebuildButtons clamps it into range each time
     * it runs.
     */
    private int modFilterScroll = 0;
    private String modSearchQuery = "";

    private int px, py, pw = 300, ph = 240;

    public ModFilterModal(Runnable onFilterChanged, Runnable onClose) {
        this.onFilterChanged = onFilterChanged;
        this.onClose = onClose;
    }

    @Override
    public void init(int screenWidth, int screenHeight, class_327 font) {
        // Al reinicializar se conservan el texto y el foco del cuadro de busqueda
        px = (screenWidth - pw) / 2;
        py = (screenHeight - ph) / 2;

        // On the first init there is no field yet, so the last recorded query is used instead.
        String prevVal = modSearchBox != null ? modSearchBox.method_1882() : modSearchQuery;
        boolean wasFocused = modSearchBox != null && modSearchBox.method_25370();

        // Re-inicializar la caja de busqueda en las coordenadas absolutas
        modSearchBox = new class_342(font, px + 10, py + 22, 280, 16, class_2561.method_43471("gui.blockfinder.filter.search_mod"));
        modSearchBox.method_1852(prevVal);
        modSearchBox.method_25365(wasFocused);
        // Each edit stores the text as the query, jumps back to the first row and rebuilds the
        // list.
        modSearchBox.method_1863(val -> {
            modSearchQuery = val;
            modFilterScroll = 0;
            rebuildButtons();
        });

        rebuildButtons();
    }

    private void rebuildButtons() {
        buttons.clear();

        // Copied into a new list before sorting, so the ids appear alphabetically without
        // reordering the collection BlockFilter returned.
        List<String> allMods = new ArrayList<>(BlockFilter.getAvailableModIds());
        allMods.sort(String::compareTo);

        // Filtrado en tiempo real segun el buscador
        String query = modSearchQuery != null ? modSearchQuery.trim().toLowerCase(Locale.ROOT) : "";
        List<String> filtered = new ArrayList<>();
        for (String m : allMods) {
            if (!query.isEmpty() && !m.toLowerCase(Locale.ROOT).contains(query)) continue;
            filtered.add(m);
        }

        int visibleRows = 6;
        // Two mods per row, rounded up: 13 mods give (13 + 1) / 2 = 7 rows, so maxScroll is 7 - 6
        // = 1 and the last row holds one button.
        int totalRows = (filtered.size() + 1) / 2;
        int maxScroll = Math.max(0, totalRows - visibleRows);
        modFilterScroll = Math.max(0, Math.min(modFilterScroll, maxScroll));

        for (int r = 0; r < visibleRows; r++) {
            int rowIdx = modFilterScroll + r;
            for (int c = 0; c < 2; c++) {
                // Items fill row by row, left column first; with an offset of 1, the second
                // visible row (r = 1) is rowIdx 2 and shows items 4 and 5.
                int itemIdx = rowIdx * 2 + c;
                if (itemIdx < filtered.size()) {
                    String modId = filtered.get(itemIdx);
                    boolean isSel = BlockFilter.isModSelected(modId);
                    String label = (isSel ? "[V] " : "[ ] ") + modId;

                    // Columns are 138 pixels wide on a 142 pitch, leaving a 4-pixel gap, and rows
                    // are 18 tall on a 22 pitch below the search field.
                    int bx = px + 10 + c * 142;
                    int by = py + 44 + r * 22;
                    // Toggling rebuilds the button list inside the click handler. mouseClicked
                    // returns as soon as a button reports the click, so it never keeps iterating
                    // the list that was just replaced.
                    buttons.add(new StudioButton(bx, by, 138, 18, class_2561.method_43470(label), btn -> {
                        BlockFilter.toggleMod(modId);
                        onFilterChanged.run();
                        rebuildButtons();
                    }));
                }
            }
        }

        // Botones de accion en la base del modal
        buttons.add(new StudioButton(px + 10, py + ph - 24, 75, 18, class_2561.method_43471("gui.blockfinder.filter.all_mods"), btn -> {
            BlockFilter.selectAllMods();
            onFilterChanged.run();
            rebuildButtons();
        }));

        buttons.add(new StudioButton(px + 90, py + ph - 24, 75, 18, class_2561.method_43471("gui.blockfinder.filter.clear_mods"), btn -> {
            BlockFilter.clearAllMods();
            onFilterChanged.run();
            rebuildButtons();
        }));

        buttons.add(new StudioButton(px + 170, py + ph - 24, 120, 18, class_2561.method_43471("gui.blockfinder.filter.done"), btn -> onClose.run()));

        // Boton de cierre superior derecho
        buttons.add(new StudioButton(px + pw - 20, py + 4, 16, 16, class_2561.method_43470("\u2716"), btn -> onClose.run()));
    }

    @Override
    public void render(class_332 guiGraphics, int mouseX, int mouseY, int screenWidth, int screenHeight, class_327 font) {
        guiGraphics.method_51448().method_22903();
        guiGraphics.method_51448().method_46416(0, 0, 500f);

        // 1. Overlay de fondo semitransparente
        guiGraphics.method_25294(0, 0, screenWidth, screenHeight, 0xD0000000);

        ThemeManager.Theme t = ThemeManager.getCurrentTheme();

        // 2. Panel Estructural
        guiGraphics.method_25294(px, py, px + pw, py + ph, 0xFF080E18);
        drawBoxOutline(guiGraphics, px, py, pw, ph, t.accentColor);

        // Muesca del titulo
        guiGraphics.method_25294(px + 4, py - 4, px + 125, py + 6, t.bgFillColor);
        guiGraphics.method_27535(font, class_2561.method_43471("gui.blockfinder.filter.mod_title"), px + 6, py - 3, t.accentColor);

        // Buscador
        if (modSearchBox != null) {
            modSearchBox.method_25394(guiGraphics, mouseX, mouseY, 0);
        }

        // Botones de mods e inferiores
        for (StudioButton btn : buttons) {
            btn.method_25394(guiGraphics, mouseX, mouseY, 0);
        }

        guiGraphics.method_51448().method_22909();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Delegar primero al cuadro de busqueda
        if (modSearchBox != null) {
            // Focus follows the click, so clicking anywhere else unfocuses the field, and
            // charTyped then stops feeding it.
            boolean clickedSearch = modSearchBox.method_25402(mouseX, mouseY, button);
            modSearchBox.method_25365(clickedSearch);
            if (clickedSearch) return true;
        }

        for (StudioButton btn : buttons) {
            if (btn.method_25402(mouseX, mouseY, button)) return true;
        }

        // Clickar fuera del cuadro cierra el modal
        if (mouseX < px || mouseX > px + pw || mouseY < py || mouseY > py + ph) {
            onClose.run();
        }
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        // A delta of -1 raises the offset by one row, and the int cast truncates fractional deltas
        // such as 0.5 to 0. Only the lower bound is enforced here, because rebuildButtons clamps
        // the upper one.
        this.modFilterScroll -= (int) delta;
        if (this.modFilterScroll < 0) this.modFilterScroll = 0;
        rebuildButtons();
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            onClose.run(); // ESC
            return true;
        }
        if (modSearchBox != null) {
            // Every key other than Escape goes to the field, and all keys are reported as handled.
            modSearchBox.method_25404(keyCode, scanCode, modifiers);
        }
        return true;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Characters reach the field only while it holds focus.
        if (modSearchBox != null && modSearchBox.method_25370()) {
            modSearchBox.method_25400(codePoint, modifiers);
        }
        return true;
    }

    private static void drawBoxOutline(class_332 g, int x, int y, int w, int h, int color) {
        g.method_25294(x, y, x + w, y + 1, color);
        g.method_25294(x, y + h - 1, x + w, y + h, color);
        g.method_25294(x, y, x + 1, y + h, color);
        g.method_25294(x + w - 1, y, x + w, y + h, color);
    }
}
