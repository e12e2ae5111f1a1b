/*
 * Drives a block-finding studio screen. The user picks a target block or a hex/HSB colour, and the
 * screen ranks every block in ColorAnalyzer.BLOCK_COLOR_CACHE that passes BlockFilter by HSB
 * distance. That ranking builds suggestion grids, gradient chains between chosen waypoints, and a
 * shared active palette held in PaletteManager. All widgets are rebuilt from the fields through
 * method_25426, which hands off to one view-specific init method, so handlers change fields first
 * and then trigger a rebuild. Rendering and click hit-testing each recompute the same grid
 * geometry from the layout rects, so the two must be changed together. While a modal overlay is
 * set, every input event is forwarded to it and the screen below sees the mouse at -9999.
 */
package com.example.blockfinder.screen;

import com.example.blockfinder.BlockFilter;
import com.example.blockfinder.ColorAnalyzer;
import com.example.blockfinder.PaletteManager;
import com.example.blockfinder.architect.ArchitectStudioScreen;
import com.example.blockfinder.architect.ui.ArchitectModal;
import com.example.blockfinder.jei.JeiIntegrationHelper;
import com.example.blockfinder.screen.modal.HarmonyPickerModal;
import com.example.blockfinder.screen.modal.ModFilterModal;
import com.example.blockfinder.screen.modal.SettingsModal;
import com.example.blockfinder.screen.modal.WallPreviewModal;
import com.example.blockfinder.screen.modal.WorldEditExportModal;
import com.example.blockfinder.screen.tabs.PaletteCatalogViews;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7923;
import org.lwjgl.glfw.GLFW;

/**
 * Keeps editor, gradient and picker state in instance fields, while the active palette, blacklist
 * and filter sets live in static members of PaletteManager and BlockFilter and targetBlockOverride
 * is static here.
 */
public class BlockFinderScreen extends class_437 {

    /**
     * Selects which init and render branch runs; in method_25426 anything not matched earlier in
     * the if-chain falls into the Yardim branch.
     */
    private enum ViewMode { Duzenleyici, Gecisler, Filtreler, KayitliPaletler, HazirPaletler, Yardim }
    /**
     * Records which overlay was requested; the input handlers and the render mouse masking test
     * activeModalOverlay, not this value.
     */
    public enum ActiveModal { NONE, SETTINGS, WALL_PREVIEW, MOD_FILTER, WORLD_EDIT, HARMONY_PICKER }

    /**
     * Read once at the next rebuild: method_25426 copies it into targetBlock, sets it back to null
     * and recalculates the palette, so setting it from outside takes effect only when this screen
     * next runs method_25426.
     */
    public static class_2248 targetBlockOverride = null;

    private ViewMode currentView = ViewMode.Duzenleyici;
    /**
     * Block whose cached colour drives calculatePalette while useColorMode is false; a block
     * absent from BLOCK_COLOR_CACHE yields an empty suggestion list.
     */
    private class_2248 targetBlock = class_2246.field_10161;

    /**
     * Filtered name matches in cache iteration order, refilled by updateSearch and shown in the
     * left grid of both the Duzenleyici and Gecisler views.
     */
    private final List<class_2248> searchResults = new ArrayList<>();
    /**
     * Harmony suggestions built by calculatePalette: at most 36 entries and no block twice.
     */
    private final List<class_2248> paletteResults = new ArrayList<>();

    /**
     * Blocks clicked in from the search grid, in click order; the click handler stops adding at
     * 10, and clicking one removes it. The same block may appear more than once here.
     */
    private final List<class_2248> gradientWaypoints = new ArrayList<>();
    /**
     * Output chain of calculateGradient: the waypoints plus the nearest block for each in-between
     * colour, with each block at most once.
     */
    private final List<class_2248> gradientResults = new ArrayList<>();
    /**
     * Number of in-between colours per waypoint pair, kept between 1 and 10 by the minus and plus
     * buttons.
     */
    private int gradientSteps = 3;

    /**
     * Recreated on every rebuild of the Duzenleyici and Gecisler views; the old box's text is
     * copied into the new one first, so the query survives layout changes and modal openings.
     */
    private class_342 searchBox;
    private class_342 paletteNameBox;
    private class_342 hexColorBox;

    /**
     * When true the target is customTargetColor instead of targetBlock, and the target panel shows
     * a hex box and a colour swatch.
     */
    private boolean useColorMode = false;
    /**
     * Raw text last typed or produced by the picker, kept even when it does not parse, so a
     * rebuilt hex box shows what the user typed.
     */
    private String currentHex = "#FF0000";
    private Color customTargetColor = new Color(255, 0, 0);
    /**
     * The picker panel is drawn and hit-tested only while both this flag and useColorMode are
     * true.
     */
    private boolean showColorPicker = false;

    /**
     * HSB components in 0..1, shared by the slider drawing, the drag mapping and the hex parser;
     * each slider spreads its value across 95 pixels.
     */
    private float pickerHue = 0f;
    private float pickerSat = 1f;
    private float pickerBri = 1f;
    /**
     * Slider being dragged: -1 none, 0 hue, 1 saturation, 2 brightness. It is reset to -1 on mouse
     * release unless a design-mode drag consumes the release.
     */
    private int activeSlider = -1;
    /**
     * True only while updateColorFromPicker writes into the hex box, so onHexChanged ignores that
     * echo instead of parsing its own output again.
     */
    private boolean isUpdatingFromPicker = false;

    /**
     * Set during rendering to the block under the mouse and cleared at the start of each frame, so
     * the R and U hotkeys act on whatever the last frame showed under the cursor.
     */
    private class_2248 hoveredBlockForHotkey = null;
    private ActiveModal activeModal = ActiveModal.NONE;
    /**
     * Non-null exactly while a modal is shown; every input handler and the render mouse masking
     * check this field.
     */
    private ArchitectModal activeModalOverlay = null;

    /**
     * Index into HarmonyPickerModal.HARMONY_KEYS and into the switch in calculatePalette; values 0
     * to 5 produce suggestions, any other value leaves the list empty.
     */
    private int currentHarmonyIndex = 0;
    private class_4185 harmonyBtn;
    /**
     * Row offset passed to the saved-palette renderer and click handler; only floored at 0 here.
     */
    private int savedPalettesScroll = 0;

    // Custom scrollbar & pagination scroll tracking
    private int searchScroll = 0;
    /**
     * The scroll handler only floors these row offsets; renderEditorView and renderGradientView
     * clamp them to the last full page each frame.
     */
    private int paletteScroll = 0;
    /**
     * Zero-based page of the bottom active-palette bar, pulled back into range by
     * renderBottomPanel whenever the palette shrinks.
     */
    private int activePalettePage = 0; 

    // Interactive layout drag/resize tracking (design mode)
    private String activeDragKey = null;
    /**
     * Together with activeDragKey and the offsets below: which rect a design-mode drag edits,
     * whether it resizes rather than moves, and where the mouse was pressed relative to the rect
     * origin.
     */
    private boolean isResizing = false;
    private int dragOffsetX = 0;
    private int dragOffsetY = 0;

    /**
     * The translation key becomes the screen title; LayoutManager must be ready here because the
     * first rebuild already reads layout rects.
     */
    public BlockFinderScreen() {
        super(class_2561.method_43471("gui.blockfinder.title"));
        LayoutManager.init(); // Ensure interactive LayoutManager bounds are initialized
    }

    /**
     * Builds the overlay for the chosen modal, wiring its callbacks back into this screen, then
     * rebuilds so the overlay's init runs last in method_25426 with the current size and font.
     * Passing NONE clears the overlay through this same path.
     */
    public void openModal(ActiveModal modal) {
        this.activeModal = modal;
        // Both existing text boxes get method_25365(false) before the overlay takes over input.
        if (searchBox != null) searchBox.method_25365(false);
        if (hexColorBox != null) hexColorBox.method_25365(false);

        switch (modal) {
            case SETTINGS:
                // The settings modal gets rebuild and close callbacks, plus a third that sends the
                // user back to the Duzenleyici view unless the Duzenleyici or Gecisler view is
                // showing.
                activeModalOverlay = new SettingsModal(this::method_25426, this::closeModal, () -> {
                    if (currentView != ViewMode.Duzenleyici && currentView != ViewMode.Gecisler) {
                        currentView = ViewMode.Duzenleyici;
                    }
                });
                break;
            case WALL_PREVIEW:
                // The wall preview can copy the active palette's ids, or chain into the WorldEdit
                // export modal, which replaces this overlay.
                activeModalOverlay = new WallPreviewModal(
                        () -> copyBlocksToClipboard(PaletteManager.activePalette),
                        () -> openModal(ActiveModal.WORLD_EDIT),
                        this::closeModal
                );
                break;
            case MOD_FILTER:
                // Mod filter changes re-run calculatePalette only; the search grid refreshes when
                // a later rebuild calls updateSearch.
                activeModalOverlay = new ModFilterModal(this::calculatePalette, this::closeModal);
                break;
            case WORLD_EDIT:
                activeModalOverlay = new WorldEditExportModal(this::closeModal);
                break;
            case HARMONY_PICKER:
                // The harmony choice is stored before calculatePalette runs, because that switch
                // reads currentHarmonyIndex.
                activeModalOverlay = new HarmonyPickerModal(currentHarmonyIndex, idx -> {
                    currentHarmonyIndex = idx;
                    calculatePalette();
                }, this::closeModal);
                break;
            case NONE:
            default:
                activeModalOverlay = null;
                break;
        }
        // Rebuild so the view widgets and the new overlay's init reflect the change.
        method_25426();
    }

    /**
     * Clears both modal fields and rebuilds; the tab buttons call this after changing currentView,
     * so it also serves as their rebuild.
     */
    public void closeModal() {
        activeModal = ActiveModal.NONE;
        activeModalOverlay = null;
        method_25426();
    }

    /**
     * Rebuilds the screen from its fields in a fixed order: the base call and method_37067, theme
     * init, the pending target override, one view's widgets, and finally the overlay's init. Many
     * handlers call this after changing state, so anything added here runs on every click that
     * changes the view, layout or mode.
     */
    @Override
    protected void method_25426() {
        super.method_25426();
        this.method_37067();
        ThemeManager.init();

        // The override is cleared after use so later rebuilds do not reset a target the user has
        // changed since.
        if (targetBlockOverride != null) {
            targetBlock = targetBlockOverride;
            targetBlockOverride = null;
            calculatePalette();
        }

        if (currentView == ViewMode.Duzenleyici) {
            initEditorView();
        } else if (currentView == ViewMode.Gecisler) {
            initGradientView();
        } else if (currentView == ViewMode.Filtreler) {
            initFilterView();
        } else if (currentView == ViewMode.KayitliPaletler) {
            initSavedPalettesView();
        } else if (currentView == ViewMode.HazirPaletler) {
            initPresetPalettesView();
        } else {
            initHelpView();
        }

        // Overlay init comes last so it sees the final screen size and font after the view is
        // built.
        if (activeModalOverlay != null) {
            activeModalOverlay.init(this.field_22789, this.field_22790, this.field_22793);
        }
    }

    /**
     * Adds the shared header row. Five tab buttons start at x 10 and are spaced 58 px apart,
     * followed by the Architect Studio launcher. A settings toggle sits at the right edge, with a
     * design-mode Done button and a help button added when they apply.
     */
    private void addTopTabs() {
        this.method_37063(new StudioButton(10, 5, 55, 16, class_2561.method_43471("gui.blockfinder.tab.editor"), btn -> {
            currentView = ViewMode.Duzenleyici;
            closeModal();
        }));
        this.method_37063(new StudioButton(68, 5, 55, 16, class_2561.method_43471("gui.blockfinder.tab.gradient"), btn -> {
            currentView = ViewMode.Gecisler;
            closeModal();
        }));
        this.method_37063(new StudioButton(126, 5, 55, 16, class_2561.method_43471("gui.blockfinder.tab.filters"), btn -> {
            currentView = ViewMode.Filtreler;
            closeModal();
        }));
        this.method_37063(new StudioButton(184, 5, 55, 16, class_2561.method_43471("gui.blockfinder.tab.saved"), btn -> {
            currentView = ViewMode.KayitliPaletler;
            closeModal();
        }));
        this.method_37063(new StudioButton(242, 5, 55, 16, class_2561.method_43471("gui.blockfinder.tab.presets"), btn -> {
            currentView = ViewMode.HazirPaletler;
            closeModal();
        }));

        // Launch Architect Studio Tab
        this.method_37063(new StudioButton(300, 5, 110, 16, class_2561.method_43471("gui.blockfinder.tab.architect_studio"), btn -> {
            // Passes a new ArchitectStudioScreen to method_1507; no fields of this screen are
            // handed to it.
            class_310.method_1551().method_1507(new ArchitectStudioScreen());
        }));

        this.method_37063(new StudioButton(this.field_22789 - 50, 5, 22, 16, class_2561.method_43470("\u2699"), btn -> {
            // The gear button toggles: a second press while settings are open calls
            // openModal(NONE), which clears the overlay.
            openModal(activeModal == ActiveModal.SETTINGS ? ActiveModal.NONE : ActiveModal.SETTINGS);
        }));

        // The Done button exists only in design mode; it turns design mode off, saves the edited
        // rects and rebuilds so the normal widgets return.
        if (LayoutManager.isDesignMode) {
            this.method_37063(new StudioButton(this.field_22789 - 110, 5, 55, 16, class_2561.method_43471("gui.blockfinder.settings.done"), btn -> {
                LayoutManager.isDesignMode = false;
                LayoutManager.save();
                this.method_25426();
            }));
        }

        // The Yardim view gets no help button; its own back button from initHelpView sits where
        // the first tab would be.
        if (currentView != ViewMode.Yardim) {
            this.method_37063(new StudioButton(this.field_22789 - 25, 5, 20, 16, class_2561.method_43470("?"), btn -> {
                currentView = ViewMode.Yardim;
                closeModal();
            }));
        }
    }

    /**
     * Asks LayoutManager for the rect stored under key, passing defaults derived from the screen
     * size. On a 240 px tall screen searchBottomY is 184 and bottomPanelY is 202. That makes
     * panel1 default to height 154, panel3 to height 172, and the action row to y 187. Unknown
     * keys default to a 100 by 50 rect at 10,10. The design-mode drag handler writes into the
     * fields of the rect returned here.
     */
    private LayoutManager.ElementRect getLayoutRect(String key) {
        int bottomPanelY = this.field_22790 - 38;
        int searchBottomY = this.field_22790 - 56;
        switch (key) {
            case "panel1":
                return LayoutManager.get("panel1", 6, 28, 125, searchBottomY - 30);
            case "panel2":
                return LayoutManager.get("panel2", 136, 28, 102, 88);
            case "panel3":
                return LayoutManager.get("panel3", 243, 28, this.field_22789 - 248, bottomPanelY - 30);
            case "pal_actions":
                return LayoutManager.get("pal_actions", 8, this.field_22790 - 53, 230, 16);
            default:
                return LayoutManager.get(key, 10, 10, 100, 50);
        }
    }

    /**
     * Builds the Duzenleyici widgets from panel1 and panel2: the search box, the block/colour mode
     * toggle, a hex box in colour mode, the harmony button, then the bottom action row. It ends by
     * re-running updateSearch and calculatePalette, so every rebuild of this view also returns
     * both grids to their first row.
     */
    private void initEditorView() {
        addTopTabs();

        // Load dynamic offsets and sizes
        LayoutManager.ElementRect p1 = getLayoutRect("panel1");
        LayoutManager.ElementRect p2 = getLayoutRect("panel2");

        // Copy the old box's text before replacing the box; on the very first build there is no
        // box and the query starts empty.
        String query = searchBox != null ? searchBox.method_1882() : "";
        // Width follows panel1 but never drops below 40 px; the default 125 px panel gives 110.
        searchBox = new class_342(this.field_22793, p1.x + 4, p1.y + 12, Math.max(40, p1.w - 15), 18, class_2561.method_43471("gui.blockfinder.search"));
        searchBox.method_1852(query); // a rebuilt screen keeps the typed query
        searchBox.method_1863(this::updateSearch);
        this.method_37063(searchBox);

        // ========================================================
        // Target Panel controls
        // ========================================================
        this.method_37063(new StudioButton(p2.x + 4, p2.y + 7, Math.max(40, p2.w - 8), 15, class_2561.method_43471(useColorMode ? "gui.blockfinder.target.color" : "gui.blockfinder.target.block"), btn -> {
            // Flipping the mode also closes the picker, and the rebuild adds or drops the hex box
            // to match.
            useColorMode = !useColorMode;
            showColorPicker = false;
            method_25426();
        }));

        if (useColorMode) {
            hexColorBox = new class_342(this.field_22793, p2.x + 4, p2.y + 34, 58, 15, class_2561.method_43471("gui.blockfinder.hex"));
            // Seeded from currentHex so a rebuild shows the last typed or picked value.
            hexColorBox.method_1852(currentHex);
            hexColorBox.method_1863(this::onHexChanged);
            this.method_37063(hexColorBox);
        }

        // Harmony picker button
        harmonyBtn = new StudioButton(p2.x + 4, p2.y + 64, Math.max(40, p2.w - 8), 18, class_2561.method_43471(HarmonyPickerModal.HARMONY_KEYS[currentHarmonyIndex]), btn -> {
            openModal(ActiveModal.HARMONY_PICKER);
        });
        // With the default layout the picker panel (130,75 to 235,155) covers the harmony button
        // at y 92, so the button is hidden and disabled while the picker is open. The click
        // handler flips the same two flags without a rebuild.
        if (showColorPicker) {
            harmonyBtn.field_22764 = false;
            harmonyBtn.field_22763 = false;
        }
        this.method_37063(harmonyBtn);

        // Bottom row first, then the search and palette refresh; the null check guards the query
        // that updateSearch lower-cases.
        initBottomPanel();
        updateSearch(searchBox.method_1882() != null ? searchBox.method_1882() : "");
        calculatePalette();
    }

    /**
     * Builds the Gecisler widgets: a search box at fixed coordinates 10,40 rather than from
     * panel1, the step minus and plus buttons, and the generate button, whose y follows the number
     * of waypoint rows, then the bottom action row.
     */
    private void initGradientView() {
        addTopTabs();

        String query = searchBox != null ? searchBox.method_1882() : "";
        searchBox = new class_342(this.field_22793, 10, 40, 110, 20, class_2561.method_43471("gui.blockfinder.search"));
        searchBox.method_1852(query); // a rebuilt screen keeps the typed query
        searchBox.method_1863(this::updateSearch);
        this.method_37063(searchBox);

        int midX = 140;
        // Adjust controls Y dynamically based on how many item rows were rendered inside waypoint panel
        int waypointRows = Math.max(1, (gradientWaypoints.size() + 4) / 5);
        // Rows are ceil(count / 5), at least one, matching the five-per-row waypoint grid. Seven
        // waypoints give 2 rows and controlsY 38 + 36 + 6 = 80; none gives 62.
        int controlsY = 38 + waypointRows * 18 + 6;

        // Each step change recalculates and rebuilds; the count stays between 1 and 10, and a
        // click at either limit does nothing.
        this.method_37063(new StudioButton(midX, controlsY, 20, 20, class_2561.method_43470("-"), btn -> {
            if (gradientSteps > 1) { gradientSteps--; calculateGradient(); method_25426(); }
        }));
        this.method_37063(new StudioButton(midX + 75, controlsY, 20, 20, class_2561.method_43470("+"), btn -> {
            if (gradientSteps < 10) { gradientSteps++; calculateGradient(); method_25426(); }
        }));
        // Generate only recalculates; no rebuild is needed because the output grid is drawn
        // straight from gradientResults.
        this.method_37063(new StudioButton(midX, controlsY + 23, 95, 20, class_2561.method_43471("gui.blockfinder.gradient.generate"), btn -> {
            calculateGradient();
        }));

        initBottomPanel();
        // No calculatePalette here: the gradient output is recomputed only by the buttons and by
        // waypoint edits.
        updateSearch(searchBox.method_1882() != null ? searchBox.method_1882() : "");
    }

    /**
     * Adds the palette action row at the pal_actions rect: a name box, then save, clear, copy,
     * copy_we and wall_preview buttons at fixed offsets from the rect origin.
     */
    private void initBottomPanel() {
        // Palette action row positioned from the layout
        LayoutManager.ElementRect palAct = getLayoutRect("pal_actions");

        paletteNameBox = new class_342(this.field_22793, palAct.x, palAct.y, 85, 15, class_2561.method_43471("gui.blockfinder.palette_name"));
        // The name box is reset to the translated default on every rebuild, so a typed name lasts
        // only until the next rebuild.
        paletteNameBox.method_1852(class_2561.method_43471("gui.blockfinder.new_palette").getString());
        this.method_37063(paletteNameBox);

        // Saves under whatever the name box holds at click time.
        this.method_37063(new StudioButton(palAct.x + 88, palAct.y - 1, 42, 16, class_2561.method_43471("gui.blockfinder.save"), btn -> {
            PaletteManager.saveActivePalette(paletteNameBox.method_1882());
        }));
        this.method_37063(new StudioButton(palAct.x + 133, palAct.y - 1, 44, 16, class_2561.method_43471("gui.blockfinder.clear"), btn -> {
            // Clears the shared list in place; on the next frame renderBottomPanel's clamp brings
            // the page back to 0.
            PaletteManager.activePalette.clear();
        }));
        this.method_37063(new StudioButton(palAct.x + 180, palAct.y - 1, 48, 16, class_2561.method_43471("gui.blockfinder.copy"), btn -> {
            copyBlocksToClipboard(PaletteManager.activePalette);
        }));
        this.method_37063(new StudioButton(palAct.x + 232, palAct.y - 1, 62, 16, class_2561.method_43471("gui.blockfinder.copy_we"), btn -> {
            openModal(ActiveModal.WORLD_EDIT);
        }));

        this.method_37063(new StudioButton(palAct.x + 298, palAct.y - 1, 68, 16, class_2561.method_43471("gui.blockfinder.wall_preview"), btn -> {
            openModal(ActiveModal.WALL_PREVIEW);
        }));
    }

    /**
     * Turns each block into its registry id string through class_7923.field_41175 and passes the
     * list on. A null or empty list returns at once, so no empty text is copied.
     */
    private void copyBlocksToClipboard(List<class_2248> blocks) {
        if (blocks == null || blocks.isEmpty()) return;
        List<String> ids = new ArrayList<>();
        for (class_2248 b : blocks) {
            ids.add(class_7923.field_41175.method_10221(b).toString());
        }
        copyPaletteIdsToClipboard(ids);
    }

    /**
     * Joins ids with a comma and a space, so ids a and b become "a, b". The text goes to
     * method_1455 on field_1774, and the translated copied message is posted through field_1724
     * only when that is non-null.
     */
    private void copyPaletteIdsToClipboard(List<String> ids) {
        if (ids == null || ids.isEmpty()) return;
        String text = String.join(", ", ids);
        class_310.method_1551().field_1774.method_1455(text);
        if (class_310.method_1551().field_1724 != null) {
            class_310.method_1551().field_1724.method_43496(class_2561.method_43471("gui.blockfinder.copied"));
        }
    }

    /**
     * Responder for the hex box: it stores the raw text, then tries to parse it. On success it
     * moves the picker's HSB values and recomputes the palette. Text that Color.decode rejects
     * leaves the colour, sliders and palette as they were.
     */
    private void onHexChanged(String hex) {
        // Skip the change that updateColorFromPicker causes by writing into the box.
        if (isUpdatingFromPicker) return;
        currentHex = hex;
        try {
            String normalizedHex = hex;
            // Input is accepted with or without a leading #: "00FF00" becomes "#00FF00", which
            // decodes to pure green with hue 1/3, saturation 1 and brightness 1.
            if (!normalizedHex.startsWith("#")) {
                normalizedHex = "#" + normalizedHex;
            }
            customTargetColor = Color.decode(normalizedHex);
            float[] hsb = Color.RGBtoHSB(customTargetColor.getRed(), customTargetColor.getGreen(), customTargetColor.getBlue(), null);
            pickerHue = hsb[0];
            pickerSat = hsb[1];
            pickerBri = hsb[2];
            calculatePalette();
        } catch (NumberFormatException ignored) {}
    }

    /**
     * Converts the three slider values to RGB, writes the result to the hex box as upper-case
     * six-digit hex, and recomputes the palette. The mask drops the alpha byte that HSBtoRGB sets:
     * hue 0, saturation 1, brightness 1 gives 0xFFFF0000 and the text "#FF0000". The flag is
     * raised around the write so the box's responder returns early instead of parsing the same
     * value again.
     */
    private void updateColorFromPicker() {
        isUpdatingFromPicker = true;
        customTargetColor = new Color(Color.HSBtoRGB(pickerHue, pickerSat, pickerBri));
        String hex = String.format("#%06X", (0xFFFFFF & customTargetColor.getRGB()));
        if (hexColorBox != null) {
            hexColorBox.method_1852(hex);
        }
        // currentHex is set here as well, because onHexChanged returned before storing it while
        // the flag was up.
        currentHex = hex;
        calculatePalette();
        isUpdatingFromPicker = false;
    }

    /**
     * Builds the filter view: a mod summary button that opens the mod picker, select-all and
     * clear-all mod buttons, one three-state toggle per category, and a clear-blacklist button
     * near the bottom. The mod and category controls recompute the palette, and every control
     * rebuilds so the labels show the new counts and states.
     */
    private void initFilterView() {
        addTopTabs();

        Set<String> allMods = BlockFilter.getAvailableModIds();
        int totalMods = allMods.size();
        // While all mods are allowed the count shown is the total, whatever selectedModIds holds.
        int selMods = BlockFilter.isAllMods ? totalMods : BlockFilter.selectedModIds.size();

        class_2561 summaryText = BlockFilter.isAllMods
                ? class_2561.method_43469("gui.blockfinder.filter.mod_summary_all", totalMods)
                : class_2561.method_43469("gui.blockfinder.filter.mod_summary_count", selMods, totalMods);

        this.method_37063(new StudioButton(20, 38, 165, 18, summaryText, btn -> {
            openModal(ActiveModal.MOD_FILTER);
        }));

        this.method_37063(new StudioButton(190, 38, 55, 18, class_2561.method_43471("gui.blockfinder.filter.all_mods"), btn -> {
            BlockFilter.selectAllMods();
            calculatePalette();
            method_25426();
        }));

        this.method_37063(new StudioButton(250, 38, 65, 18, class_2561.method_43471("gui.blockfinder.filter.clear_mods"), btn -> {
            BlockFilter.clearAllMods();
            calculatePalette();
            method_25426();
        }));

        // Category toggles, wrapping into a new column when the panel height runs out
        int yOffset = 64;
        int xOffset = 20;
        for (BlockFilter.Category cat : BlockFilter.Category.values()) {
            boolean isIncluded = BlockFilter.includedCategories.contains(cat);
            boolean isExcluded = BlockFilter.excludedCategories.contains(cat);

            // Each click cycles the category: neither → included → excluded → neither. The lambda
            // reads the sets again rather than using isIncluded and isExcluded, which describe the
            // state when the button was built.
            StudioButton toggleBtn = new StudioButton(xOffset, yOffset, 125, 20, class_2561.method_43473(), btn -> {
                if (BlockFilter.includedCategories.contains(cat)) {
                    BlockFilter.includedCategories.remove(cat);
                    BlockFilter.excludedCategories.add(cat);
                } else if (BlockFilter.excludedCategories.contains(cat)) {
                    BlockFilter.excludedCategories.remove(cat);
                } else {
                    BlockFilter.includedCategories.add(cat);
                }
                calculatePalette();
                method_25426();
            });

            // The icon comes from PaletteCatalogViews. The label and colours below show the state
            // at build time: green when included, red when excluded, default colours otherwise.
            toggleBtn.setIcon(PaletteCatalogViews.getCategoryIcon(cat));

            class_2561 btnText;
            if (isIncluded) {
                btnText = class_2561.method_43469("gui.blockfinder.filter.state_inc", cat.getDisplayName());
                toggleBtn.setCustomColor(0xFF55FF55, 0xFF33AA33);
            } else if (isExcluded) {
                btnText = class_2561.method_43469("gui.blockfinder.filter.state_exc", cat.getDisplayName());
                toggleBtn.setCustomColor(0xFFFF5555, 0xFFAA3333);
            } else {
                btnText = cat.getDisplayName().method_27661().method_27693(" : ").method_10852(class_2561.method_43471("gui.blockfinder.filter.none"));
            }
            toggleBtn.method_25355(btnText);
            this.method_37063(toggleBtn);

            // Buttons step down 24 px and start a new column 130 px to the right once y passes
            // height - 65. On a 240 px screen that limit is 175, so each column holds five
            // toggles, at y 64, 88, 112, 136 and 160.
            yOffset += 24;
            if (yOffset > this.field_22790 - 65) {
                yOffset = 64;
                xOffset += 130; // move column
            }
        }

        // The label carries the current blacklist size; clearing rebuilds to refresh it but does
        // not recompute the palette.
        int blacklistSize = PaletteManager.blacklist.size();
        class_2561 clearText = class_2561.method_43469("gui.blockfinder.filter.clear_blacklist", blacklistSize);
        this.method_37063(new StudioButton(20, this.field_22790 - 35, 180, 18, clearText, btn -> {
            PaletteManager.clearBlacklist();
            method_25426();
        }));
    }

    /**
     * Only the header and the action row are widgets here; PaletteCatalogViews draws the saved
     * list and hit-tests it using savedPalettesScroll.
     */
    private void initSavedPalettesView() {
        addTopTabs();
        initBottomPanel();
    }

    /**
     * Same widgets as the saved view; PaletteCatalogViews draws the preset content and handles its
     * clicks, while method_25402 handles clicks on the bottom bar.
     */
    private void initPresetPalettesView() {
        addTopTabs();
        initBottomPanel();
    }

    /**
     * The help view skips the header row, so this back button is its only widget; it sits where
     * the first tab would otherwise be.
     */
    private void initHelpView() {
        this.method_37063(new StudioButton(10, 5, 75, 16, class_2561.method_43471("gui.blockfinder.help.back"), btn -> {
            currentView = ViewMode.Duzenleyici;
            method_25426();
        }));
    }

    /**
     * Refills searchResults with every cached block that passes BlockFilter and whose lower-cased
     * display name, or registry path with underscores turned into spaces, contains the lower-cased
     * query. An empty query matches every block that passes the filter. The query "red sand"
     * matches a path "red_sand" because of the underscore swap. Scroll returns to the top because
     * the old offset may lie beyond the new result count.
     */
    private void updateSearch(String query) {
        searchResults.clear();
        searchScroll = 0;
        // Locale.ROOT keeps the lower-casing independent of the default locale.
        String lowerQuery = query.toLowerCase(Locale.ROOT);

        for (class_2248 block : ColorAnalyzer.BLOCK_COLOR_CACHE.keySet()) {
            if (!BlockFilter.passesFilter(block)) continue;
            String displayName = block.method_9518().getString().toLowerCase(Locale.ROOT);
            String registryName = class_7923.field_41175.method_10221(block).method_12832().replace("_", " ");

            if (displayName.contains(lowerQuery) || registryName.contains(lowerQuery)) {
                searchResults.add(block);
            }
        }
    }

    /**
     * Fills paletteResults for the current target and harmony with one findClosestBlocks call per
     * colour, all writing into the same list. findClosestBlocks skips blocks already present, so
     * each later colour adds its nearest blocks not yet taken, and no block repeats. Each case
     * asks for 36 in total: 36 for the target alone, 18 each for target and complement, or 12 each
     * for the target and two related colours.
     */
    private void calculatePalette() {
        paletteResults.clear();
        paletteScroll = 0;
        // In block mode the colour comes from the cache; a target block missing from it returns
        // here with the list already cleared.
        Color targetColor = useColorMode ? customTargetColor : ColorAnalyzer.BLOCK_COLOR_CACHE.get(targetBlock);
        if (targetColor == null) return;

        // Every case queries the target colour first, so the top of the grid always holds the
        // target's closest matches.
        switch (currentHarmonyIndex) {
            case 0:
                findClosestBlocks(targetColor, paletteResults, 36);
                break;
            case 1:
                Color[] anColors = ColorAnalyzer.getAnalogousColors(targetColor);
                findClosestBlocks(targetColor, paletteResults, 12);
                findClosestBlocks(anColors[0], paletteResults, 12);
                findClosestBlocks(anColors[1], paletteResults, 12);
                break;
            case 2:
                Color compColor = ColorAnalyzer.getComplementaryColor(targetColor);
                findClosestBlocks(targetColor, paletteResults, 18);
                findClosestBlocks(compColor, paletteResults, 18);
                break;
            case 3:
                Color[] triColors = ColorAnalyzer.getTriadicColors(targetColor);
                findClosestBlocks(targetColor, paletteResults, 12);
                findClosestBlocks(triColors[0], paletteResults, 12);
                findClosestBlocks(triColors[1], paletteResults, 12);
                break;
            case 4:
                Color[] splitColors = ColorAnalyzer.getSplitComplementaryColors(targetColor);
                findClosestBlocks(targetColor, paletteResults, 12);
                findClosestBlocks(splitColors[0], paletteResults, 12);
                findClosestBlocks(splitColors[1], paletteResults, 12);
                break;
            case 5:
                Color[] monoColors = ColorAnalyzer.getMonochromaticVariations(targetColor);
                findClosestBlocks(targetColor, paletteResults, 12);
                findClosestBlocks(monoColors[0], paletteResults, 12);
                findClosestBlocks(monoColors[1], paletteResults, 12);
                break;
        }
    }

    /**
     * Builds the gradient chain. For each pair of neighbouring waypoints it appends the first one
     * if absent, then the nearest filtered block not yet in the chain for each colour from
     * ColorAnalyzer.getGradientColors. The last waypoint is appended at the end, and fewer than
     * two waypoints leave the chain empty. With three waypoints, and three colours returned per
     * pair, the chain holds A, three blocks, B, three blocks, C, minus any repeats.
     */
    private void calculateGradient() {
        gradientResults.clear();
        if (gradientWaypoints.size() < 2) return;

        for (int i = 0; i < gradientWaypoints.size() - 1; i++) {
            class_2248 b1 = gradientWaypoints.get(i);
            class_2248 b2 = gradientWaypoints.get(i+1);
            Color c1 = ColorAnalyzer.BLOCK_COLOR_CACHE.get(b1);
            Color c2 = ColorAnalyzer.BLOCK_COLOR_CACHE.get(b2);

            // A pair where either block has no cached colour adds nothing, not even its first
            // block; the last waypoint is still appended after the loop.
            if (c1 == null || c2 == null) continue;

            if (!gradientResults.contains(b1)) gradientResults.add(b1);

            Color[] stepColors = ColorAnalyzer.getGradientColors(c1, c2, gradientSteps);
            for (Color stepColor : stepColors) {
                // Passing the chain as the exclude list keeps every block unique, so a step may
                // pick the next waypoint early; that waypoint is then not added again.
                class_2248 closest = findClosestSingleBlock(stepColor, gradientResults);
                if (closest != null) gradientResults.add(closest);
            }
        }
        // The final waypoint is added outside the loop because each iteration adds only the first
        // block of its pair.
        class_2248 lastBlock = gradientWaypoints.get(gradientWaypoints.size() - 1);
        if (!gradientResults.contains(lastBlock)) gradientResults.add(lastBlock);
    }

    /**
     * Scans the whole colour cache for the filtered block with the smallest hsbDistance to target,
     * skipping anything in excludeList. The strict comparison keeps the first block met on a tie.
     * Returns null when no block qualifies, and calculateGradient then adds nothing for that
     * colour.
     */
    private class_2248 findClosestSingleBlock(Color target, List<class_2248> excludeList) {
        class_2248 bestBlock = null;
        float bestDist = Float.MAX_VALUE;
        for (Map.Entry<class_2248, Color> entry : ColorAnalyzer.BLOCK_COLOR_CACHE.entrySet()) {
            if (!BlockFilter.passesFilter(entry.getKey()) || excludeList.contains(entry.getKey())) continue;
            float dist = ColorAnalyzer.hsbDistance(target, entry.getValue());
            if (dist < bestDist) {
                bestDist = dist;
                bestBlock = entry.getKey();
            }
        }
        return bestBlock;
    }

    /**
     * Appends up to limit blocks to resultList, nearest first by hsbDistance to target, drawing
     * only on blocks that pass BlockFilter. Blocks already in resultList are skipped without
     * counting, so a limit of 12 adds 12 new blocks whenever enough candidates exist. The
     * comparator recomputes both distances on every comparison.
     */
    private void findClosestBlocks(Color target, List<class_2248> resultList, int limit) {
        List<Map.Entry<class_2248, Color>> sortedList = new ArrayList<>();
        for (Map.Entry<class_2248, Color> entry : ColorAnalyzer.BLOCK_COLOR_CACHE.entrySet()) {
            if (BlockFilter.passesFilter(entry.getKey())) {
                sortedList.add(entry);
            }
        }

        sortedList.sort((e1, e2) -> Float.compare(
                ColorAnalyzer.hsbDistance(target, e1.getValue()),
                ColorAnalyzer.hsbDistance(target, e2.getValue())
        ));

        int count = 0;
        for (Map.Entry<class_2248, Color> entry : sortedList) {
            if (count >= limit) break;
            if (!resultList.contains(entry.getKey())) {
                resultList.add(entry.getKey());
                count++;
            }
        }
    }

    /**
     * Left empty so no default backdrop is drawn; renderStudioBackground paints the whole screen
     * at the start of method_25394.
     */
    public void renderBackground(class_332 guiGraphics) {}

    /**
     * Also empty, so nothing is drawn through this four-argument form either.
     */
    public void method_25420(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {}

    /**
     * Paints the backdrop in theme colours: a full fill, 1 px grid lines every 16 px, a frame 4 px
     * in from each edge, and an accent crosshair 12 px in from each corner.
     */
    private void renderStudioBackground(class_332 guiGraphics) {
        ThemeManager.Theme t = ThemeManager.getCurrentTheme();

        guiGraphics.method_25294(0, 0, this.field_22789, this.field_22790, t.bgFillColor);

        for (int x = 0; x < this.field_22789; x += 16) {
            // Lines at multiples of 80 px, which is every fifth line, use the major colour: x 0,
            // 80 and 160 are major, while 16 through 64 are minor.
            int gridColor = (x % 80 == 0) ? t.gridMajorColor : t.gridLineColor;
            guiGraphics.method_25294(x, 0, x + 1, this.field_22790, gridColor);
        }
        for (int y = 0; y < this.field_22790; y += 16) {
            int gridColor = (y % 80 == 0) ? t.gridMajorColor : t.gridLineColor;
            guiGraphics.method_25294(0, y, this.field_22789, y + 1, gridColor);
        }

        guiGraphics.method_25294(4, 4, this.field_22789 - 4, 5, t.frameBorderColor);
        guiGraphics.method_25294(4, this.field_22790 - 5, this.field_22789 - 4, this.field_22790 - 4, t.frameBorderColor);
        guiGraphics.method_25294(4, 4, 5, this.field_22790 - 4, t.frameBorderColor);
        guiGraphics.method_25294(this.field_22789 - 5, 4, this.field_22789 - 4, this.field_22790 - 4, t.frameBorderColor);

        drawTechnicalCrosshair(guiGraphics, 12, 12, t.accentColor);
        drawTechnicalCrosshair(guiGraphics, this.field_22789 - 12, 12, t.accentColor);
        drawTechnicalCrosshair(guiGraphics, 12, this.field_22790 - 12, t.accentColor);
        drawTechnicalCrosshair(guiGraphics, this.field_22789 - 12, this.field_22790 - 12, t.accentColor);
    }

    /**
     * Draws a 9 px plus sign centred on x,y: a horizontal bar from x-4 to x+4 and a vertical bar
     * from y-4 to y+4, each 1 px thick.
     */
    private void drawTechnicalCrosshair(class_332 guiGraphics, int x, int y, int color) {
        guiGraphics.method_25294(x - 4, y, x + 5, y + 1, color);
        guiGraphics.method_25294(x, y - 4, x + 1, y + 5, color);
    }

    /**
     * Draws a 1 px outline on the outermost pixels of the w by h box, leaving the interior
     * untouched.
     */
    private void drawBoxOutline(class_332 guiGraphics, int x, int y, int w, int h, int color) {
        guiGraphics.method_25294(x, y, x + w, y + 1, color);
        guiGraphics.method_25294(x, y + h - 1, x + w, y + h, color);
        guiGraphics.method_25294(x, y, x + 1, y + h, color);
        guiGraphics.method_25294(x + w - 1, y, x + w, y + h, color);
    }

    /**
     * Fills a panel, outlines it, and adds accent L-shaped brackets at each corner that reach 1 px
     * beyond the outline. A non-empty title sits on a strip of background colour 6 px wider than
     * the text, which cuts through the top edge so the border looks broken behind the label.
     */
    private void drawBlueprintPanel(class_332 guiGraphics, int x, int y, int w, int h, String title, int titleColor) {
        ThemeManager.Theme t = ThemeManager.getCurrentTheme();

        guiGraphics.method_25294(x, y, x + w, y + h, t.panelFillColor);
        drawBoxOutline(guiGraphics, x, y, w, h, t.panelBorderColor);

        guiGraphics.method_25294(x - 1, y - 1, x + 3, y + 1, t.accentColor);
        guiGraphics.method_25294(x - 1, y - 1, x + 1, y + 3, t.accentColor);

        guiGraphics.method_25294(x + w - 3, y - 1, x + w + 1, y + 1, t.accentColor);
        guiGraphics.method_25294(x + w - 1, y - 1, x + w + 1, y + 3, t.accentColor);

        guiGraphics.method_25294(x - 1, y + h - 1, x + 3, y + h + 1, t.accentColor);
        guiGraphics.method_25294(x - 1, y + h - 3, x + 1, y + h + 1, t.accentColor);

        guiGraphics.method_25294(x + w - 3, y + h - 1, x + w + 1, y + h + 1, t.accentColor);
        guiGraphics.method_25294(x + w - 1, y + h - 3, x + w + 1, y + h + 1, t.accentColor);

        if (title != null && !title.isEmpty()) {
            guiGraphics.method_25294(x + 4, y - 4, x + 10 + field_22793.method_1727(title), y + 6, t.bgFillColor);
            guiGraphics.method_25303(field_22793, title, x + 6, y - 3, titleColor);
        }
    }

    /**
     * Draws the panel frames behind each view: the Duzenleyici and Gecisler views follow the
     * layout rects, and the other views use a fixed panel 10 px in from each side. In design mode
     * it also outlines the four editable rects and draws a banner across the bottom 20 px.
     */
    private void renderViewBackgroundPanels(class_332 guiGraphics) {
        LayoutManager.ElementRect p1 = getLayoutRect("panel1");
        LayoutManager.ElementRect p2 = getLayoutRect("panel2");
        LayoutManager.ElementRect p3 = getLayoutRect("panel3");
        LayoutManager.ElementRect palAct = getLayoutRect("pal_actions");

        if (currentView == ViewMode.Duzenleyici) {
            drawBlueprintPanel(guiGraphics, p1.x, p1.y, p1.w, p1.h, class_2561.method_43471("panel.blockfinder.search").getString(), 0xFF00E5FF);
            drawBlueprintPanel(guiGraphics, p2.x, p2.y, p2.w, p2.h, class_2561.method_43471("panel.blockfinder.target").getString(), 0xFFFFB000);
            drawBlueprintPanel(guiGraphics, p3.x, p3.y, p3.w, p3.h, class_2561.method_43471("panel.blockfinder.suggestions").getString(), 0xFF00E676);
        } else if (currentView == ViewMode.Gecisler) {
            int waypointRows = Math.max(1, (gradientWaypoints.size() + 4) / 5);
            // Panel2 grows with the waypoint rows: its height is rows * 18 + 61, at least 88, so
            // one row stays at 88 and two rows give 97. With panel2 at its default y of 28,
            // controlsY here equals the 38 + rows * 18 + 6 used by initGradientView.
            int controlsY = p2.y + 10 + waypointRows * 18 + 6;
            drawBlueprintPanel(guiGraphics, p1.x, p1.y, p1.w, p1.h, class_2561.method_43471("panel.blockfinder.source").getString(), 0xFF00E5FF);
            drawBlueprintPanel(guiGraphics, p2.x, p2.y, p2.w, Math.max(88, controlsY + 45 - p2.y), class_2561.method_43471("panel.blockfinder.waypoints").getString(), 0xFFFFB000);
            drawBlueprintPanel(guiGraphics, p3.x, p3.y, p3.w, p3.h, class_2561.method_43471("panel.blockfinder.gradient").getString(), 0xFF00E676);
        } else if (currentView == ViewMode.Filtreler) {
            // Filter, saved and preset panels end 47 px above the bottom edge; the help panel,
            // which has no bottom row, runs to 7 px above it.
            drawBlueprintPanel(guiGraphics, 10, 28, this.field_22789 - 20, this.field_22790 - 75, class_2561.method_43471("panel.blockfinder.filters").getString(), 0xFF00E5FF);
        } else if (currentView == ViewMode.KayitliPaletler) {
            drawBlueprintPanel(guiGraphics, 10, 28, this.field_22789 - 20, this.field_22790 - 75, class_2561.method_43471("panel.blockfinder.saved").getString(), 0xFF00E5FF);
        } else if (currentView == ViewMode.HazirPaletler) {
            drawBlueprintPanel(guiGraphics, 10, 28, this.field_22789 - 20, this.field_22790 - 75, class_2561.method_43471("panel.blockfinder.presets").getString(), 0xFF00E5FF);
        } else if (currentView == ViewMode.Yardim) {
            drawBlueprintPanel(guiGraphics, 10, 28, this.field_22789 - 20, this.field_22790 - 35, class_2561.method_43471("panel.blockfinder.help").getString(), 0xFF00E5FF);
        }

        // Render design-mode handles and instruction overlay
        if (LayoutManager.isDesignMode && (currentView == ViewMode.Duzenleyici || currentView == ViewMode.Gecisler)) {
            drawDesignModeHandles(guiGraphics, p1, class_2561.method_43471("gui.blockfinder.design.p1").getString());
            drawDesignModeHandles(guiGraphics, p2, class_2561.method_43471("gui.blockfinder.design.p2").getString());
            drawDesignModeHandles(guiGraphics, p3, class_2561.method_43471("gui.blockfinder.design.p3").getString());
            drawDesignModeHandles(guiGraphics, palAct, class_2561.method_43471("gui.blockfinder.design.actions").getString());

            guiGraphics.method_25294(0, this.field_22790 - 20, this.field_22789, this.field_22790, 0xEEFFB000);
            guiGraphics.method_27534(field_22793, class_2561.method_43471("gui.blockfinder.settings.design_banner"), this.field_22789 / 2, this.field_22790 - 14, 0xFF000000);
        }
    }

    /**
     * Marks an editable rect with a 1 px outline just outside it, a name tag in its top-left
     * corner, and a 10 px square with an arrow glyph in its bottom-right corner as the resize
     * grip.
     */
    private void drawDesignModeHandles(class_332 guiGraphics, LayoutManager.ElementRect rect, String name) {
        drawBoxOutline(guiGraphics, rect.x - 1, rect.y - 1, rect.w + 2, rect.h + 2, 0xFFFFB000);
        guiGraphics.method_25294(rect.x + 2, rect.y + 2, rect.x + 10 + field_22793.method_1727(name), rect.y + 14, 0xFFFFB000);
        guiGraphics.method_25303(field_22793, name, rect.x + 5, rect.y + 4, 0xFF000000);

        int rx = rect.x + rect.w - 10;
        int ry = rect.y + rect.h - 10;
        guiGraphics.method_25294(rx, ry, rx + 10, ry + 10, 0xFFFFB000);
        guiGraphics.method_25303(field_22793, "\u2198", rx + 2, ry + 1, 0xFF000000);
    }

    /**
     * Draws in layers: the backdrop and panel frames, then the widgets through the base call, then
     * the view's own grids and tooltips, and the modal overlay last so it sits on top.
     * hoveredBlockForHotkey is cleared first and set again by the view renderers.
     */
    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        hoveredBlockForHotkey = null;

        renderStudioBackground(guiGraphics);
        renderViewBackgroundPanels(guiGraphics);

        // While an overlay is open the screen below gets a mouse position far off screen, so no
        // widget, tile or tooltip beneath it reacts to hover; the overlay still gets the real
        // coordinates.
        int mX = activeModalOverlay != null ? -9999 : mouseX;
        int mY = activeModalOverlay != null ? -9999 : mouseY;

        super.method_25394(guiGraphics, mX, mY, partialTick);

        if (currentView == ViewMode.Duzenleyici) {
            renderEditorView(guiGraphics, mX, mY);
        } else if (currentView == ViewMode.Gecisler) {
            renderGradientView(guiGraphics, mX, mY);
        } else if (currentView == ViewMode.KayitliPaletler) {
            // The saved view reports its own hovered block; this view does not draw the bottom
            // active-palette bar.
            class_2248 hovered = PaletteCatalogViews.renderSavedPalettesView(guiGraphics, this.field_22793, this.field_22789, this.field_22790, mX, mY, savedPalettesScroll);
            if (hovered != null && activeModalOverlay == null) {
                hoveredBlockForHotkey = hovered;
                guiGraphics.method_51446(this.field_22793, new class_1799(hovered), mX, mY);
            }
        } else if (currentView == ViewMode.HazirPaletler) {
            class_2248 hovered = PaletteCatalogViews.renderPresetPalettesView(guiGraphics, this.field_22793, this.field_22789, this.field_22790, mX, mY);
            // The bottom bar is drawn after the preset content, and its hover wins when both
            // report one.
            class_2248 bHover = renderBottomPanel(guiGraphics, mX, mY);
            if (bHover != null) hovered = bHover;

            if (hovered != null && activeModalOverlay == null) {
                hoveredBlockForHotkey = hovered;
                guiGraphics.method_51446(this.field_22793, new class_1799(hovered), mX, mY);
            }
        } else if (currentView == ViewMode.Yardim) {
            PaletteCatalogViews.renderHelpView(guiGraphics, this.field_22793, this.field_22789, this.field_22790);
        }

        if (activeModalOverlay != null) {
            activeModalOverlay.render(guiGraphics, mouseX, mouseY, this.field_22789, this.field_22790, this.field_22793);
        }
    }

    /**
     * Draws the Duzenleyici content: the search grid in panel1, the target cell in panel2, the
     * suggestion grid in panel3, the bottom bar and the colour picker, then a tooltip for the tile
     * under the mouse. Tiles are 18 px apart, and later layers overwrite the hovered block, so the
     * bottom bar wins over the grids.
     */
    private void renderEditorView(class_332 guiGraphics, int mouseX, int mouseY) {
        class_2248 hoveredBlock = null;
        int hoverX = 0, hoverY = 0;

        LayoutManager.ElementRect p1 = getLayoutRect("panel1");
        LayoutManager.ElementRect p2 = getLayoutRect("panel2");
        LayoutManager.ElementRect p3 = getLayoutRect("panel3");

        // Search items with custom scroll indicator
        int startX = p1.x + 4;
        int startY = p1.y + 36;
        // The default 125 by 154 panel1 gives 6 columns and 6 rows. The scroll limit is total rows
        // minus visible rows, so 50 results make 9 rows and allow a scroll of 3. The clamps here
        // and in renderGradientView are the only upper bounds on searchScroll.
        int cols = Math.max(1, (p1.w - 8) / 18);
        int visibleSearchRows = Math.max(1, (p1.h - 40) / 18);
        int maxSearchScroll = Math.max(0, (searchResults.size() + cols - 1) / cols - visibleSearchRows);
        searchScroll = Math.max(0, Math.min(searchScroll, maxSearchScroll));

        for (int i = 0; i < visibleSearchRows * cols; i++) {
            int index = searchScroll * cols + i;
            if (index >= searchResults.size()) break;
            class_2248 b = searchResults.get(index);
            int ix = startX + (i % cols) * 18;
            int iy = startY + (i / cols) * 18;

            guiGraphics.method_25294(ix - 1, iy - 1, ix + 17, iy + 17, 0xFF0B131E);
            drawBoxOutline(guiGraphics, ix - 1, iy - 1, 18, 18, 0xFF1C314A);
            guiGraphics.method_51427(new class_1799(b), ix, iy);
            if (mouseX >= ix && mouseX < ix + 18 && mouseY >= iy && mouseY < iy + 18 && !showColorPicker) {
                hoveredBlock = b; hoverX = mouseX; hoverY = mouseY;
                guiGraphics.method_25294(ix - 1, iy - 1, ix + 17, iy + 17, 0x6000E5FF);
            }
        }
        if (maxSearchScroll > 0) {
            guiGraphics.method_25303(field_22793, "\u2195", p1.x + p1.w - 14, p1.y + 14, 0x00E5FF);
        }

        // Target block blueprint cell
        if (!useColorMode) {
            guiGraphics.method_27535(field_22793, class_2561.method_43471("gui.blockfinder.selected_block"), p2.x + 5, p2.y + 28, 0xFFFFFF);
            // The cell sits at the right of panel2 but at least 35 px from its left edge; the
            // default 102 px width puts it at x + 80. The click handler uses the same formula, and
            // the colour swatch's hit box is 2 px wider on each side.
            int tx = p2.x + Math.max(35, p2.w - 22);
            int ty = p2.y + 24;
            guiGraphics.method_25294(tx - 2, ty - 2, tx + 18, ty + 18, 0xFF0C1420);
            drawBoxOutline(guiGraphics, tx - 2, ty - 2, 20, 20, 0xFFFFB000);
            guiGraphics.method_51427(new class_1799(targetBlock), tx, ty);
        } else {
            guiGraphics.method_27535(field_22793, class_2561.method_43471("gui.blockfinder.hex_code"), p2.x + 5, p2.y + 28, 0xFFFFFF);
            // Forces full alpha so the swatch is always opaque.
            int colorInt = customTargetColor.getRGB() | 0xFF000000;
            int tx = p2.x + Math.max(35, p2.w - 22);
            int ty = p2.y + 24;
            guiGraphics.method_25294(tx - 2, ty - 2, tx + 18, ty + 18, 0xFF00E5FF);
            guiGraphics.method_25294(tx - 1, ty - 1, tx + 17, ty + 17, colorInt);
        }

        // Suggestions grid
        int resX = p3.x + 5;
        int resY = p3.y + 20;
        // Suggestion columns follow panel3's width; a 427 px wide screen gives panel3 179 px and
        // so 9 columns.
        int resCols = Math.max(1, (p3.w - 10) / 18);
        class_2561 sugText = class_2561.method_43471(HarmonyPickerModal.HARMONY_KEYS[currentHarmonyIndex]);
        guiGraphics.method_27535(field_22793, sugText, p3.x + 5, p3.y + 7, 0x00E5FF);

        // Same scroll clamp as the search grid, counting rows below the 20 px header.
        int visiblePalRows = Math.max(1, (p3.h - 25) / 18);
        int maxPalScroll = Math.max(0, (paletteResults.size() + resCols - 1) / resCols - visiblePalRows);
        paletteScroll = Math.max(0, Math.min(paletteScroll, maxPalScroll));

        for (int i = 0; i < visiblePalRows * resCols; i++) {
            int index = paletteScroll * resCols + i;
            if (index >= paletteResults.size()) break;
            class_2248 b = paletteResults.get(index);
            int ix = resX + (i % resCols) * 18;
            int iy = resY + (i / resCols) * 18;

            guiGraphics.method_25294(ix - 1, iy - 1, ix + 17, iy + 17, 0xFF0B131E);
            drawBoxOutline(guiGraphics, ix - 1, iy - 1, 18, 18, 0xFF1C314A);
            guiGraphics.method_51427(new class_1799(b), ix, iy);
            if (mouseX >= ix && mouseX < ix + 18 && mouseY >= iy && mouseY < iy + 18 && !showColorPicker) {
                hoveredBlock = b; hoverX = mouseX; hoverY = mouseY;
                guiGraphics.method_25294(ix - 1, iy - 1, ix + 17, iy + 17, 0x6000E5FF);
            }
        }
        if (maxPalScroll > 0) {
            guiGraphics.method_25303(field_22793, "\u2195", p3.x + p3.w - 14, p3.y + 7, 0x00E5FF);
        }

        class_2248 bHover = renderBottomPanel(guiGraphics, mouseX, mouseY);
        if (bHover != null) { hoveredBlock = bHover; hoverX = mouseX; hoverY = mouseY; }

        // The picker sits at a fixed x 130, y 75 rather than inside panel2, and is drawn after the
        // grids so it covers them.
        renderColorPicker(guiGraphics, 140);

        if (hoveredBlock != null && activeModalOverlay == null) {
            hoveredBlockForHotkey = hoveredBlock;
            guiGraphics.method_51446(this.field_22793, new class_1799(hoveredBlock), hoverX, hoverY);
        }
    }

    /**
     * Draws the Gecisler content: the search grid from panel1, the waypoint grid, the step count,
     * the gradient chain, the bottom bar and a tooltip. Waypoints and the chain use fixed screen
     * positions, which method_25402 repeats exactly for hit-testing.
     */
    private void renderGradientView(class_332 guiGraphics, int mouseX, int mouseY) {
        class_2248 hoveredBlock = null;
        int hoverX = 0, hoverY = 0;
        int midX = 140;

        LayoutManager.ElementRect p1 = getLayoutRect("panel1");

        // Search grid items
        int startX = p1.x + 4;
        int startY = p1.y + 36;
        int cols = Math.max(1, (p1.w - 8) / 18);
        int visibleSearchRows = Math.max(1, (p1.h - 40) / 18);
        int maxSearchScroll = Math.max(0, (searchResults.size() + cols - 1) / cols - visibleSearchRows);
        searchScroll = Math.max(0, Math.min(searchScroll, maxSearchScroll));

        for (int i = 0; i < visibleSearchRows * cols; i++) {
            int index = searchScroll * cols + i;
            if (index >= searchResults.size()) break;
            class_2248 b = searchResults.get(index);
            int ix = startX + (i % cols) * 18;
            int iy = startY + (i / cols) * 18;

            guiGraphics.method_25294(ix - 1, iy - 1, ix + 17, iy + 17, 0xFF0B131E);
            drawBoxOutline(guiGraphics, ix - 1, iy - 1, 18, 18, 0xFF1C314A);
            guiGraphics.method_51427(new class_1799(b), ix, iy);
            if (mouseX >= ix && mouseX < ix + 18 && mouseY >= iy && mouseY < iy + 18) {
                hoveredBlock = b; hoverX = mouseX; hoverY = mouseY;
                guiGraphics.method_25294(ix - 1, iy - 1, ix + 17, iy + 17, 0x6000E5FF);
            }
        }

        // Gradient waypoints grid dynamically slotted below waypoint title text
        int waypointRows = Math.max(1, (gradientWaypoints.size() + 4) / 5);
        int controlsY = 38 + waypointRows * 18 + 6;
        int wpX = midX;
        int wpY = 38;
        // Five waypoints per row: x runs 140, 158, 176, 194, 212, and the next step to 230 wraps
        // to a new row 18 px down.
        for (class_2248 b : gradientWaypoints) {
            guiGraphics.method_25294(wpX - 1, wpY - 1, wpX + 17, wpY + 17, 0xFF0B131E);
            drawBoxOutline(guiGraphics, wpX - 1, wpY - 1, 18, 18, 0xFFFFB000);
            guiGraphics.method_51427(new class_1799(b), wpX, wpY);
            if (mouseX >= wpX && mouseX < wpX + 18 && mouseY >= wpY && mouseY < wpY + 18) {
                hoveredBlock = b; hoverX = mouseX; hoverY = mouseY;
                guiGraphics.method_25294(wpX - 1, wpY - 1, wpX + 17, wpY + 17, 0x80FF5555);
            }
            wpX += 18;
            if (wpX >= midX + 90) { wpX = midX; wpY += 18; }
        }

        // The translated text is the format pattern and gradientSteps its argument, so the count
        // appears only where the translation has a format specifier.
        String stepText = String.format(class_2561.method_43471("gui.blockfinder.gradient.steps").getString(), gradientSteps);
        guiGraphics.method_25300(field_22793, stepText, midX + 47, controlsY + 6, 0xAACCEEFF);

        // Gradient output panel
        int resX = 252;
        int resY = 40;
        int gx = resX, gy = resY;
        // The chain wraps once x passes width - 20; on a 427 px screen that is 407, so a row holds
        // nine tiles from 252 to 396.
        for (class_2248 b : gradientResults) {
            guiGraphics.method_25294(gx - 1, gy - 1, gx + 17, gy + 17, 0xFF0B131E);
            drawBoxOutline(guiGraphics, gx - 1, gy - 1, 18, 18, 0xFF1C314A);
            guiGraphics.method_51427(new class_1799(b), gx, gy);
            if (mouseX >= gx && mouseX < gx + 18 && mouseY >= gy && mouseY < gy + 18) {
                hoveredBlock = b; hoverX = mouseX; hoverY = mouseY;
                guiGraphics.method_25294(gx - 1, gy - 1, gx + 17, gy + 17, 0x8055FF55);
            }
            gx += 18;
            if (gx > this.field_22789 - 20) { gx = resX; gy += 18; }
        }

        class_2248 bHover = renderBottomPanel(guiGraphics, mouseX, mouseY);
        if (bHover != null) { hoveredBlock = bHover; hoverX = mouseX; hoverY = mouseY; }

        if (hoveredBlock != null && activeModalOverlay == null) {
            hoveredBlockForHotkey = hoveredBlock;
            guiGraphics.method_51446(this.field_22793, new class_1799(hoveredBlock), hoverX, hoverY);
        }
    }

    /**
     * Draws the 35 px bar at the bottom with the current page of PaletteManager.activePalette,
     * plus previous and next arrows at the right when there is more than one page. It first clamps
     * activePalettePage into range, which absorbs removals and clears, and returns the tile under
     * the mouse or null.
     */
    private class_2248 renderBottomPanel(class_332 guiGraphics, int mouseX, int mouseY) {
        int basePalY = this.field_22790 - 18;
        guiGraphics.method_25294(0, this.field_22790 - 35, this.field_22789, this.field_22790, 0xEE0B1420);
        guiGraphics.method_25294(0, this.field_22790 - 35, this.field_22789, this.field_22790 - 34, 0xFF00E5FF);
        guiGraphics.method_25303(field_22793, class_2561.method_43471("panel.blockfinder.active").getString(), 10, basePalY - 4, 0xFF00E5FF);

        // Pagination design for active palette blocks
        int startItemX = 80;
        // Tiles start at x 80 and 55 px stay free for the arrows. A 427 px screen gives (427 -
        // 135) / 18 = 16 tiles per page, so 17 blocks make 2 pages. The click, scroll and add code
        // repeat this formula and must stay in step with it.
        int pageSize = Math.max(1, (this.field_22789 - startItemX - 55) / 18);
        int totalPages = PaletteManager.activePalette.isEmpty() ? 1 : Math.max(1, (PaletteManager.activePalette.size() + pageSize - 1) / pageSize);
        if (activePalettePage >= totalPages) activePalettePage = totalPages - 1;
        if (activePalettePage < 0) activePalettePage = 0;

        int startIndex = activePalettePage * pageSize;
        int endIndex = Math.min(PaletteManager.activePalette.size(), startIndex + pageSize);

        class_2248 hovered = null;
        for (int i = 0; i < endIndex - startIndex; i++) {
            class_2248 b = PaletteManager.activePalette.get(startIndex + i);
            int ix = startItemX + i * 18;
            int iy = basePalY - 8;

            guiGraphics.method_25294(ix - 1, iy - 1, ix + 17, iy + 17, 0xFF0B131E);
            drawBoxOutline(guiGraphics, ix - 1, iy - 1, 18, 18, 0xFF1C314A);
            guiGraphics.method_51427(new class_1799(b), ix, iy);
            if (mouseX >= ix && mouseX < ix + 18 && mouseY >= iy && mouseY < iy + 18 && !showColorPicker) {
                guiGraphics.method_25294(ix - 1, iy - 1, ix + 17, iy + 17, 0x80FF5555);
                hovered = b;
            }
        }

        // Pagination arrows for bottom active palette
        if (totalPages > 1) {
            int arrowY = basePalY - 8;
            int prevX = this.field_22789 - 48;
            int nextX = this.field_22789 - 24;

            boolean hoverPrev = mouseX >= prevX && mouseX < prevX + 20 && mouseY >= arrowY && mouseY < arrowY + 16;
            guiGraphics.method_25294(prevX, arrowY, prevX + 20, arrowY + 16, hoverPrev ? 0xFF0088AA : 0xFF004466);
            guiGraphics.method_25300(field_22793, "[<]", prevX + 10, arrowY + 4, activePalettePage > 0 ? 0xFF00E5FF : 0x888888);

            boolean hoverNext = mouseX >= nextX && mouseX < nextX + 20 && mouseY >= arrowY && mouseY < arrowY + 16;
            guiGraphics.method_25294(nextX, arrowY, nextX + 20, arrowY + 16, hoverNext ? 0xFF0088AA : 0xFF004466);
            guiGraphics.method_25300(field_22793, "[>]", nextX + 10, arrowY + 4, activePalettePage < totalPages - 1 ? 0xFF00E5FF : 0x888888);
        }

        return hovered;
    }

    /**
     * Draws the HSB picker when it is open in colour mode: three 95 px strips for hue, saturation
     * and brightness, where column i shows the value i / 95, each with a white marker 5 + value *
     * 95 px from the panel's left. The saturation and brightness strips are shaded with the other
     * current values, so they change as the hue moves. The click and drag handlers hard-code the
     * same midX of 140.
     */
    private void renderColorPicker(class_332 guiGraphics, int midX) {
        if (showColorPicker && useColorMode) {
            int px = midX - 10;
            int py = 75;
            int pw = 105;
            int ph = 80;

            guiGraphics.method_25294(px, py, px + pw, py + ph, 0xFF555555);
            guiGraphics.method_25294(px + 1, py + 1, px + pw - 1, py + ph - 1, 0xFF111111);
            guiGraphics.method_27535(field_22793, class_2561.method_43471("gui.blockfinder.color"), px + 5, py + 5, 0xFFFFFF);

            for (int i = 0; i < 95; i++) {
                int c = Color.HSBtoRGB(i / 95f, 1f, 1f) | 0xFF000000;
                guiGraphics.method_25294(px + 5 + i, py + 15, px + 5 + i + 1, py + 25, c);
            }
            int hx = px + 5 + (int)(pickerHue * 95);
            guiGraphics.method_25294(hx - 1, py + 13, hx + 2, py + 27, 0xFFFFFFFF);

            guiGraphics.method_27535(field_22793, class_2561.method_43471("gui.blockfinder.saturation"), px + 5, py + 28, 0xFFFFFF);
            for (int i = 0; i < 95; i++) {
                int c = Color.HSBtoRGB(pickerHue, i / 95f, pickerBri) | 0xFF000000;
                guiGraphics.method_25294(px + 5 + i, py + 38, px + 5 + i + 1, py + 48, c);
            }
            int sx = px + 5 + (int)(pickerSat * 95);
            guiGraphics.method_25294(sx - 1, py + 36, sx + 2, py + 50, 0xFFFFFFFF);

            guiGraphics.method_27535(field_22793, class_2561.method_43471("gui.blockfinder.brightness"), px + 5, py + 51, 0xFFFFFF);
            for (int i = 0; i < 95; i++) {
                int c = Color.HSBtoRGB(pickerHue, pickerSat, i / 95f) | 0xFF000000;
                guiGraphics.method_25294(px + 5 + i, py + 61, px + 5 + i + 1, py + 71, c);
            }
            int bx = px + 5 + (int)(pickerBri * 95);
            guiGraphics.method_25294(bx - 1, py + 59, bx + 2, py + 73, 0xFFFFFFFF);
        }
    }

    /**
     * Handles clicks in priority order: an open overlay takes every click, then design-mode drag
     * starts, then the colour swatch and picker, then widgets through the base call. Last come
     * hit-tests on the grids and the bottom bar, using the same geometry as the renderers. Returns
     * true when the click was used.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (activeModalOverlay != null) {
            return activeModalOverlay.mouseClicked(mouseX, mouseY, button);
        }

        // Design-mode drag & resize start
        if (LayoutManager.isDesignMode && (currentView == ViewMode.Duzenleyici || currentView == ViewMode.Gecisler) && button == 0) {
            // Keys are tested in this order and the first hit wins, so where rects overlap the
            // earlier key is dragged; each rect's resize grip is checked before its body.
            String[] keys = {"panel1", "panel2", "panel3", "pal_actions"};
            for (String key : keys) {
                LayoutManager.ElementRect rect = getLayoutRect(key);
                if (rect.containsResizeHandle(mouseX, mouseY)) {
                    activeDragKey = key;
                    isResizing = true;
                    return true;
                } else if (rect.contains(mouseX, mouseY)) {
                    activeDragKey = key;
                    isResizing = false;
                    dragOffsetX = (int) mouseX - rect.x;
                    // Storing the press point relative to the rect origin lets the rect move with
                    // the cursor without snapping its corner to it.
                    dragOffsetY = (int) mouseY - rect.y;
                    return true;
                }
            }
        }

        if (currentView == ViewMode.Duzenleyici) {
            int midX = 140;

            if (useColorMode) {
                LayoutManager.ElementRect p2 = getLayoutRect("panel2");
                int tx = p2.x + Math.max(35, p2.w - 22);
                int ty = p2.y + 24;
                // The swatch hit box matches the 20 px cell drawn in renderEditorView; clicking it
                // toggles the picker and flips the harmony button's two flags directly instead of
                // rebuilding.
                if (mouseX >= tx - 2 && mouseX < tx + 18 && mouseY >= ty - 2 && mouseY < ty + 18) {
                    showColorPicker = !showColorPicker;
                    if (harmonyBtn != null) {
                        harmonyBtn.field_22764 = !showColorPicker;
                        harmonyBtn.field_22763 = !showColorPicker;
                    }
                    return true;
                }
            }

            if (showColorPicker && useColorMode) {
                int px = midX - 10;
                int py = 75;
                int pw = 105;
                int ph = 80;
                if (mouseX >= px && mouseX <= px + pw && mouseY >= py && mouseY <= py + ph) {
                    // Picks the slider whose 10 px strip contains the click; a click in the gaps
                    // between strips leaves activeSlider unchanged, and the drag call below runs
                    // only when a slider is set.
                    if (mouseY >= py + 15 && mouseY <= py + 25) activeSlider = 0;
                    else if (mouseY >= py + 38 && mouseY <= py + 48) activeSlider = 1;
                    else if (mouseY >= py + 61 && mouseY <= py + 71) activeSlider = 2;

                    // Feeding the click into the drag handler with zero movement moves the marker
                    // and the colour to the click point at once.
                    if (activeSlider != -1) method_25403(mouseX, mouseY, button, 0, 0);
                    return true;
                } else {
                    // A click outside the picker closes it and falls through, so the same click
                    // can still press a widget or tile.
                    showColorPicker = false;
                    if (harmonyBtn != null) {
                        harmonyBtn.field_22764 = true;
                        harmonyBtn.field_22763 = true;
                    }
                }
            }
        }

        // Widgets get the click before any tile hit-testing, so a button drawn over a tile wins.
        if (super.method_25402(mouseX, mouseY, button)) return true;

        // The preset view shows the same active palette bar at the bottom, so its clicks land here too
        if (currentView == ViewMode.Duzenleyici || currentView == ViewMode.Gecisler
                || (currentView == ViewMode.HazirPaletler && mouseY >= this.field_22790 - 35)) {
            LayoutManager.ElementRect p1 = getLayoutRect("panel1");
            int startX = p1.x + 4;
            int startY = p1.y + 36;
            int cols = Math.max(1, (p1.w - 8) / 18);
            // In the preset view only the bottom bar is live here, so the search loop runs zero
            // rows; preset clicks above the bar reach the preset branch further down.
            int visibleSearchRows = currentView == ViewMode.HazirPaletler ? 0 : Math.max(1, (p1.h - 40) / 18);

            for (int i = 0; i < visibleSearchRows * cols; i++) {
                int index = searchScroll * cols + i;
                if (index >= searchResults.size()) break;
                int ix = startX + (i % cols) * 18;
                int iy = startY + (i / cols) * 18;
                if (mouseX >= ix && mouseX < ix + 18 && mouseY >= iy && mouseY < iy + 18) {
                    class_2248 clickedBlock = searchResults.get(index);
                    // In the Gecisler view a left click adds the block as a waypoint, up to 10;
                    // with method_25442() true it blacklists the block instead and refreshes the
                    // search and gradient. Other buttons go to handleBlockClick.
                    if (currentView == ViewMode.Gecisler && button == 0) {
                        if (method_25442()) {
                            PaletteManager.addToBlacklist(clickedBlock);
                            updateSearch(searchBox.method_1882() != null ? searchBox.method_1882() : "");
                            calculateGradient();
                        } else if (gradientWaypoints.size() < 10) {
                            gradientWaypoints.add(clickedBlock);
                            calculateGradient();
                            method_25426();
                        }
                    } else {
                        handleBlockClick(clickedBlock, button);
                    }
                    return true;
                }
            }

            if (currentView == ViewMode.Gecisler) {
                int midX = 140;
                int wpX = midX;
                int wpY = 38;
                // Walks the waypoint grid with the renderer's five-per-row stepping; any mouse
                // button on a waypoint removes it.
                for (int i = 0; i < gradientWaypoints.size(); i++) {
                    if (mouseX >= wpX && mouseX < wpX + 18 && mouseY >= wpY && mouseY < wpY + 18) {
                        gradientWaypoints.remove(i);
                        calculateGradient();
                        method_25426();
                        return true;
                    }
                    wpX += 18;
                    if (wpX >= midX + 90) { wpX = midX; wpY += 18; }
                }

                int resX = 252;
                int resY = 40;
                int gx = resX, gy = resY;
                // Gradient chain tiles are located with the renderer's wrapping rule and passed to
                // handleBlockClick.
                for (class_2248 clickedBlock : gradientResults) {
                    if (mouseX >= gx && mouseX < gx + 18 && mouseY >= gy && mouseY < gy + 18) {
                        handleBlockClick(clickedBlock, button);
                        return true;
                    }
                    gx += 18;
                    if (gx > this.field_22789 - 20) { gx = resX; gy += 18; }
                }
            }

            if (currentView == ViewMode.Duzenleyici) {
                LayoutManager.ElementRect p3 = getLayoutRect("panel3");
                int resX = p3.x + 5;
                int resY = p3.y + 20;
                int resCols = Math.max(1, (p3.w - 10) / 18);
                int visiblePalRows = Math.max(1, (p3.h - 25) / 18);

                for (int i = 0; i < visiblePalRows * resCols; i++) {
                    int index = paletteScroll * resCols + i;
                    if (index >= paletteResults.size()) break;
                    int ix = resX + (i % resCols) * 18;
                    int iy = resY + (i / resCols) * 18;
                    if (mouseX >= ix && mouseX < ix + 18 && mouseY >= iy && mouseY < iy + 18) {
                        handleBlockClick(paletteResults.get(index), button);
                        return true;
                    }
                }

                LayoutManager.ElementRect p2 = getLayoutRect("panel2");
                int tx = p2.x + Math.max(35, p2.w - 22);
                int ty = p2.y + 24;
                // The target cell reacts only in block mode; in colour mode the swatch branch
                // above has already handled this area.
                if (!useColorMode && mouseX >= tx && mouseX < tx + 18 && mouseY >= ty && mouseY < ty + 18) {
                    handleBlockClick(targetBlock, button);
                    return true;
                }
            }

            // Bottom bar geometry repeats renderBottomPanel; the page index used below was clamped
            // by the last frame's render.
            int basePalY = this.field_22790 - 18;
            int startItemX = 80;
            int pageSize = Math.max(1, (this.field_22789 - startItemX - 55) / 18);
            int totalPages = PaletteManager.activePalette.isEmpty() ? 1 : Math.max(1, (PaletteManager.activePalette.size() + pageSize - 1) / pageSize);

            if (totalPages > 1) {
                int arrowY = basePalY - 8;
                int prevX = this.field_22789 - 48;
                int nextX = this.field_22789 - 24;

                if (mouseX >= prevX && mouseX < prevX + 20 && mouseY >= arrowY && mouseY < arrowY + 16) {
                    if (activePalettePage > 0) activePalettePage--;
                    return true;
                }
                if (mouseX >= nextX && mouseX < nextX + 20 && mouseY >= arrowY && mouseY < arrowY + 16) {
                    if (activePalettePage < totalPages - 1) activePalettePage++;
                    return true;
                }
            }

            int startIndex = activePalettePage * pageSize;
            int endIndex = Math.min(PaletteManager.activePalette.size(), startIndex + pageSize);

            for (int i = 0; i < endIndex - startIndex; i++) {
                int ix = startItemX + i * 18;
                int iy = basePalY - 8;
                if (mouseX >= ix && mouseX < ix + 18 && mouseY >= iy && mouseY < iy + 18) {
                    int itemIndex = startIndex + i;
                    class_2248 clickedBlock = PaletteManager.activePalette.get(itemIndex);
                    // A left click removes the block from the active palette; with method_25442()
                    // true it is also blacklisted, and the search and suggestions are recomputed.
                    // Other buttons go to handleBlockClick. The page is not reclamped here; the
                    // next render does that.
                    if (button == 0) {
                        if (method_25442()) {
                            PaletteManager.addToBlacklist(clickedBlock);
                            PaletteManager.activePalette.remove(itemIndex);
                            if (searchBox != null) updateSearch(searchBox.method_1882());
                            calculatePalette();
                        } else {
                            PaletteManager.activePalette.remove(itemIndex);
                        }
                    } else {
                        handleBlockClick(clickedBlock, button);
                    }
                    return true;
                }
            }
            // Clicks in these views that hit nothing return false without reaching the saved or
            // preset handlers below.
            return false;
        }

        // Saved palettes handle their own clicks; the callbacks let a click switch to the
        // Duzenleyici view, rebuild, copy ids, or act on a block like any grid tile.
        if (currentView == ViewMode.KayitliPaletler) {
            if (PaletteCatalogViews.handleSavedPalettesClick(this.field_22789, this.field_22790, mouseX, mouseY, button, savedPalettesScroll,
                    () -> { currentView = ViewMode.Duzenleyici; method_25426(); },
                    this::method_25426,
                    this::copyPaletteIdsToClipboard,
                    this::handleBlockClick)) return true;
        } else if (currentView == ViewMode.HazirPaletler) {
            // Preset clicks above the bottom bar land here, with a callback that switches to the
            // Duzenleyici view and rebuilds.
            if (PaletteCatalogViews.handlePresetPalettesClick(this.field_22789, this.field_22790, mouseX, mouseY,
                    () -> { currentView = ViewMode.Duzenleyici; method_25426(); })) return true;
        }

        return false;
    }

    /**
     * Shared action for a clicked tile. With method_25442() true the block is blacklisted and the
     * search, suggestions and gradient are recomputed, whatever the button. Otherwise button 2
     * shows recipes through JeiIntegrationHelper, button 1 makes the block the target, and button
     * 0 adds it to the active palette. Other buttons do nothing.
     */
    private void handleBlockClick(class_2248 clickedBlock, int button) {
        if (method_25442()) {
            PaletteManager.addToBlacklist(clickedBlock);
            if (searchBox != null) updateSearch(searchBox.method_1882());
            calculatePalette();
            calculateGradient();
        } else if (button == 2) {
            JeiIntegrationHelper.showRecipe(clickedBlock);
        } else if (button == 1) {
            targetBlock = clickedBlock;
            // Leaving colour mode needs a rebuild to drop the hex box, and the rebuild's
            // initEditorView recomputes the palette, so calculatePalette is called directly only
            // in the other branch.
            if (useColorMode) {
                useColorMode = false;
                showColorPicker = false;
                method_25426();
            } else {
                calculatePalette();
            }
        } else if (button == 0) {
            // Duplicates are ignored. After an add the bar jumps to the last page so the new block
            // is visible: with 16 tiles per page, the 17th block moves it to page index 1.
            if (!PaletteManager.activePalette.contains(clickedBlock)) {
                PaletteManager.activePalette.add(clickedBlock);
                int pageSize = Math.max(1, (this.field_22789 - 80 - 55) / 18);
                int totalPages = Math.max(1, (PaletteManager.activePalette.size() + pageSize - 1) / pageSize);
                activePalettePage = totalPages - 1;
            }
        }
    }

    /**
     * Typed characters go to the overlay while one is open, otherwise to the base class.
     */
    @Override
    public boolean method_25400(char codePoint, int modifiers) {
        if (activeModalOverlay != null) return activeModalOverlay.charTyped(codePoint, modifiers);
        return super.method_25400(codePoint, modifiers);
    }

    /**
     * With no overlay, R and U act on the block under the mouse in the last rendered frame,
     * opening its recipes or usages through JeiIntegrationHelper. Other keys, and these keys with
     * nothing hovered, go to the base class.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (activeModalOverlay != null) return activeModalOverlay.keyPressed(keyCode, scanCode, modifiers);
        // R opens recipes, U opens usages for the hovered block
        if (hoveredBlockForHotkey != null) {
            if (keyCode == GLFW.GLFW_KEY_R) { JeiIntegrationHelper.showRecipe(hoveredBlockForHotkey); return true; }
            else if (keyCode == GLFW.GLFW_KEY_U) { JeiIntegrationHelper.showUsage(hoveredBlockForHotkey); return true; }
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * Ends a design-mode drag and saves the layout, consuming the release; otherwise the picker
     * slider is released before the base handling.
     */
    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (activeModalOverlay != null) return activeModalOverlay.mouseReleased(mouseX, mouseY, button);
        
        if (LayoutManager.isDesignMode && (currentView == ViewMode.Duzenleyici || currentView == ViewMode.Gecisler) && activeDragKey != null) {
            activeDragKey = null;
            isResizing = false;
            LayoutManager.save();
            return true;
        }
        
        activeSlider = -1;
        return super.method_25406(mouseX, mouseY, button);
    }

    /**
     * Drag handling for design mode and the picker. Resizing keeps the rect origin and sets the
     * size from the cursor, at least 50 by 30; moving places the origin at the cursor minus the
     * press offset. Each design-mode drag event rebuilds so the widgets follow the rect.
     */
    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (activeModalOverlay != null) return activeModalOverlay.mouseDragged(mouseX, mouseY, button, dragX, dragY);
        
        if (LayoutManager.isDesignMode && (currentView == ViewMode.Duzenleyici || currentView == ViewMode.Gecisler) && activeDragKey != null && button == 0) {
            LayoutManager.ElementRect rect = getLayoutRect(activeDragKey);
            if (isResizing) {
                rect.w = Math.max(50, (int) mouseX - rect.x);
                rect.h = Math.max(30, (int) mouseY - rect.y);
            } else {
                rect.x = (int) mouseX - dragOffsetX;
                rect.y = (int) mouseY - dragOffsetY;
            }
            method_25426();
            return true;
        }
        
        if (showColorPicker && activeSlider != -1) {
            int midX = 140;
            int px = midX - 10;
            // Maps the cursor onto the 95 px strip starting 5 px inside the panel at x 130,
            // clamped to 0..1: x 182.5 gives (182.5 - 135) / 95 = 0.5.
            float val = (float)(mouseX - (px + 5)) / 95f;
            val = Math.max(0f, Math.min(1f, val));
            if (activeSlider == 0) pickerHue = val;
            else if (activeSlider == 1) pickerSat = val;
            else if (activeSlider == 2) pickerBri = val;
            updateColorFromPicker();
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, dragX, dragY);
    }

    /**
     * Three-argument scroll entry point; both it and method_25401 route to handleMouseScrolled.
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        return handleMouseScrolled(mouseX, mouseY, delta);
    }

    /**
     * Only the vertical amount is used; horizontal scrolling is ignored.
     */
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        return handleMouseScrolled(mouseX, mouseY, scrollY);
    }

    /**
     * Routes scrolling: the overlay first, then the bottom bar when it has several pages, then the
     * saved list or the Duzenleyici and Gecisler grids by mouse x. A negative delta, scrolling
     * down, moves to a later page or row. Amounts are cast to int, so a delta of 0.5 moves nothing
     * and 1.0 moves one row.
     */
    private boolean handleMouseScrolled(double mouseX, double mouseY, double delta) {
        if (activeModalOverlay != null) return activeModalOverlay.mouseScrolled(mouseX, mouseY, delta);

        // Over the bar with only one page, the event falls through to the checks below.
        if (mouseY >= this.field_22790 - 35) {
            int startItemX = 80;
            int pageSize = Math.max(1, (this.field_22789 - startItemX - 55) / 18);
            int totalPages = PaletteManager.activePalette.isEmpty() ? 1 : Math.max(1, (PaletteManager.activePalette.size() + pageSize - 1) / pageSize);
            if (totalPages > 1) {
                if (delta < 0) {
                    if (activePalettePage < totalPages - 1) activePalettePage++;
                } else if (delta > 0) {
                    if (activePalettePage > 0) activePalettePage--;
                }
                return true;
            }
        }

        if (currentView == ViewMode.KayitliPaletler) {
            // Only the lower bound is enforced here; the saved-palette renderer receives the value
            // as it stands.
            savedPalettesScroll -= (int) delta;
            if (savedPalettesScroll < 0) savedPalettesScroll = 0;
            return true;
        } else if (currentView == ViewMode.Duzenleyici || currentView == ViewMode.Gecisler) {
            // Split by fixed x positions rather than panel rects: left of 130 scrolls the search
            // results, right of 230 scrolls the suggestions, and the band between does nothing.
            // The next render applies the upper limits.
            if (mouseX < 130) {
                searchScroll -= (int) delta;
                if (searchScroll < 0) searchScroll = 0;
                return true;
            } else if (mouseX > 230) {
                paletteScroll -= (int) delta;
                if (paletteScroll < 0) paletteScroll = 0;
                return true;
            }
        }
        return false;
    }

    public boolean method_25421() { return false; }
}
