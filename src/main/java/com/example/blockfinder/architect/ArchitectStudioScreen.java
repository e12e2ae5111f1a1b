/*
 * Runs a 3D voxel editor screen: a diorama viewport over a shared static VoxelVolume, a column of
 * tool buttons, a top action bar, a palette dock and a status bar. Each call to method_25394 first
 * raycasts the pointer into the volume and stores the result in currentHit, then draws the
 * viewport and the surrounding chrome. The input handlers act on that stored hit, and each one
 * routes input to an open modal first, then to the flyout, transform ribbon, dock, widgets and
 * finally the viewport gestures. Edits go through ToolManager and CadSelectionManager, with
 * HistoryManager recording undo steps, and the volume is autosaved periodically and on close.
 */
package com.example.blockfinder.architect;

import com.example.blockfinder.architect.engine.ArchitectRenderer;
import com.example.blockfinder.architect.engine.RaycastEngine;
import com.example.blockfinder.architect.engine.VoxelHitResult;
import com.example.blockfinder.architect.history.HistoryManager;
import com.example.blockfinder.architect.model.VoxelVolume;
import com.example.blockfinder.architect.selection.CadSelectionManager;
import com.example.blockfinder.architect.storage.ArchitectProjectManager;
import com.example.blockfinder.architect.tools.BlockOrientationManager;
import com.example.blockfinder.architect.tools.ToolManager;
import com.example.blockfinder.architect.tools.VoxelTool;
import com.example.blockfinder.architect.ui.ArchitectModal;
import com.example.blockfinder.architect.ui.CadIconButton;
import com.example.blockfinder.architect.ui.ConfirmationModal;
import com.example.blockfinder.architect.ui.MultiPaletteDock;
import com.example.blockfinder.architect.ui.PalettePickerModal;
import com.example.blockfinder.architect.ui.ProjectManagerModal;
import com.example.blockfinder.architect.ui.ToolFlyoutMenu;
import com.example.blockfinder.architect.ui.WorldExportModal;
import com.example.blockfinder.architect.ui.WorldImportModal;
import com.example.blockfinder.screen.BlockFinderScreen;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1074;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

/**
 * Holds per-instance editor state, except for the volume, which is static: a new instance creates
 * new tool, history, palette and selection managers but edits the same voxels.
 */
public class ArchitectStudioScreen extends class_437 {
    /**
     * Because the field is static, every instance of the screen shares this model, so it outlives
     * a single screen. It starts as a 16×16×16 cube, and the size button only resizes it to equal
     * edges, which is why dimension labels read only getSizeX. Modals receive this same reference.
     */
    private static VoxelVolume volume = new VoxelVolume(16, 16, 16);
    private final ToolManager toolManager = new ToolManager();
    private final HistoryManager historyManager = new HistoryManager();
    private final MultiPaletteDock paletteDock = new MultiPaletteDock();
    private final CadSelectionManager selectionManager = new CadSelectionManager();
    private final ToolFlyoutMenu flyoutMenu = new ToolFlyoutMenu();

    // Drag paint tracking
    private int lastPlacedX = -1, lastPlacedY = -1, lastPlacedZ = -1;
    /**
     * lastPlaced X/Y/Z hold the cell the pencil last painted and are reset to -1 on left release,
     * so the first cell of a new stroke differs from them. lastDragPlaceTime is the millisecond
     * timestamp for the 75 ms drag throttle in method_25403.
     */
    private long lastDragPlaceTime = 0;

    // Orbit controls state
    private float dioramaYaw = -45.0f;
    /**
     * Camera state shared by the raycast, the renderer and the 2D marquee matrix. Yaw and pitch
     * are in degrees, with pitch clamped to ±85 during drags. Zoom is a multiplier that scrolling
     * keeps within 0.35–3.5, and pan is a pixel offset added to the viewport center.
     */
    private float dioramaPitch = 30.0f;
    private float dioramaZoom = 1.0f;
    private float dioramaPanX = 0, dioramaPanY = -15;

    // Gesture engine status
    private boolean isLeftDown = false;
    /**
     * Left press origin. isLeftDown marks a left press that began a tool or marquee gesture; a
     * method_25443 orbit press leaves it false.
     */
    private double leftStartX = 0, leftStartY = 0;
    private boolean hasLeftDragged = false;

    /**
     * Right press origin. A move of more than 3 px sets hasRightDragged, which suppresses the
     * secondary tool click on release.
     */
    private boolean isRightDown = false;
    private double rightStartX = 0, rightStartY = 0;
    private boolean hasRightDragged = false;

    /**
     * Middle press origin. A move of more than 4 px sets hasMiddleDragged, which suppresses block
     * sampling on release.
     */
    private boolean isMiddleDown = false;
    private double middleStartX = 0, middleStartY = 0;
    private boolean hasMiddleDragged = false;

    /**
     * isOrbiting is set by a right press or by a method_25443 left press; isPanning follows the
     * middle button. lastMouseX/Y hold the previous pointer position, so each drag event applies
     * only its own delta rather than an offset from the press origin.
     */
    private boolean isOrbiting = false;
    private boolean isPanning = false;
    private double lastMouseX = 0, lastMouseY = 0;

    // Layer status
    private boolean showGrid = true;
    /**
     * Height of the construction plane passed to the raycast, the renderer and the marquee. Every
     * change made in this class keeps it within 0..sizeY-1, and it is also the starting layer when
     * the Y-slicer is switched on.
     */
    private int gridElevationY = 0; 
    private int activeLayerY = -1; // -1 means show all layers, >=0 shows only layers up to activeLayerY
    /**
     * Result of the raycast at the start of each method_25394 call, or a miss while a modal is
     * open. The mouse handlers read this stored value, so a click uses the hit computed for the
     * last drawn frame instead of casting again at the event position.
     */
    private VoxelHitResult currentHit = VoxelHitResult.miss();

    // Components
    private final List<CadIconButton> toolButtons = new ArrayList<>();
    /**
     * Kept as fields so that updateModeButtons can relabel them after a state change without
     * rebuilding the layout. Each is null until initUiComponents first runs, hence the null checks
     * there.
     */
    private CadIconButton btnProjects, btnImportWorld, btnExportWorld, btnUndo, btnRedo, btnClear, btnGrid, btnBlockWireframe, btnDim, btnGridY, btnSliceY;
    private CadIconButton btnMaskMode;
    private CadIconButton btnOrientation, btnBrushScope, btnColorMode;
    /**
     * Passed to ArchitectRenderer.renderViewport. It is toggled by its button or the O key, and
     * both paths refresh the button label and highlight.
     */
    private boolean blockWireframe = false;

    /**
     * Tick value at the last autosave. Because it starts at 0, the first tick after the counter
     * passes 1200 saves immediately.
     */
    private long lastAutoSaveTick = 0;

    // Modals
    private ArchitectModal activeModal = null;

    /**
     * Fixed band heights in pixels. Dock plus status bar take 47 px, so bottomY is height minus 47
     * wherever it is recomputed. For example, a 480 px screen gives bottomY 433, a dock from 433
     * to 467 and a status bar from 467.
     */
    private static final int TOP_BAR_HEIGHT = 22;
    private static final int DOCK_HEIGHT = 34;
    private static final int STATUS_BAR_HEIGHT = 13;

    /**
     * Only supplies the title's translation key; the widgets are built later in method_25426,
     * which knows the screen size.
     */
    public ArchitectStudioScreen() {
        super(class_2561.method_43471("gui.architect.title"));
    }

    /**
     * Wires the dock's picker callback, then builds every widget. An open modal is re-initialized
     * with the current width, height and font, so it is laid out against the same dimensions as
     * the new widgets.
     */
    @Override
    protected void method_25426() {
        super.method_25426();
        paletteDock.setOnOpenPicker(this::openPalettePickerModal);
        initUiComponents();
        if (activeModal != null) {
            activeModal.init(this.field_22789, this.field_22790, this.field_22793);
        }
    }

    /**
     * Opens the picker for one dock slot. Its result callback writes the chosen name and blocks
     * back into that slot, and its close callback nulls activeModal, which returns input to the
     * screen.
     */
    private void openPalettePickerModal(int slotIndex) {
        activeModal = new PalettePickerModal(slotIndex, (slot, name, blocks) -> paletteDock.setSlotPalette(slot, name, blocks), () -> activeModal = null);
        activeModal.init(this.field_22789, this.field_22790, this.field_22793);
    }

    /**
     * The first callback drops the selection and the whole undo history, resets the grid plane and
     * the slicer, and rebuilds the widgets, for example so the size button shows the volume's
     * current edge. The second callback only closes the modal.
     */
    private void openProjectManagerModal() {
        activeModal = new ProjectManagerModal(volume, () -> {
            selectionManager.clearSelection(volume, historyManager);
            historyManager.clear();
            gridElevationY = 0;
            activeLayerY = -1;
            initUiComponents();
        }, () -> activeModal = null);
        activeModal.init(this.field_22789, this.field_22790, this.field_22793);
    }

    /**
     * Unlike the project manager, import receives the history manager. Its second callback keeps
     * the history and only clears the selection, resets the plane and slicer, and relabels the
     * mode buttons instead of rebuilding them.
     */
    private void openWorldImportModal() {
        activeModal = new WorldImportModal(volume, historyManager, () -> activeModal = null, () -> {
            selectionManager.clearSelection(volume, historyManager);
            gridElevationY = 0;
            activeLayerY = -1;
            updateModeButtons();
        });
        activeModal.init(this.field_22789, this.field_22790, this.field_22793);
    }

    /**
     * Export receives just the shared volume and a close callback.
     */
    private void openWorldExportModal() {
        activeModal = new WorldExportModal(volume, () -> activeModal = null);
        activeModal.init(this.field_22789, this.field_22790, this.field_22793);
    }

    /**
     * Compact mode returns the glyph alone; full mode appends BlockOrientationManager's display
     * text for the dock's active block state.
     */
    private String getOrientationLabel(boolean isCompact) {
        String disp = BlockOrientationManager.getInstance().getOrientationDisplay(paletteDock.getActiveBlockState());
        if (isCompact) return "\u21BB";
        return "\u21BB " + disp;
    }

    /**
     * Registered through setDynamicTooltip, so the lines are built from the orientation current at
     * call time rather than at button creation.
     */
    private List<class_2561> getOrientationTooltip() {
        List<class_2561> lines = new ArrayList<>();
        lines.add(class_2561.method_43470("\u00A76" + class_1074.method_4662("architect.gui.orientation_title")));
        String disp = BlockOrientationManager.getInstance().getOrientationDisplay(paletteDock.getActiveBlockState());
        lines.add(class_2561.method_43470(class_1074.method_4662("architect.color.mode.active", disp)));
        lines.add(class_2561.method_43470(""));
        lines.add(class_2561.method_43470(class_1074.method_4662("architect.orientation.tooltip_rotate")));
        lines.add(class_2561.method_43470(class_1074.method_4662("architect.orientation.tooltip_flip")));
        lines.add(class_2561.method_43470(class_1074.method_4662("architect.orientation.hotkey_hint")));
        return lines;
    }

    /**
     * With slicing off (activeLayerY -1), compact mode shows the glyph and full mode adds All.
     * With slicing on, both modes append the layer number, so layer 5 shows the glyph followed by
     * 5.
     */
    private String getSliceLabel(boolean isCompact) {
        if (activeLayerY < 0) return isCompact ? "\uD83C\uDF70" : "\uD83C\uDF70All";
        return "\uD83C\uDF70" + activeLayerY;
    }

    /**
     * Describes the controls that btnSliceY and the bracket and backslash keys implement; the
     * second line reads All Layers or Y <= n from activeLayerY.
     */
    private List<class_2561> getSliceTooltip() {
        List<class_2561> lines = new ArrayList<>();
        lines.add(class_2561.method_43470("\u00A76Y-Slicer (Cross-Section View)"));
        lines.add(class_2561.method_43470("\u00A77Active Layer: \u00A7b" + (activeLayerY < 0 ? "All Layers" : ("Y <= " + activeLayerY))));
        lines.add(class_2561.method_43470(""));
        lines.add(class_2561.method_43470("\u00A7eLeft-Click / ]: \u00A77Slice Up"));
        lines.add(class_2561.method_43470("\u00A7eRight-Click / [: \u00A77Slice Down"));
        lines.add(class_2561.method_43470("\u00A7e\\ Key: \u00A77Toggle Y-Slicer On/Off"));
        return lines;
    }

    /**
     * Compact mode shows only the glyph; full mode adds a suffix chosen by ToolManager's mask
     * flag.
     */
    private String getMaskLabel(boolean isCompact) {
        if (isCompact) return "\uD83C\uDFAD";
        return toolManager.isMaskExistingOnly() ? "\uD83C\uDFADMask" : "\uD83C\uDFADAll";
    }

    /**
     * Built fresh from toolManager on each call, so the state line tracks the M key and the
     * button.
     */
    private List<class_2561> getMaskTooltip() {
        List<class_2561> lines = new ArrayList<>();
        lines.add(class_2561.method_43470("\u00A76Voxel Mask Mode [M]"));
        lines.add(class_2561.method_43470("\u00A77State: " + (toolManager.isMaskExistingOnly() ? "\u00A7aExisting Blocks Only" : "\u00A7bAll Voxels (Air & Solid)")));
        lines.add(class_2561.method_43470("\u00A77When enabled, Pencil, Box Fill, and Line"));
        lines.add(class_2561.method_43470("\u00A77only repaint existing non-air blocks."));
        return lines;
    }

    /**
     * The glyph depends on whether the scope is SURFACE; full mode adds the scope's own label.
     */
    private String getBrushScopeLabel(boolean isCompact) {
        if (isCompact) return toolManager.getBrushScope() == ToolManager.BrushScope.SURFACE ? "\u25A4" : "\uD83D\uDD8C";
        return (toolManager.getBrushScope() == ToolManager.BrushScope.SURFACE ? "\u25A4 " : "\uD83D\uDD8C ") + toolManager.getBrushScope().getLabel();
    }

    /**
     * Maps each color mode to a glyph. SINGLE shares the default branch, so a mode not listed here
     * still gets a glyph. Full mode appends the mode's label.
     */
    private String getColorModeLabel(boolean isCompact) {
        String icon;
        switch (toolManager.getBrushColorMode()) {
            case RANDOM: icon = "\uD83C\uDFB2"; break;
            case GRADIENT: icon = "\uD83C\uDF08"; break;
            case NATURAL: icon = "\uD83C\uDF3F"; break;
            case SINGLE: default: icon = "\uD83C\uDFA8"; break;
        }
        if (isCompact) return icon;
        return icon + " " + toolManager.getBrushColorMode().getLabel();
    }

    /**
     * Lists the title, the active mode label and its description, followed by hints matching the
     * button's left-click cycle, its right-click flyout and the C key.
     */
    private List<class_2561> getColorModeTooltip() {
        List<class_2561> lines = new ArrayList<>();
        ToolManager.BrushColorMode mode = toolManager.getBrushColorMode();
        lines.add(class_2561.method_43470("\u00A76" + class_1074.method_4662("architect.brush.colormode.title")));
        lines.add(class_2561.method_43470(class_1074.method_4662("architect.color.mode.active", mode.getLabel())));
        lines.add(class_2561.method_43470("\u00A77" + mode.getDesc()));
        lines.add(class_2561.method_43470(""));
        lines.add(class_2561.method_43470(class_1074.method_4662("architect.color.mode.tooltip_cycle")));
        lines.add(class_2561.method_43470(class_1074.method_4662("architect.color.mode.tooltip_menu")));
        lines.add(class_2561.method_43470(class_1074.method_4662("architect.color.mode.hotkey")));
        return lines;
    }

    /**
     * Lists the title, the active scope and its description, followed by the cycle and hotkey
     * hints for btnBrushScope and the B key.
     */
    private List<class_2561> getBrushScopeTooltip() {
        List<class_2561> lines = new ArrayList<>();
        ToolManager.BrushScope scope = toolManager.getBrushScope();
        lines.add(class_2561.method_43470("\u00A76" + class_1074.method_4662("architect.brush.scope.title")));
        lines.add(class_2561.method_43470(class_1074.method_4662("architect.brush.scope.active", scope.getLabel())));
        lines.add(class_2561.method_43470("\u00A77" + scope.getDesc()));
        lines.add(class_2561.method_43470(""));
        lines.add(class_2561.method_43470(class_1074.method_4662("architect.brush.scope.tooltip_cycle")));
        lines.add(class_2561.method_43470(class_1074.method_4662("architect.brush.scope.hotkey")));
        return lines;
    }

    /**
     * flyoutMenu is shared with the select-mode menu, so calling this while any flyout is open
     * only closes it, which makes the right click act as a toggle. Otherwise it builds one option
     * per BrushColorMode with the current mode marked; picking one sets the mode, relabels the
     * buttons and closes the menu.
     */
    private void toggleColorModeFlyout(int anchorX, int anchorY) {
        if (flyoutMenu.isOpen()) {
            flyoutMenu.close();
            return;
        }
        List<ToolFlyoutMenu.FlyoutOption> options = new ArrayList<>();
        // The order of values() sets the row order in the menu.
        for (ToolManager.BrushColorMode mode : ToolManager.BrushColorMode.values()) {
            String icon = "";
            switch (mode) {
                case RANDOM: icon = "\uD83C\uDFB2"; break;
                case GRADIENT: icon = "\uD83C\uDF08"; break;
                case NATURAL: icon = "\uD83C\uDF3F"; break;
                case SINGLE: icon = "\uD83C\uDFA8"; break;
            }
            options.add(new ToolFlyoutMenu.FlyoutOption(
                mode.name(),
                icon,
                mode.getLabel() + " (" + mode.getDesc() + ")",
                toolManager.getBrushColorMode() == mode,
                () -> {
                    toolManager.setBrushColorMode(mode);
                    updateModeButtons();
                    flyoutMenu.close();
                }
            ));
        }
        flyoutMenu.open(anchorX, anchorY, class_1074.method_4662("architect.brush.colormode.title"), options);
    }

    /**
     * Refreshes labels and highlights from current state without moving any widget; the button and
     * key handlers call it after each slicer, plane, mask, orientation, scope, color or wireframe
     * change. Compact labels apply when the screen is narrower than 660 px.
     */
    private void updateModeButtons() {
        boolean isCompact = this.field_22789 < 660;
        if (btnGridY != null) btnGridY.method_25355(class_2561.method_43470("Y:" + gridElevationY));
        if (btnSliceY != null) {
            btnSliceY.method_25355(class_2561.method_43470(getSliceLabel(isCompact)));
            btnSliceY.setActiveState(activeLayerY >= 0);
        }
        if (btnMaskMode != null) {
            btnMaskMode.method_25355(class_2561.method_43470(getMaskLabel(isCompact)));
            btnMaskMode.setActiveState(toolManager.isMaskExistingOnly());
        }
        if (btnOrientation != null) {
            btnOrientation.method_25355(class_2561.method_43470(getOrientationLabel(isCompact)));
        }
        if (btnBrushScope != null) {
            btnBrushScope.method_25355(class_2561.method_43470(getBrushScopeLabel(isCompact)));
        }
        if (btnColorMode != null) {
            btnColorMode.method_25355(class_2561.method_43470(getColorModeLabel(isCompact)));
        }
        if (btnBlockWireframe != null) {
            String wireText = blockWireframe ? (isCompact ? "▦" : class_1074.method_4662("architect.gui.wireframe_lines")) : (isCompact ? "⬜" : class_1074.method_4662("architect.gui.wireframe_smooth"));
            btnBlockWireframe.method_25355(class_2561.method_43470(wireText));
            btnBlockWireframe.setActiveState(blockWireframe);
        }
    }

    /**
     * Offers the three selection modes with the current one marked; each choice sets the mode and
     * closes the menu. As with the color flyout, a call while any flyout is open only closes it.
     */
    private void toggleSelectFlyout(int anchorX, int anchorY) {
        if (flyoutMenu.isOpen()) {
            flyoutMenu.close();
            return;
        }
        List<ToolFlyoutMenu.FlyoutOption> options = new ArrayList<>();
        options.add(new ToolFlyoutMenu.FlyoutOption(
            "box_3d",
            CadSelectionManager.SelectMode.BOX_3D.icon,
            CadSelectionManager.SelectMode.BOX_3D.getLabel(),
            selectionManager.getSelectMode() == CadSelectionManager.SelectMode.BOX_3D,
            () -> {
                selectionManager.setSelectMode(CadSelectionManager.SelectMode.BOX_3D);
                flyoutMenu.close();
            }
        ));
        options.add(new ToolFlyoutMenu.FlyoutOption(
            "visible_2d",
            CadSelectionManager.SelectMode.VISIBLE_2D.icon,
            CadSelectionManager.SelectMode.VISIBLE_2D.getLabel(),
            selectionManager.getSelectMode() == CadSelectionManager.SelectMode.VISIBLE_2D,
            () -> {
                selectionManager.setSelectMode(CadSelectionManager.SelectMode.VISIBLE_2D);
                flyoutMenu.close();
            }
        ));
        options.add(new ToolFlyoutMenu.FlyoutOption(
            "xray_2d",
            CadSelectionManager.SelectMode.XRAY_2D.icon,
            CadSelectionManager.SelectMode.XRAY_2D.getLabel(),
            selectionManager.getSelectMode() == CadSelectionManager.SelectMode.XRAY_2D,
            () -> {
                selectionManager.setSelectMode(CadSelectionManager.SelectMode.XRAY_2D);
                flyoutMenu.close();
            }
        ));
        flyoutMenu.open(anchorX, anchorY, class_1074.method_4662("architect.cad.selection_mode"), options);
    }

    /**
     * Builds every widget from current state, so it is called again whenever the layout or
     * size-dependent labels must change, for example after a project load or a resize. The left
     * column holds one button per VoxelTool at x=5, starting at y=28 and stepping 23 px, so the
     * third tool sits at y=74.
     */
    private void initUiComponents() {
        // Clear old elements
        toolButtons.clear();
        // toolButtons is emptied first because updateToolActiveStates pairs list index i with
        // VoxelTool.values()[i]; appending to a stale list would break that pairing.
        this.method_37067();

        // Left CAD dock layout (Vertical Tool Selection Bar)
        int toolX = 5;
        int toolY = 28;
        int btnSize = 20;
        int toolGap = 3;
        for (VoxelTool tool : VoxelTool.values()) {
            class_2561 tooltip = class_2561.method_43470(tool.name() + " [" + tool.getDefaultHotkey() + "]");
            // Clicking SELECT while it is already active only toggles the mode flyout; from
            // another tool it activates SELECT, then opens the flyout. Choosing any other tool
            // while SELECT is active first commits the selection through historyManager, then
            // closes the flyout and switches.
            CadIconButton btn = new CadIconButton(toolX, toolY, btnSize, btnSize, tool.getGlyph(), tooltip, b -> {
                if (tool == VoxelTool.SELECT) {
                    if (toolManager.getActiveTool() == VoxelTool.SELECT) {
                        toggleSelectFlyout(b.method_46426() + b.method_25368() + 2, b.method_46427());
                    } else {
                        toolManager.setActiveTool(VoxelTool.SELECT);
                        updateToolActiveStates();
                        toggleSelectFlyout(b.method_46426() + b.method_25368() + 2, b.method_46427());
                    }
                } else {
                    if (toolManager.getActiveTool() == VoxelTool.SELECT) {
                        selectionManager.commit(volume, historyManager);
                    }
                    flyoutMenu.close();
                    toolManager.setActiveTool(tool);
                    updateToolActiveStates();
                }
            });
            // Right-clicking the SELECT button opens the mode flyout without changing the active
            // tool; on other tool buttons a right click does nothing.
            btn.setOnRightClick(b -> {
                if (tool == VoxelTool.SELECT) {
                    toggleSelectFlyout(b.method_46426() + b.method_25368() + 2, b.method_46427());
                }
            });
            btn.setActiveState(toolManager.getActiveTool() == tool);
            toolButtons.add(btn);
            this.method_37063(btn);
            toolY += btnSize + toolGap;
        }

        // Action Top Bar (Dynamic responsive layout)
        int topBarY = 2;
        int actBtnSize = 18;
        int actionAreaX = 96;
        // Top-bar buttons run left to right from x=96, and each advances actionAreaX by its width
        // plus a 2 or 5 px gap. In full mode Projects ends at 138, Import starts at 140 and Export
        // at 178; in compact mode they start at 96, 116 and 136.
        boolean isCompact = this.field_22789 < 660;
        
        btnProjects = new CadIconButton(actionAreaX, topBarY, isCompact ? 18 : 42, actBtnSize, isCompact ? "📁" : "📁 " + class_1074.method_4662("architect.gui.projects"), class_2561.method_43470(class_1074.method_4662("architect.gui.projects_tooltip")), b -> openProjectManagerModal());
        actionAreaX += btnProjects.method_25368() + 2;

        btnImportWorld = new CadIconButton(actionAreaX, topBarY, isCompact ? 18 : 36, actBtnSize, isCompact ? "📥" : "📥 " + class_1074.method_4662("architect.gui.import_world"), class_2561.method_43470(class_1074.method_4662("architect.gui.import_world_tooltip")), b -> openWorldImportModal());
        actionAreaX += btnImportWorld.method_25368() + 2;

        btnExportWorld = new CadIconButton(actionAreaX, topBarY, isCompact ? 18 : 42, actBtnSize, isCompact ? "⚡" : "⚡ " + class_1074.method_4662("architect.gui.export_world"), class_2561.method_43470(class_1074.method_4662("architect.gui.export_world_tooltip")), b -> openWorldExportModal());
        actionAreaX += btnExportWorld.method_25368() + 5;

        // While a selection is lifted, undo cancels the lift and leaves the history alone.
        // Otherwise it clears the selection, passing historyManager, and undoes one step. The
        // method_25441+Z path in method_25404 follows the same logic.
        btnUndo = new CadIconButton(actionAreaX, topBarY, actBtnSize, actBtnSize, "\u2B8C", class_2561.method_43470(class_1074.method_4662("architect.gui.undo_tooltip")), b -> {
            if (selectionManager.isLifted()) {
                selectionManager.cancel(volume);
            } else {
                selectionManager.clearSelection(volume, historyManager);
                historyManager.undo(volume);
            }
        });
        actionAreaX += actBtnSize + 2;

        // Redo commits a lifted selection first, then clears the selection and redoes one step.
        // method_25441 with Z plus method_25442, or with Y, follows the same order in
        // method_25404.
        btnRedo = new CadIconButton(actionAreaX, topBarY, actBtnSize, actBtnSize, "\u2B8E", class_2561.method_43470(class_1074.method_4662("architect.gui.redo_tooltip")), b -> {
            if (selectionManager.isLifted()) {
                selectionManager.commit(volume, historyManager);
            }
            selectionManager.clearSelection(volume, historyManager);
            historyManager.redo(volume);
        });
        actionAreaX += actBtnSize + 2;

        // Does nothing on an empty volume; otherwise it asks for confirmation and formats the
        // voxel count into the localized message.
        btnClear = new CadIconButton(actionAreaX, topBarY, actBtnSize, actBtnSize, "🗑", class_2561.method_43470(class_1074.method_4662("architect.gui.clear_tooltip")), b -> {
            if (volume.getVoxelCount() == 0) return;
            activeModal = new ConfirmationModal(
                class_1074.method_4662("architect.gui.confirm_clear_title"),
                String.format(class_1074.method_4662("architect.gui.confirm_clear_msg"), volume.getVoxelCount()),
                class_1074.method_4662("architect.gui.confirm_clear_btn"),
                class_1074.method_4662("architect.gui.cancel_btn"),
                true,
                () -> {
                    // The undo record is filled from getAllVoxels before volume.clear(); reversing
                    // these two steps would record no deltas and leave the clear impossible to
                    // undo. Each delta pairs a voxel's old state with the default state of
                    // class_2246.field_10124.
                    HistoryManager.VoxelAction clearAction = new HistoryManager.VoxelAction("Clear All");
                    for (VoxelVolume.VoxelEntry v : volume.getAllVoxels()) {
                        clearAction.addDelta(v.x, v.y, v.z, v.state, class_2246.field_10124.method_9564());
                    }
                    historyManager.pushAction(clearAction);
                    volume.clear();
                    selectionManager.clearSelection(volume, historyManager);
                    activeModal = null;
                },
                () -> activeModal = null
            );
            activeModal.init(this.field_22789, this.field_22790, this.field_22793);
        });
        actionAreaX += actBtnSize + 5;

        // Only flips grid visibility and this button's highlight; no other label depends on it.
        btnGrid = new CadIconButton(actionAreaX, topBarY, actBtnSize, actBtnSize, "⊞", class_2561.method_43470(class_1074.method_4662("architect.gui.grid_tooltip")), b -> {
            showGrid = !showGrid;
            btnGrid.setActiveState(showGrid);
        });
        btnGrid.setActiveState(showGrid);
        actionAreaX += actBtnSize + 2;

        String wireInit = blockWireframe ? (isCompact ? "▦" : class_1074.method_4662("architect.gui.wireframe_lines")) : (isCompact ? "⬜" : class_1074.method_4662("architect.gui.wireframe_smooth"));
        btnBlockWireframe = new CadIconButton(actionAreaX, topBarY, isCompact ? 18 : 36, actBtnSize, wireInit, class_2561.method_43470(class_1074.method_4662("architect.gui.wireframe_tooltip")), b -> {
            blockWireframe = !blockWireframe;
            updateModeButtons();
        });
        btnBlockWireframe.setActiveState(blockWireframe);
        actionAreaX += btnBlockWireframe.method_25368() + 2;

        // The label is the edge length followed by a cube sign, such as 24 for a 24-wide canvas.
        String dimLabel = volume.getSizeX() + "³";
        btnDim = new CadIconButton(actionAreaX, topBarY, 24, actBtnSize, dimLabel, class_2561.method_43470(class_1074.method_4662("architect.gui.canvas_size_tooltip")), b -> {
            // A lifted selection is committed before counting what the resize would cut off.
            if (selectionManager.isLifted()) {
                selectionManager.commit(volume, historyManager);
            }
            int cur = volume.getSizeX();
            // Sizes cycle 16 → 24 → 32 → 16; any size other than 16 or 24, including one loaded
            // with a project, goes to 16 next.
            int next = (cur == 16) ? 24 : (cur == 24 ? 32 : 16);
            int outside = volume.countVoxelsOutside(next, next, next);
            // When voxels would be lost, the resize waits for confirmation and also clears the
            // whole undo history. When nothing would be lost, it happens at once and the history
            // is kept.
            if (outside > 0) {
                activeModal = new ConfirmationModal(
                    class_1074.method_4662("architect.gui.confirm_resize_title"),
                    String.format(class_1074.method_4662("architect.gui.confirm_resize_msg"), outside),
                    class_1074.method_4662("architect.gui.confirm_resize_btn"),
                    class_1074.method_4662("architect.gui.cancel_btn"),
                    true,
                    () -> {
                        selectionManager.clearSelection(volume, historyManager);
                        historyManager.clear();
                        volume.resize(next, next, next);
                        // The grid plane and an active slice are pulled down to the new top layer:
                        // after 32 → 16, a plane at 20 becomes 15, while a slice of -1 is left
                        // alone. initUiComponents then rebuilds, so the size label shows the new
                        // edge.
                        gridElevationY = Math.min(gridElevationY, volume.getSizeY() - 1);
                        if (activeLayerY >= volume.getSizeY()) {
                            activeLayerY = volume.getSizeY() - 1;
                        }
                        initUiComponents();
                        activeModal = null;
                    },
                    () -> activeModal = null
                );
                activeModal.init(this.field_22789, this.field_22790, this.field_22793);
            } else {
                selectionManager.clearSelection(volume, historyManager);
                volume.resize(next, next, next);
                gridElevationY = Math.min(gridElevationY, volume.getSizeY() - 1);
                if (activeLayerY >= volume.getSizeY()) {
                    activeLayerY = volume.getSizeY() - 1;
                }
                initUiComponents();
            }
        });
        actionAreaX += 26;

        // A left click raises the grid plane one layer, up to sizeY-1; a right click lowers it,
        // down to 0.
        btnGridY = new CadIconButton(actionAreaX, topBarY, 26, actBtnSize, "Y:" + gridElevationY, class_2561.method_43470(class_1074.method_4662("architect.gui.grid_y_tooltip")), b -> {
            gridElevationY = Math.min(volume.getSizeY() - 1, gridElevationY + 1);
            updateModeButtons();
        });
        btnGridY.setOnRightClick(b -> {
            gridElevationY = Math.max(0, gridElevationY - 1);
            updateModeButtons();
        });
        actionAreaX += 28;

        // A left click steps the slice up: off → the grid plane's layer → … → the top layer → off.
        // On a 16-high volume with the plane at 3, that is -1 → 3, then 4 … 15, then -1. The ] key
        // uses the same steps.
        btnSliceY = new CadIconButton(actionAreaX, topBarY, isCompact ? 20 : 30, actBtnSize, getSliceLabel(isCompact), class_2561.method_43470("Y-Slicer"), b -> {
            if (activeLayerY < 0) {
                activeLayerY = gridElevationY;
            } else if (activeLayerY + 1 >= volume.getSizeY()) {
                activeLayerY = -1;
            } else {
                activeLayerY++;
            }
            updateModeButtons();
        });
        // A right click steps down: off → the top layer, then one lower per click. From layer 0 it
        // reaches -1, which turns slicing off, matching the [ key.
        btnSliceY.setOnRightClick(b -> {
            if (activeLayerY < 0) {
                activeLayerY = volume.getSizeY() - 1;
            } else {
                activeLayerY--;
            }
            updateModeButtons();
        });
        btnSliceY.setDynamicTooltip(this::getSliceTooltip);
        btnSliceY.setActiveState(activeLayerY >= 0);
        actionAreaX += btnSliceY.method_25368() + 5;

        // The mask flag lives in ToolManager; this only toggles it and refreshes the label and
        // highlight, just as the M key does.
        btnMaskMode = new CadIconButton(actionAreaX, topBarY, isCompact ? 18 : 34, actBtnSize, getMaskLabel(isCompact), class_2561.method_43470("Mask Mode"), b -> {
            toolManager.toggleMaskExistingOnly();
            updateModeButtons();
        });
        btnMaskMode.setDynamicTooltip(this::getMaskTooltip);
        btnMaskMode.setActiveState(toolManager.isMaskExistingOnly());
        actionAreaX += btnMaskMode.method_25368() + 2;

        // A left click rotates the shared BlockOrientationManager clockwise and a right click
        // toggles its half setting. Outside SELECT, the R and T keys do the same.
        btnOrientation = new CadIconButton(actionAreaX, topBarY, isCompact ? 18 : 68, actBtnSize, getOrientationLabel(isCompact), class_2561.method_43470(class_1074.method_4662("architect.gui.orientation")), b -> {
            BlockOrientationManager.getInstance().rotateClockwise();
            updateModeButtons();
        });
        btnOrientation.setOnRightClick(b -> {
            BlockOrientationManager.getInstance().toggleHalf();
            updateModeButtons();
        });
        btnOrientation.setDynamicTooltip(this::getOrientationTooltip);
        actionAreaX += btnOrientation.method_25368() + 2;

        // A left click cycles the brush scope; pressing B while the brush is already active does
        // the same.
        btnBrushScope = new CadIconButton(actionAreaX, topBarY, isCompact ? 18 : 44, actBtnSize, getBrushScopeLabel(isCompact), class_2561.method_43470(class_1074.method_4662("architect.brush.scope.title")), b -> {
            toolManager.cycleBrushScope();
            updateModeButtons();
        });
        btnBrushScope.setDynamicTooltip(this::getBrushScopeTooltip);
        actionAreaX += btnBrushScope.method_25368() + 2;

        // A left click cycles the color mode like the C key; a right click opens the color flyout
        // 2 px below the button.
        btnColorMode = new CadIconButton(actionAreaX, topBarY, isCompact ? 18 : 54, actBtnSize, getColorModeLabel(isCompact), class_2561.method_43470(class_1074.method_4662("architect.brush.colormode.title")), b -> {
            toolManager.cycleBrushColorMode();
            updateModeButtons();
        });
        btnColorMode.setDynamicTooltip(this::getColorModeTooltip);
        btnColorMode.setOnRightClick(b -> toggleColorModeFlyout(b.method_46426(), b.method_46427() + b.method_25364() + 2));

        this.method_37063(btnProjects);
        this.method_37063(btnImportWorld);
        this.method_37063(btnExportWorld);
        this.method_37063(btnUndo);
        this.method_37063(btnRedo);
        this.method_37063(btnClear);
        this.method_37063(btnGrid);
        this.method_37063(btnBlockWireframe);
        this.method_37063(btnDim);
        this.method_37063(btnGridY);
        this.method_37063(btnSliceY);
        this.method_37063(btnMaskMode);
        this.method_37063(btnOrientation);
        this.method_37063(btnBrushScope);
        this.method_37063(btnColorMode);

        // Palette studio switch button
        int switchW = isCompact ? 22 : 60;
        // Anchored to the right edge 6 px in, so it stays clear of the action buttons: x=788 on an
        // 854 px screen in full mode, where switchW is 60, or 22 in compact mode.
        this.method_37063(new CadIconButton(this.field_22789 - switchW - 6, topBarY, switchW, actBtnSize, isCompact ? "🎨" : "🎨 " + class_1074.method_4662("architect.gui.palette_studio"), class_2561.method_43470(class_1074.method_4662("architect.gui.palette_studio_tooltip")), b -> {
            class_310.method_1551().method_1507(new BlockFinderScreen());
        }));
    }

    /**
     * Relies on toolButtons holding one button per VoxelTool in values() order, as
     * initUiComponents builds it, and highlights only the button whose tool is active.
     */
    private void updateToolActiveStates() {
        for (int i = 0; i < toolButtons.size(); i++) {
            VoxelTool tool = VoxelTool.values()[i];
            toolButtons.get(i).setActiveState(toolManager.getActiveTool() == tool);
        }
    }

    public void renderBackground(class_332 guiGraphics) {
        // Background is drawn in render
    }

    /**
     * Left empty, so nothing is drawn beneath the frame; method_25394 paints its own opaque fill
     * first.
     */
    @Override
    public void method_25420(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {}

    /**
     * Draws one frame in layers: background, clipped viewport with marquee, top bar, left bar with
     * the optional transform ribbon, dock, status bar, registered widgets, flyout and then the
     * modal. The raycast runs before any drawing, so the viewport highlight and the later input
     * handlers share one hit.
     */
    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.method_25294(0, 0, this.field_22789, this.field_22790, 0xFF14161C); // Dark CAD background

        int bottomSectionHeight = DOCK_HEIGHT + STATUS_BAR_HEIGHT;
        int bottomY = this.field_22790 - bottomSectionHeight;

        // Viewport projection parameters
        int viewportCenterX = (30 + this.field_22789) / 2;
        // The viewport center lies midway between the toolbar edge at x=30 and the right edge, and
        // between the top bar and the dock; on an 854×480 screen that is (442, 227). baseScale
        // spans about 100 px across the largest side at zoom 1, which is 6.25 px per voxel for 16
        // and 3.125 for 32.
        int viewportCenterY = (TOP_BAR_HEIGHT + bottomY) / 2;
        int maxDim = Math.max(volume.getSizeX(), Math.max(volume.getSizeY(), volume.getSizeZ()));
        float baseScale = (100f / maxDim) * dioramaZoom;

        // Raycast picking hit
        if (activeModal == null) {
            // An open modal blocks picking, so currentHit becomes a miss and the viewport shows no
            // target behind the modal.
            currentHit = RaycastEngine.raycast(
                mouseX, mouseY, viewportCenterX, viewportCenterY,
                dioramaYaw, dioramaPitch, baseScale, dioramaPanX, dioramaPanY, gridElevationY,
                volume,
                activeLayerY
            );
        } else {
            currentHit = VoxelHitResult.miss();
        }

        class_2680 activeBrushState = paletteDock.getActiveBlockState();

        // 1. DIORAMA VIEWPORT
        // Scissor target area to prevent overlapping sidebars
        guiGraphics.method_44379(31, TOP_BAR_HEIGHT + 1, this.field_22789, bottomY);
        ArchitectRenderer.renderViewport(guiGraphics, volume, toolManager, selectionManager, currentHit, viewportCenterX, viewportCenterY, dioramaYaw, dioramaPitch, dioramaZoom, dioramaPanX, dioramaPanY, showGrid, gridElevationY, activeBrushState, blockWireframe, activeLayerY);

        // Draw 2D Screen Marquee Rubber Band if active
        if (selectionManager.isMarquee2DDragging()) {
            // The rect holds two corners [x1, y1, x2, y2] in screen pixels. The fill is
            // translucent and the border opaque, and both colors depend on whether the mode is
            // VISIBLE_2D or any other mode.
            double[] rect = selectionManager.getMarquee2DRect();
            if (rect != null) {
                int rx1 = (int) rect[0];
                int ry1 = (int) rect[1];
                int rx2 = (int) rect[2];
                int ry2 = (int) rect[3];
                int fillColor = selectionManager.getSelectMode() == CadSelectionManager.SelectMode.VISIBLE_2D ? 0x3300E5FF : 0x33FFCC00;
                int borderColor = selectionManager.getSelectMode() == CadSelectionManager.SelectMode.VISIBLE_2D ? 0xFF00E5FF : 0xFFFFCC00;
                
                guiGraphics.method_25294(rx1, ry1, rx2, ry2, fillColor);
                guiGraphics.method_49601(rx1, ry1, rx2 - rx1, ry2 - ry1, borderColor);
            }
        }

        // The clipping stays in force through the marquee overlay, so the rubber band can't spill
        // onto the bars drawn next.
        guiGraphics.method_44380();

        // 2. TOPBAR BACKGROUND
        guiGraphics.method_51452();
        RenderSystem.clear(256, class_310.field_1703);
        guiGraphics.method_25294(0, 0, this.field_22789, TOP_BAR_HEIGHT, 0xF5181A20);
        guiGraphics.method_25294(0, TOP_BAR_HEIGHT, this.field_22789, TOP_BAR_HEIGHT + 1, 0xFF2F3440);
        
        // Render Top title logo
        guiGraphics.method_51448().method_22903();
        // The title is drawn at 80% scale inside a pushed pose, so the translate and scale don't
        // leak into later draws; the second string starts 72 units to the right in that scaled
        // space.
        guiGraphics.method_51448().method_46416(6, 6, 0.0f);
        guiGraphics.method_51448().method_22905(0.8f, 0.8f, 1.0f);
        guiGraphics.method_51433(this.field_22793, "3D ARCHITECT", 0, 0, 0xFFE2E8F0, false);
        guiGraphics.method_51433(this.field_22793, "v2.15.1", 72, 0, 0xFF06B6D4, false);
        guiGraphics.method_51448().method_22909();

        // 3. LEFT TOOLBAR BACKGROUND
        guiGraphics.method_25294(0, TOP_BAR_HEIGHT + 1, 30, bottomY, 0xF01E2129); // Semi-transparent dark background
        guiGraphics.method_25294(30, TOP_BAR_HEIGHT + 1, 31, bottomY, 0xFF2F3440); // Right Separator

        // Draw CAD Transformation Gizmo Ribbon toolbar if transform tool active and selection exists
        if (toolManager.getActiveTool() == VoxelTool.SELECT && selectionManager.hasSelection()) {
            // The ribbon sits 21 px above the dock; method_25402 tests the same bottomY - 21 band
            // for clicks.
            renderCadTransformBar(guiGraphics, bottomY - 21, mouseX, mouseY);
        }

        // 4. PALETTE DOCK BACKGROUND
        guiGraphics.method_25294(0, bottomY, this.field_22789, bottomY + DOCK_HEIGHT, 0xF01E2129); // Semi-transparent background matching the left toolbar
        guiGraphics.method_25294(0, bottomY, this.field_22789, bottomY + 1, 0xFF2F3440); // Boundary line

        // 5. RENDER WIDGETS
        int mX = activeModal != null ? -9999 : mouseX;
        // While a modal is open, the dock and widgets receive an off-screen pointer, so nothing
        // behind the modal shows a hover state. The flyout and the modal still receive the real
        // position.
        int mY = activeModal != null ? -9999 : mouseY;
        paletteDock.render(guiGraphics, 32, bottomY + 2, this.field_22789 - 32, mX, mY);

        // 6. STATUS BAR
        int statusY = this.field_22790 - STATUS_BAR_HEIGHT;
        guiGraphics.method_25294(0, statusY, this.field_22789, this.field_22790, 0xFF101217);
        guiGraphics.method_25294(0, statusY, this.field_22789, statusY + 1, 0xFF2F3440);
        renderStatusBar(guiGraphics, statusY);

        // Widgets registered in initUiComponents draw after the bar backgrounds, so they appear on
        // top of them.
        super.method_25394(guiGraphics, mX, mY, partialTick);

        // 7. RENDER FLYOUT MENU
        if (flyoutMenu.isOpen() && activeModal == null) {
            // A modal hides the flyout without closing it, so the flyout reappears once the modal
            // is gone.
            flyoutMenu.render(guiGraphics, mouseX, mouseY, this.field_22793);
        }

        // 8. RENDER MODAL (Always on top!)
        if (activeModal != null) {
            activeModal.render(guiGraphics, mouseX, mouseY, this.field_22789, this.field_22790, this.field_22793);
        }
    }

    /**
     * Draws 13 buttons left to right from x=37 with 2 px gaps. The widths total 348 px, so the
     * last button ends at x=409, inside the 392 px bar that ends at 426. Hover comes straight from
     * the raw mouse position.
     */
    private void renderCadTransformBar(class_332 guiGraphics, int barY, int mouseX, int mouseY) {
        int barH = 19;
        int barW = 392;
        int barX = 34;
        guiGraphics.method_25294(barX, barY, barX + barW, barY + barH, 0xEE1A1E27);
        guiGraphics.method_49601(barX, barY, barW, barH, 0xFF06B6D4); // Borders with cyan accent

        // Define dynamic buttons with varied widths
        String dupStr = class_1074.method_4662("architect.cad.duplicate");
        String commitStr = class_1074.method_4662("architect.cad.commit");
        String delStr = class_1074.method_4662("architect.cad.delete");
        // Labels, widths and the switch in handleCadTransformClick are matched by index; adding or
        // reordering a button means editing all three.
        String[] labels = {"◀X-", "▶X+", "▲Y+", "▼Y-", "◀Z-", "▶Z+", "↻90°", "⇄X", "⇅Z", dupStr, commitStr, delStr, "✕"};
        int[] widths = {24, 24, 24, 24, 24, 24, 30, 24, 24, 44, 42, 24, 16};
        
        int curX = barX + 3;
        for (int i = 0; i < labels.length; i++) {
            int w = widths[i];
            int bx = curX;
            int by = barY + 2;
            int bh = barH - 4;
            
            boolean hovered = (mouseX >= bx && mouseX < bx + w && mouseY >= by && mouseY < by + bh);
            int bg = hovered ? 0xFF3D475B : 0xFF242A38;
            
            guiGraphics.method_25294(bx, by, bx + w, by + bh, bg);
            guiGraphics.method_49601(bx, by, w, bh, hovered ? 0xFF06B6D4 : 0xFF2F3440);
            
            guiGraphics.method_51448().method_22903();
            // Centers the label at 70% scale by subtracting the scaled text width from the button
            // width and halving the rest, so a 20-unit label in a 24 px button starts 5 px in.
            guiGraphics.method_51448().method_46416(bx + (w - this.field_22793.method_1727(labels[i]) * 0.7f) / 2.0f, by + 3.0f, 0.0f);
            guiGraphics.method_51448().method_22905(0.7f, 0.7f, 1.0f);
            guiGraphics.method_51433(this.field_22793, labels[i], 0, 0, hovered ? 0xFF93C5FD : 0xFFE2E8F0, false);
            guiGraphics.method_51448().method_22909();
            
            curX += w + 2; // + gap
        }
    }

    /**
     * Returns false only for clicks outside the bar; a click inside it, even on a gap between
     * buttons, is consumed and never reaches the viewport. Index 0–5 moves the selection one cell
     * along -X, +X, +Y, -Y, -Z and +Z; 6 rotates, 7–8 flip, then come duplicate, commit, delete
     * and clear.
     */
    private boolean handleCadTransformClick(double mouseX, double mouseY, int barY) {
        int barH = 19;
        int barW = 392;
        int barX = 34;
        if (mouseX < barX || mouseX >= barX + barW || mouseY < barY || mouseY >= barY + barH) {
            return false;
        }
        
        int[] widths = {24, 24, 24, 24, 24, 24, 30, 24, 24, 44, 42, 24, 16};
        int curX = barX + 3;
        for (int i = 0; i < widths.length; i++) {
            int w = widths[i];
            int bx = curX;
            int by = barY + 2;
            int bh = barH - 4;
            
            if (mouseX >= bx && mouseX < bx + w && mouseY >= by && mouseY < by + bh) {
                switch (i) {
                    case 0: selectionManager.translate(-1, 0, 0, volume); break;
                    case 1: selectionManager.translate(1, 0, 0, volume); break;
                    case 2: selectionManager.translate(0, 1, 0, volume); break;
                    case 3: selectionManager.translate(0, -1, 0, volume); break;
                    case 4: selectionManager.translate(0, 0, -1, volume); break;
                    case 5: selectionManager.translate(0, 0, 1, volume); break;
                    case 6: selectionManager.rotateY(true, volume); break;
                    case 7: selectionManager.flip(class_2350.class_2351.field_11048, volume); break;
                    case 8: selectionManager.flip(class_2350.class_2351.field_11051, volume); break;
                    case 9: selectionManager.duplicate(volume, historyManager); break;
                    case 10: selectionManager.commit(volume, historyManager); break;
                    case 11: selectionManager.deleteSelected(volume, historyManager); break;
                    case 12: selectionManager.clearSelection(volume, historyManager); break;
                }
                return true;
            }
            curX += w + 2;
        }
        return true;
    }

    /**
     * The left hint depends on the tool. SELECT shows telemetry or the select mode, PENCIL and
     * BRUSH show fixed hints, and any other tool shows the box-drawing hint with the height offset
     * once a first point is set, or the default hint otherwise.
     */
    private void renderStatusBar(class_332 guiGraphics, int statusY) {
        // Status Hint (left)
        String leftHint;
        if (toolManager.getActiveTool() == VoxelTool.SELECT) {
            if (selectionManager.hasSelection()) {
                leftHint = class_1074.method_4662("architect.status.select_active", selectionManager.getSelectionTelemetry());
            } else {
                leftHint = class_1074.method_4662("architect.status.select_idle", selectionManager.getSelectMode().getLabel());
            }
        } else if (toolManager.getActiveTool() == VoxelTool.PENCIL) {
            leftHint = class_1074.method_4662("architect.status.pencil");
        } else if (toolManager.getActiveTool() == VoxelTool.BRUSH) {
            leftHint = class_1074.method_4662("architect.status.brush");
        } else if (toolManager.hasFirstPoint()) {
            leftHint = class_1074.method_4662("architect.status.box_drawing", toolManager.getBoxHeightOffset());
        } else {
            leftHint = class_1074.method_4662("architect.status.default");
        }
        guiGraphics.method_51448().method_22903();
        guiGraphics.method_51448().method_46416(6.0f, statusY + 3.0f, 0.0f);
        guiGraphics.method_51448().method_22905(0.75f, 0.75f, 1.0f);
        guiGraphics.method_51433(this.field_22793, leftHint, 0, 0, 0xFF848E9F, false);
        guiGraphics.method_51448().method_22909();

        // Telemetry (right)
        String coordText;
        // A voxel hit reports its cell and face name in upper case; any other hit reports only the
        // placement X and Z.
        if (currentHit.isHit()) {
            if (currentHit.type == VoxelHitResult.HitType.VOXEL) {
                coordText = class_1074.method_4662("architect.status.voxel_hit", currentHit.hitX, currentHit.hitY, currentHit.hitZ, currentHit.hitFace.method_10151().toUpperCase());
            } else {
                coordText = class_1074.method_4662("architect.status.ground", currentHit.placeX, currentHit.placeZ);
            }
        } else {
            coordText = class_1074.method_4662("architect.status.canvas_idle");
        }
        
        String sliceBadge = activeLayerY >= 0 ? " | Slice Y<=" + activeLayerY : "";
        String maskBadge = toolManager.isMaskExistingOnly() ? " | MASK" : "";
        String rightTelemetry = class_1074.method_4662("architect.status.telemetry", coordText, volume.getVoxelCount(), volume.getSizeX()) + sliceBadge + maskBadge;
        // The width is scaled by 0.75 to match the draw scale, so text 200 units wide occupies 150
        // px and on an 854 px screen starts at x=698.
        int textWidth = (int)(this.field_22793.method_1727(rightTelemetry) * 0.75f);
        int rightX = this.field_22789 - textWidth - 6;
        guiGraphics.method_51448().method_22903();
        guiGraphics.method_51448().method_46416(rightX, statusY + 3.0f, 0.0f);
        guiGraphics.method_51448().method_22905(0.75f, 0.75f, 1.0f);
        guiGraphics.method_51433(this.field_22793, rightTelemetry, 0, 0, 0xFF06B6D4, false);
        guiGraphics.method_51448().method_22909();
    }

    /**
     * Routes a press from the top layer down: modal, flyout, transform ribbon, dock, registered
     * widgets and finally the viewport. The first layer that consumes it wins, so a button under
     * the pointer never starts a viewport gesture.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Intercept focus for Modal overlays
        if (activeModal != null) {
            return activeModal.mouseClicked(mouseX, mouseY, button);
        }

        // Check for Flyout Menu clicks (it is rendered on top, so it intercepts inputs)
        if (flyoutMenu.isOpen()) {
            // A flyout click that is not consumed falls through, so clicking outside the menu
            // still reaches widgets and the viewport.
            if (flyoutMenu.mouseClicked(mouseX, mouseY, button)) {
                return true;
            }
        }

        int bottomSectionHeight = DOCK_HEIGHT + STATUS_BAR_HEIGHT;
        int bottomY = this.field_22790 - bottomSectionHeight;

        // Check for CAD Transform ribbon toolbar clicks
        if (toolManager.getActiveTool() == VoxelTool.SELECT && selectionManager.hasSelection()) {
            if (mouseY >= bottomY - 21 && mouseY < bottomY) {
                if (handleCadTransformClick(mouseX, mouseY, bottomY - 21)) {
                    return true;
                }
            }
        }

        // Swatch actions
        if (mouseY >= bottomY && mouseY < bottomY + DOCK_HEIGHT) {
            // The dock receives presses in the band from bottomY to bottomY+34; a press it doesn't
            // handle continues down the chain.
            if (paletteDock.mouseClicked(mouseX, mouseY, button, 32, bottomY + 2, this.field_22789 - 32)) {
                return true;
            }
        }

        if (super.method_25402(mouseX, mouseY, button)) {
            return true;
        }

        // The viewport excludes the left toolbar (x ≤ 30), the top bar and everything from bottomY
        // down; presses outside it return false.
        boolean inViewport = mouseX > 30 && mouseY > TOP_BAR_HEIGHT && mouseY < bottomY;
        if (inViewport) {
            this.lastMouseX = mouseX;
            this.lastMouseY = mouseY;
            // Middle and right presses only arm panning and orbiting; their click actions wait for
            // the release, so a drag can cancel them.
            if (button == org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_MIDDLE) {
                isMiddleDown = true;
                middleStartX = mouseX;
                middleStartY = mouseY;
                hasMiddleDragged = false;
                isPanning = true;
                return true;
            } else if (button == org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
                isRightDown = true;
                rightStartX = mouseX;
                rightStartY = mouseY;
                hasRightDragged = false;
                isOrbiting = true;
                return true;
            } else if (button == org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_LEFT) {
                // With method_25443 true, the left button orbits instead of editing. isLeftDown
                // stays false, which is how method_25403 and method_25406 tell this orbit apart
                // from a tool gesture.
                if (method_25443()) {
                    isOrbiting = true;
                    return true;
                }

                isLeftDown = true;
                leftStartX = mouseX;
                leftStartY = mouseY;
                hasLeftDragged = false;

                // Capture Selection Marquee Start
                if (toolManager.getActiveTool() == VoxelTool.SELECT) {
                    // BOX_3D anchors the marquee at the hit voxel, at the placement cell for a
                    // non-voxel hit, or at (0,0,0) on a miss; the 2D modes anchor at screen
                    // coordinates. method_25442 is passed through in both cases.
                    if (selectionManager.getSelectMode() == CadSelectionManager.SelectMode.BOX_3D) {
                        int tx = currentHit.isHit() && currentHit.type == VoxelHitResult.HitType.VOXEL ? currentHit.hitX : (currentHit.isHit() ? currentHit.placeX : 0);
                        int ty = currentHit.isHit() && currentHit.type == VoxelHitResult.HitType.VOXEL ? currentHit.hitY : (currentHit.isHit() ? currentHit.placeY : 0);
                        int tz = currentHit.isHit() && currentHit.type == VoxelHitResult.HitType.VOXEL ? currentHit.hitZ : (currentHit.isHit() ? currentHit.placeZ : 0);
                        selectionManager.start3DMarquee(tx, ty, tz, method_25442(), volume, historyManager);
                        return true;
                    } else {
                        selectionManager.start2DMarquee(mouseX, mouseY, method_25442(), volume, historyManager);
                        return true;
                    }
                }

                // On a miss the press does nothing but still returns true. On a hit, the placement
                // cell and time are recorded, so the pencil drag in method_25403 skips that cell
                // and waits 75 ms.
                if (currentHit.isHit()) {
                    class_2680 activeState = paletteDock.getActiveBlockState();
                    List<class_2680> activePalette = paletteDock.getActiveSlotBlockStates();
                    toolManager.handlePrimaryClick(currentHit, activeState, activePalette, volume, historyManager);
                    lastPlacedX = currentHit.placeX;
                    lastPlacedY = currentHit.placeY;
                    lastPlacedZ = currentHit.placeZ;
                    lastDragPlaceTime = System.currentTimeMillis();
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Ends a 2D screen marquee. A drag shorter than 3 px counts as a click: corners (100,100) and
     * (101,102) are 2.24 px apart, so the voxel under the cursor is selected, or, if there is no
     * voxel and method_25442 is false, the selection is cleared. A longer drag builds the camera
     * matrix and passes it to finish2DMarquee.
     */
    private void finishScreenMarquee() {
        if (!selectionManager.isMarquee2DDragging()) {
            return;
        }
        double[] rect = selectionManager.getMarquee2DRect();
        if (rect != null && Math.hypot(rect[2] - rect[0], rect[3] - rect[1]) < 3.0) {
            if (currentHit.isHit() && currentHit.type == VoxelHitResult.HitType.VOXEL) {
                class_2680 hitState = volume.getBlock(currentHit.hitX, currentHit.hitY, currentHit.hitZ);
                selectionManager.selectSingle(currentHit.hitX, currentHit.hitY, currentHit.hitZ, hitState, method_25442(), method_25442(), volume, historyManager);
            } else if (!method_25442()) {
                selectionManager.clearSelection(volume, historyManager);
            }
            selectionManager.cancelMarquee();
            return;
        }
        int bottomSectionHeight = DOCK_HEIGHT + STATUS_BAR_HEIGHT;
        int bottomY = this.field_22790 - bottomSectionHeight;
        int viewportCenterX = (30 + this.field_22789) / 2;
        int viewportCenterY = (TOP_BAR_HEIGHT + bottomY) / 2;
        int maxDim = Math.max(volume.getSizeX(), Math.max(volume.getSizeY(), volume.getSizeZ()));
        float baseScale = (100f / maxDim) * dioramaZoom;
        
        float cx = volume.getSizeX() / 2.0f;
        float cy = 0f;
        float cz = volume.getSizeZ() / 2.0f;
        
        // Built from the same camera values that the raycast in method_25394 uses. JOML's
        // translate, scale and rotate multiply on the right, so a vertex is first shifted by (cx,
        // 0, cz), turned by yaw and then pitch, scaled with Y negated so larger Y lands higher on
        // screen, and finally moved to the panned center at depth 300.
        Matrix4f modelView = new Matrix4f();
        modelView.translate(viewportCenterX + dioramaPanX, viewportCenterY + dioramaPanY, 300f);
        modelView.scale(baseScale, -baseScale, baseScale);
        modelView.rotate(class_7833.field_40714.rotationDegrees(dioramaPitch));
        modelView.rotate(class_7833.field_40716.rotationDegrees(dioramaYaw));
        modelView.translate(-cx, -cy, -cz);
        // The current slice is set only around finish2DMarquee, so it applies during that call and
        // nowhere else.
        RaycastEngine.setActiveLayerLimitY(activeLayerY);
        selectionManager.finish2DMarquee(modelView, viewportCenterX, viewportCenterY, dioramaYaw, dioramaPitch, baseScale, dioramaPanX, dioramaPanY, gridElevationY, volume);
        RaycastEngine.setActiveLayerLimitY(-1); // picking gets the slice explicitly; -1 there falls back to this
    }

    /**
     * Ends gestures begun in method_25402. A left release finishes any SELECT marquee and resets
     * the drag-paint cell. A right release runs the secondary action only for a non-SELECT tool,
     * an undragged press and a release inside the viewport. A middle release under the same click
     * conditions samples the hit voxel's block into the active slot. super still receives every
     * release.
     */
    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (activeModal != null) {
            return activeModal.mouseReleased(mouseX, mouseY, button);
        }

        int bottomSectionHeight = DOCK_HEIGHT + STATUS_BAR_HEIGHT;
        int bottomY = this.field_22790 - bottomSectionHeight;
        boolean inViewport = mouseX > 30 && mouseY > TOP_BAR_HEIGHT && mouseY < bottomY;

        if (button == org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            if (isLeftDown) {
                if (toolManager.getActiveTool() == VoxelTool.SELECT) {
                    if (selectionManager.isMarquee3DDragging()) {
                        selectionManager.finish3DMarquee(volume);
                    } else if (selectionManager.isMarquee2DDragging()) {
                        finishScreenMarquee();
                    }
                }
                isLeftDown = false;
                hasLeftDragged = false;
                lastPlacedX = -1;
                lastPlacedY = -1;
                lastPlacedZ = -1;
            }
            // Leaving isOrbiting set while the right button is held keeps a right-button orbit
            // running after a left release.
            if (!isRightDown) { // an Alt-orbit ends with the button, even if Alt was let go first
                isOrbiting = false;
            }
        }

        if (button == org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            if (isRightDown) {
                if (toolManager.getActiveTool() != VoxelTool.SELECT) {
                    if (!hasRightDragged && inViewport) {
                        toolManager.handleSecondaryClick(currentHit, volume, historyManager);
                    }
                }
                isRightDown = false;
                hasRightDragged = false;
                isOrbiting = false;
            }
        }

        if (button == org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_MIDDLE) {
            if (isMiddleDown) {
                if (!hasMiddleDragged && inViewport) {
                    if (currentHit.isHit() && currentHit.type == VoxelHitResult.HitType.VOXEL) {
                        class_2248 sampled = volume.getBlock(currentHit.hitX, currentHit.hitY, currentHit.hitZ).method_26204();
                        paletteDock.setActiveSlotBlock(sampled);
                    }
                }
                isMiddleDown = false;
                hasMiddleDragged = false;
                isPanning = false;
            }
        }

        return super.method_25406(mouseX, mouseY, button);
    }

    /**
     * Applies a drag to the active gesture, checking left first, then right, then middle; each
     * branch updates lastMouseX/Y, so the next event uses a fresh delta. Orbiting turns 0.75° per
     * pixel, so a 40 px horizontal drag adds 30° of yaw, and pitch stays within ±85°.
     */
    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (activeModal != null) {
            return activeModal.mouseDragged(mouseX, mouseY, button, dragX, dragY);
        }

        // Entered for a normal left gesture or for a left orbit armed with method_25443. If
        // isLeftDown is false, it can only be that orbit; method_25443 becoming true during a
        // normal left drag also switches that drag to orbiting.
        if (isLeftDown || (isOrbiting && button == org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_LEFT)) {
            if (method_25443() || !isLeftDown) {
                dioramaYaw += (float) (mouseX - lastMouseX) * 0.75f;
                dioramaPitch += (float) (mouseY - lastMouseY) * 0.75f;
                dioramaPitch = Math.max(-85f, Math.min(85f, dioramaPitch));
                lastMouseX = mouseX;
                lastMouseY = mouseY;
                return true;
            }

            // Dynamically update Selection Marquees
            if (toolManager.getActiveTool() == VoxelTool.SELECT) {
                // The 3D marquee follows the current hit and holds its last corner on a miss.
                // lastMouse is still advanced, so a later orbit starts without a jump.
                if (selectionManager.isMarquee3DDragging()) {
                    if (currentHit.isHit()) {
                        int tx = currentHit.type == VoxelHitResult.HitType.VOXEL ? currentHit.hitX : currentHit.placeX;
                        int ty = currentHit.type == VoxelHitResult.HitType.VOXEL ? currentHit.hitY : currentHit.placeY;
                        int tz = currentHit.type == VoxelHitResult.HitType.VOXEL ? currentHit.hitZ : currentHit.placeZ;
                        selectionManager.update3DMarquee(tx, ty, tz);
                    }
                    lastMouseX = mouseX;
                    lastMouseY = mouseY;
                    return true;
                } else if (selectionManager.isMarquee2DDragging()) {
                    selectionManager.update2DMarquee(mouseX, mouseY);
                    lastMouseX = mouseX;
                    lastMouseY = mouseY;
                    return true;
                }
            }

            // During a drag the pencil paints only on entering a new placement cell and at most
            // once per 75 ms, so passing through three new cells within 60 ms of the last paint
            // leaves all three unpainted. Other tools do nothing on a left drag, and control falls
            // through to the right and middle checks and then to super.
            if (toolManager.getActiveTool() == VoxelTool.PENCIL) {
                // Drag trace throttle at ~75ms for pencil
                if (currentHit.isHit() && (currentHit.placeX != lastPlacedX || currentHit.placeY != lastPlacedY || currentHit.placeZ != lastPlacedZ)) {
                    long now = System.currentTimeMillis();
                    if (now - lastDragPlaceTime >= 75) {
                        class_2680 activeState = paletteDock.getActiveBlockState();
                        List<class_2680> activePalette = paletteDock.getActiveSlotBlockStates();
                        toolManager.handlePrimaryClick(currentHit, activeState, activePalette, volume, historyManager);
                        lastPlacedX = currentHit.placeX;
                        lastPlacedY = currentHit.placeY;
                        lastPlacedZ = currentHit.placeZ;
                        lastDragPlaceTime = now;
                    }
                }
            }
        }

        if (isRightDown) {
            // The right drag orbits from the first pixel; the 3 px threshold only decides whether
            // the release still counts as a click.
            double dist = Math.hypot(mouseX - rightStartX, mouseY - rightStartY);
            if (dist > 3.0) {
                hasRightDragged = true;
            }
            dioramaYaw += (float) (mouseX - lastMouseX) * 0.75f;
            dioramaPitch += (float) (mouseY - lastMouseY) * 0.75f;
            dioramaPitch = Math.max(-85f, Math.min(85f, dioramaPitch));
            lastMouseX = mouseX;
            lastMouseY = mouseY;
            return true;
        }

        if (isMiddleDown) {
            // Pans one screen pixel per pointer pixel, with no scaling for zoom.
            double dist = Math.hypot(mouseX - middleStartX, mouseY - middleStartY);
            if (dist > 4.0) {
                hasMiddleDragged = true;
            }
            dioramaPanX += (float) (mouseX - lastMouseX);
            dioramaPanY += (float) (mouseY - lastMouseY);
            lastMouseX = mouseX;
            lastMouseY = mouseY;
            return true;
        }

        return super.method_25403(mouseX, mouseY, button, dragX, dragY);
    }

    /**
     * Only the vertical scroll amount is forwarded; horizontal scrolling is ignored.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        return mouseScrolled(mouseX, mouseY, scrollY);
    }

    /**
     * Scroll priority is modal, then the dock band, then height adjustment while a first point is
     * set and method_25442 is true, then zoom. Height moves by the sign of delta, one layer per
     * event. Zoom multiplies or divides by 1.12 within 0.35–3.5: from 1.0, eleven notches up reach
     * about 3.48 and the twelfth is capped. The event counts as handled even when delta is 0.
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        if (activeModal != null) {
            return activeModal.mouseScrolled(mouseX, mouseY, delta);
        }

        int bottomSectionHeight = DOCK_HEIGHT + STATUS_BAR_HEIGHT;
        int bottomY = this.field_22790 - bottomSectionHeight;
        if (mouseY >= bottomY && mouseY < bottomY + DOCK_HEIGHT) {
            if (paletteDock.mouseScrolled(mouseX, mouseY, delta, 32, bottomY + 2, this.field_22789 - 32)) {
                return true;
            }
        }

        if (toolManager.hasFirstPoint() && method_25442()) {
            toolManager.adjustHeight((int)Math.signum(delta));
            return true;
        }

        // Zoom camera
        if (delta > 0) { // Scroll Up to Zoom In
            dioramaZoom = Math.min(3.5f, dioramaZoom * 1.12f);
        } else if (delta < 0) { // Scroll Down to Zoom Out
            dioramaZoom = Math.max(0.35f, dioramaZoom / 1.12f);
        }
        return true;
    }

    /**
     * Order matters here: modal, method_25441 undo/redo, SELECT shortcuts, slot digits, height
     * keys, slicer, mask, grid plane, orientation and color, tool switches, then super. Earlier
     * returns shadow later uses of a key: under SELECT, R rotates the selection, while elsewhere
     * it rotates block orientation; E adjusts height while a first point exists and selects
     * EXTRUDE otherwise.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (activeModal != null) {
            return activeModal.keyPressed(keyCode, scanCode, modifiers);
        }

        // Undo/Redo
        if (method_25441()) {
            // method_25441+Z undoes, and with method_25442 also true it redoes; method_25441+Y
            // redoes as well. These mirror btnUndo and btnRedo.
            if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_Z) {
                if (method_25442()) {
                    if (selectionManager.isLifted()) {
                        selectionManager.commit(volume, historyManager);
                    }
                    selectionManager.clearSelection(volume, historyManager);
                    historyManager.redo(volume);
                } else {
                    if (selectionManager.isLifted()) {
                        selectionManager.cancel(volume);
                    } else {
                        selectionManager.clearSelection(volume, historyManager);
                        historyManager.undo(volume);
                    }
                }
                return true;
            } else if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_Y) {
                if (selectionManager.isLifted()) {
                    selectionManager.commit(volume, historyManager);
                }
                selectionManager.clearSelection(volume, historyManager);
                historyManager.redo(volume);
                return true;
            }
        }

        // Selection keyboard shortcuts
        if (toolManager.getActiveTool() == VoxelTool.SELECT) {
            // method_25441+D duplicates and method_25441+A selects all, but only under SELECT;
            // elsewhere those keys continue to the later checks.
            if (method_25441()) {
                if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_D) {
                    selectionManager.duplicate(volume, historyManager);
                    return true;
                } else if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_A) {
                    selectionManager.selectAll(volume, historyManager);
                    return true;
                }
            }

            if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_ENTER) {
                selectionManager.commit(volume, historyManager);
                return true;
            }
            // The arrow keys move the selection on the horizontal plane, with Up as -Z and Down as
            // +Z; Page Up/Down move it along Y, so under SELECT the page keys never reach the
            // grid-plane handling below.
            if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT) {
                selectionManager.translate(-1, 0, 0, volume);
                return true;
            }
            if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT) {
                selectionManager.translate(1, 0, 0, volume);
                return true;
            }
            if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_UP) {
                selectionManager.translate(0, 0, -1, volume);
                return true;
            }
            if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_DOWN) {
                selectionManager.translate(0, 0, 1, volume);
                return true;
            }
            if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_PAGE_UP) {
                selectionManager.translate(0, 1, 0, volume);
                return true;
            }
            if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_PAGE_DOWN) {
                selectionManager.translate(0, -1, 0, volume);
                return true;
            }
            if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_R) {
                selectionManager.rotateY(true, volume);
                return true;
            }
            if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_DELETE || keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_BACKSPACE) {
                selectionManager.deleteSelected(volume, historyManager);
                return true;
            }
            // Escape cancels only when a selection exists; otherwise it continues to the
            // multi-point cancel in the switch below.
            if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE && selectionManager.hasSelection()) {
                selectionManager.cancel(volume);
                return true;
            }
        }

        // Keyboard slot changes (1..5)
        if (keyCode >= org.lwjgl.glfw.GLFW.GLFW_KEY_1 && keyCode <= org.lwjgl.glfw.GLFW.GLFW_KEY_5) {
            // Keys 1–5 pick dock slots 0–4, so pressing 3 selects slot 2.
            paletteDock.selectSlot(keyCode - org.lwjgl.glfw.GLFW.GLFW_KEY_1);
            return true;
        }

        // Multi-point polygonal height adjustments
        if (toolManager.hasFirstPoint()) {
            // E and Q are taken here while a first point is pending, so E cannot switch to EXTRUDE
            // until that point is placed or cancelled.
            if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_E) {
                toolManager.adjustHeight(1);
                return true;
            } else if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_Q) {
                toolManager.adjustHeight(-1);
                return true;
            }
        }

        // Layer navigation slices
        if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_BRACKET) {
            // Uses the same stepping as btnSliceY's right and left clicks.
            if (activeLayerY < 0) {
                activeLayerY = volume.getSizeY() - 1;
            } else {
                activeLayerY--;
            }
            updateModeButtons();
            return true;
        }
        if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_BRACKET) {
            if (activeLayerY < 0) {
                activeLayerY = gridElevationY;
            } else if (activeLayerY + 1 >= volume.getSizeY()) {
                activeLayerY = -1;
            } else {
                activeLayerY++;
            }
            updateModeButtons();
            return true;
        }
        // Backslash turns slicing on at the grid plane's layer, or turns it off.
        if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_BACKSLASH) {
            activeLayerY = activeLayerY < 0 ? gridElevationY : -1;
            updateModeButtons();
            return true;
        }
        if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_M) {
            toolManager.toggleMaskExistingOnly();
            updateModeButtons();
            return true;
        }


        // Reached only outside SELECT, whose handler above returns on these keys; the plane stays
        // within 0..sizeY-1.
        if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_PAGE_UP) {
            gridElevationY = Math.min(volume.getSizeY() - 1, gridElevationY + 1);
            updateModeButtons();
            return true;
        }
        if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_PAGE_DOWN) {
            gridElevationY = Math.max(0, gridElevationY - 1);
            updateModeButtons();
            return true;
        }

        // Block Orientation Shortcuts
        if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_R) {
            BlockOrientationManager.getInstance().rotateClockwise();
            updateModeButtons();
            return true;
        }
        if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_T) {
            BlockOrientationManager.getInstance().toggleHalf();
            updateModeButtons();
            return true;
        }
        if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_C) {
            toolManager.cycleBrushColorMode();
            updateModeButtons();
            return true;
        }

        // Switching tools by hotkey commits the current selection
        if (toolManager.getActiveTool() == VoxelTool.SELECT) {
            // Leaving SELECT by hotkey commits the selection and closes the flyout before the
            // switch below. V is absent because it keeps SELECT active.
            if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_P || keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_B || keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_F || 
                keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_L || keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_E || keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_S || keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_X) {
                selectionManager.commit(volume, historyManager);
                flyoutMenu.close();
            }
        }

        switch (keyCode) {
            case org.lwjgl.glfw.GLFW.GLFW_KEY_P: toolManager.setActiveTool(VoxelTool.PENCIL); updateToolActiveStates(); return true;
            // Pressing B while the brush is already active cycles its scope instead of reselecting
            // the tool; the labels are refreshed in both cases.
            case org.lwjgl.glfw.GLFW.GLFW_KEY_B:
                if (toolManager.getActiveTool() == VoxelTool.BRUSH) {
                    toolManager.cycleBrushScope();
                } else {
                    toolManager.setActiveTool(VoxelTool.BRUSH);
                    updateToolActiveStates();
                }
                updateModeButtons();
                return true;
            case org.lwjgl.glfw.GLFW.GLFW_KEY_F: toolManager.setActiveTool(VoxelTool.BOX_FILL); updateToolActiveStates(); return true;
            case org.lwjgl.glfw.GLFW.GLFW_KEY_L: toolManager.setActiveTool(VoxelTool.LINE); updateToolActiveStates(); return true;
            case org.lwjgl.glfw.GLFW.GLFW_KEY_E: toolManager.setActiveTool(VoxelTool.EXTRUDE); updateToolActiveStates(); return true;
            case org.lwjgl.glfw.GLFW.GLFW_KEY_S: toolManager.setActiveTool(VoxelTool.SPRAY); updateToolActiveStates(); return true;
            case org.lwjgl.glfw.GLFW.GLFW_KEY_X: toolManager.setActiveTool(VoxelTool.ERASER); updateToolActiveStates(); return true;
            case org.lwjgl.glfw.GLFW.GLFW_KEY_V: toolManager.setActiveTool(VoxelTool.SELECT); updateToolActiveStates(); return true;
            case org.lwjgl.glfw.GLFW.GLFW_KEY_O: 
                blockWireframe = !blockWireframe;
                updateModeButtons();
                return true;
            // Escape cancels a pending multi-point shape; otherwise it leaves the switch and goes
            // to super.
            case org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE:
                if (toolManager.hasFirstPoint()) {
                    toolManager.cancelMultiPoint();
                    return true;
                }
                break;
        }

        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * Autosaves the shared volume when the tick value from field_22787.field_1687.method_8510() is
     * more than 1200 past the last save: after a save at 1500, the next one comes once it exceeds
     * 2700. Nothing happens while field_22787 or its field_1687 is null, and the timer restarts
     * even when an empty volume is skipped.
     */
    @Override
    public void method_25393() {
        super.method_25393();
        // Periodic autosave
        if (this.field_22787 != null && this.field_22787.field_1687 != null) {
            long time = this.field_22787.field_1687.method_8510();
            if (time - lastAutoSaveTick > 1200) { // Every 1200 game ticks
                lastAutoSaveTick = time;
                if (volume != null && volume.getVoxelCount() > 0) {
                    ArchitectProjectManager.autoSave(volume);
                }
            }
        }
    }

    /**
     * Saves the shared volume once more when the screen closes, again only when it holds at least
     * one voxel.
     */
    @Override
    public void method_25432() {
        super.method_25432();
        // Persist progress when the screen is closed
        if (volume != null && volume.getVoxelCount() > 0) {
            ArchitectProjectManager.autoSave(volume);
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Typed characters go only to an open modal; otherwise super handles them.
     */
    @Override
    public boolean method_25400(char codePoint, int modifiers) {
        if (activeModal != null) {
            return activeModal.charTyped(codePoint, modifiers);
        }
        return super.method_25400(codePoint, modifiers);
    }
}
