/*
 * Builds, draws and handles input for a modal panel that edits the shared WorldEdit export
 * settings and turns them into a command string. init lays out an edit box and a list of
 * StudioButtons from the current static state of PaletteManager.activePalette and
 * WorldEditExporter. Each button changes that static state, refreshes the box text through
 * updateCommandBox and usually calls reinit to rebuild the whole layout. render works out the same
 * block paging again from the live palette and draws labels, weights and tooltips around the
 * buttons. Every input handler returns true, so input never falls through past the modal.
 */
package com.example.blockfinder.screen.modal;

import com.example.blockfinder.PaletteManager;
import com.example.blockfinder.WorldEditExporter;
import com.example.blockfinder.architect.ui.ArchitectModal;
import com.example.blockfinder.screen.StudioButton;
import com.example.blockfinder.screen.ThemeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.lwjgl.glfw.GLFW;

public class WorldEditExportModal implements ArchitectModal {

    /**
     * Called by the close button, by Escape and by clicks outside the panel; the modal never
     * removes itself.
     */
    private final Runnable onClose;
    /**
     * Cleared and refilled on every init; render draws and mouseClicked tests the buttons in
     * insertion order.
     */
    private final List<StudioButton> buttons = new ArrayList<>();
    /**
     * A new box is built on every init and then filled from the settings, so any text typed by
     * hand is replaced whenever the layout is rebuilt.
     */
    private net.minecraft.class_342 weCommandEditBox;
    /**
     * Zero-based page of the six-per-page block rows; clamped in init and render when the palette
     * shrinks.
     */
    private int weBlockPage = 0;
    /**
     * Only ever 0 or 1; chooses which six preset command buttons init builds.
     */
    private int weCommandPage = 0;
    /**
     * Top-left corner of the panel, set by init so the pw by ph panel is centred.
     */
    private int px, py;
    private int pw = 360, ph = 265;
    /**
     * Saved by init so reinit can rebuild with the last screen size; until init has run, reinit
     * does nothing.
     */
    private net.minecraft.class_327 cachedFont;
    private int cachedScreenW, cachedScreenH;

    public WorldEditExportModal(Runnable onClose) {
        this.onClose = onClose;
    }

    /**
     * Does nothing before the first init, because the box is still null then.
     */
    private void updateCommandBox() {
        if (this.weCommandEditBox != null) {
            String cmd = WorldEditExporter.buildFullCommand(WorldEditExporter.activeCommand, PaletteManager.activePalette, WorldEditExporter.includePercentages, WorldEditExporter.includeNamespace, WorldEditExporter.brushRadius, WorldEditExporter.brushHeight);
            this.weCommandEditBox.method_1852(cmd);
        }
    }

    /**
     * Rebuilding is needed because toggle labels, paging arrows and row indices are fixed into the
     * buttons and their closures when they are built.
     */
    private void reinit() {
        if (cachedFont != null) {
            init(cachedScreenW, cachedScreenH, cachedFont);
        }
    }

    @Override
    public void init(int screenWidth, int screenHeight, net.minecraft.class_327 font) {
        this.cachedScreenW = screenWidth;
        this.cachedScreenH = screenHeight;
        this.cachedFont = font;
        this.buttons.clear();
        // Example: a 480-wide screen gives px = (480 - 360) / 2 = 60.
        this.px = (screenWidth - this.pw) / 2;
        this.py = (screenHeight - this.ph) / 2;

        // The buttons add to and remove from this same list object, so their changes show up in
        // PaletteManager.activePalette.
        List<net.minecraft.class_2248> active = PaletteManager.activePalette;
        // Row layout, paging and move buttons are all based on this list rather than on active
        // itself.
        List<net.minecraft.class_2248> valid = WorldEditExporter.getValidBlocks(active);

        // Command String Box
        this.weCommandEditBox = new net.minecraft.class_342(font, px + 8, py + 18, pw - 82, 18, net.minecraft.class_2561.method_43470("WE Command"));
        this.weCommandEditBox.method_1880(1024);
        this.weCommandEditBox.method_1858(true);
        this.weCommandEditBox.method_1868(0xFF00E5FF);
        // Must come after the box is built, since updateCommandBox skips a null box.
        updateCommandBox();

        // Weight Preset buttons
        this.buttons.add(new StudioButton(px + 8, py + 40, 48, 16, net.minecraft.class_2561.method_43471("gui.blockfinder.we.preset_equal"), btn -> {
            // Each preset rewrites the weights, then the text and layout are rebuilt so the rows
            // show the new values.
            WorldEditExporter.applyEqualWeights(active);
            updateCommandBox();
            reinit();
        }));
        this.buttons.add(new StudioButton(px + 58, py + 40, 56, 16, net.minecraft.class_2561.method_43471("gui.blockfinder.we.preset_dominant"), btn -> {
            WorldEditExporter.applyDominantWeights(active);
            updateCommandBox();
            reinit();
        }));
        this.buttons.add(new StudioButton(px + 116, py + 40, 50, 16, net.minecraft.class_2561.method_43471("gui.blockfinder.we.preset_cascading"), btn -> {
            WorldEditExporter.applyCascadingWeights(active);
            updateCommandBox();
            reinit();
        }));
        this.buttons.add(new StudioButton(px + 168, py + 40, 46, 16, net.minecraft.class_2561.method_43471("gui.blockfinder.we.preset_random"), btn -> {
            WorldEditExporter.applyRandomWeights(active);
            updateCommandBox();
            reinit();
        }));

        // Add air / water / lava to the palette
        this.buttons.add(new StudioButton(px + 218, py + 40, 26, 16, net.minecraft.class_2561.method_43471("gui.blockfinder.we.add_air"), btn -> {
            // A block already in the palette is not added a second time, and in that case no
            // refresh happens.
            if (!active.contains(net.minecraft.class_2246.field_10124)) { active.add(net.minecraft.class_2246.field_10124); updateCommandBox(); reinit(); }
        }));
        this.buttons.add(new StudioButton(px + 246, py + 40, 30, 16, net.minecraft.class_2561.method_43471("gui.blockfinder.we.add_water"), btn -> {
            if (!active.contains(net.minecraft.class_2246.field_10382)) { active.add(net.minecraft.class_2246.field_10382); updateCommandBox(); reinit(); }
        }));
        this.buttons.add(new StudioButton(px + 278, py + 40, 28, 16, net.minecraft.class_2561.method_43471("gui.blockfinder.we.add_lava"), btn -> {
            if (!active.contains(net.minecraft.class_2246.field_10164)) { active.add(net.minecraft.class_2246.field_10164); updateCommandBox(); reinit(); }
        }));

        // Block pagination
        int pageSize = 6;
        // Ceiling division with a floor of one page, so an empty list still has one page; example:
        // 13 blocks give (13 + 5) / 6 = 3 pages.
        int totalPages = Math.max(1, (valid.size() + pageSize - 1) / pageSize);
        // Keeps the page in range after blocks are removed; example: on page index 2 with 13
        // blocks, removing one leaves 12 blocks and 2 pages, so the page becomes 1.
        this.weBlockPage = Math.max(0, Math.min(this.weBlockPage, totalPages - 1));
        // Arrows are built only when there is more than one page; render draws the "page/total"
        // text between them.
        if (totalPages > 1) {
            this.buttons.add(new StudioButton(px + 310, py + 40, 12, 16, net.minecraft.class_2561.method_43470("\u25c0"), btn -> {
                // totalPages is captured when the button is built, and reinit after each step
                // keeps the captured value current.
                if (this.weBlockPage > 0) { this.weBlockPage--; reinit(); }
            }));
            this.buttons.add(new StudioButton(px + 340, py + 40, 12, 16, net.minecraft.class_2561.method_43470("\u25b6"), btn -> {
                if (this.weBlockPage < totalPages - 1) { this.weBlockPage++; reinit(); }
            }));
        }

        // Map active palette blocks
        int startIdx = this.weBlockPage * pageSize;
        // The last page may be partial; example: page index 2 of 13 blocks starts at 12 and shows
        // min(6, 1) = 1 row.
        int countOnPage = Math.min(pageSize, valid.size() - startIdx);
        for (int i = 0; i < countOnPage; i++) {
            int itemIdx = startIdx + i;
            net.minecraft.class_2248 b = valid.get(itemIdx);
            // Two columns, three rows; example: i = 3 gives col 1, row 1, so bx = px + 184 and by
            // = py + 76.
            int col = i % 2;
            int row = i / 2;
            int bx = px + 8 + col * 176;
            int by = py + 60 + row * 16;

            // Move block one position earlier
            if (itemIdx > 0) {
                this.buttons.add(new StudioButton(bx + 20, by, 12, 14, net.minecraft.class_2561.method_43470("\u25c0"), btn -> {
                    // After swapping, the layout is rebuilt so that the itemIdx values captured in
                    // the closures match the new order.
                    WorldEditExporter.swapBlocks(active, itemIdx, itemIdx - 1);
                    updateCommandBox();
                    reinit();
                }));
            }

            // Minus weight
            this.buttons.add(new StudioButton(bx + 34, by, 14, 14, net.minecraft.class_2561.method_43470("-"), btn -> {
                int currentW = WorldEditExporter.getWeight(b);
                // A weight of 1 or less is not lowered to zero; the block is taken out of the
                // palette and out of the weight map.
                if (currentW <= 1) {
                    active.remove(b);
                    WorldEditExporter.blockWeights.remove(b);
                } else {
                    WorldEditExporter.decrementWeight(b);
                }
                updateCommandBox();
                reinit();
            }));

            // Plus weight
            this.buttons.add(new StudioButton(bx + 112, by, 14, 14, net.minecraft.class_2561.method_43470("+"), btn -> {
                // This modal applies no upper limit here; any cap is up to incrementWeight.
                WorldEditExporter.incrementWeight(b);
                updateCommandBox();
                reinit();
            }));

            // Move block one position later
            if (itemIdx < valid.size() - 1) {
                this.buttons.add(new StudioButton(bx + 128, by, 12, 14, net.minecraft.class_2561.method_43470("\u25b6"), btn -> {
                    WorldEditExporter.swapBlocks(active, itemIdx, itemIdx + 1);
                    updateCommandBox();
                    reinit();
                }));
            }
        }

        // Toggles
        net.minecraft.class_2561 pctText = WorldEditExporter.includePercentages
                ? net.minecraft.class_2561.method_43471("gui.blockfinder.we.toggle_percent_on")
                : net.minecraft.class_2561.method_43471("gui.blockfinder.we.toggle_percent_off");
        // The label is chosen from the flag at build time, which is why the toggle calls reinit to
        // show the new state.
        this.buttons.add(new StudioButton(px + 8, py + 112, 66, 16, pctText, btn -> {
            WorldEditExporter.includePercentages = !WorldEditExporter.includePercentages;
            updateCommandBox();
            reinit();
        }));

        net.minecraft.class_2561 nsText = WorldEditExporter.includeNamespace
                ? net.minecraft.class_2561.method_43471("gui.blockfinder.we.toggle_namespace_on")
                : net.minecraft.class_2561.method_43471("gui.blockfinder.we.toggle_namespace_off");
        this.buttons.add(new StudioButton(px + 76, py + 112, 56, 16, nsText, btn -> {
            WorldEditExporter.includeNamespace = !WorldEditExporter.includeNamespace;
            updateCommandBox();
            reinit();
        }));

        // Brush sizes steppers
        this.buttons.add(new StudioButton(px + 136, py + 112, 12, 16, net.minecraft.class_2561.method_43470("-"), btn -> { WorldEditExporter.brushRadius = Math.max(1, WorldEditExporter.brushRadius - 1); updateCommandBox(); reinit(); }));
        this.buttons.add(new StudioButton(px + 172, py + 112, 12, 16, net.minecraft.class_2561.method_43470("+"), btn -> { WorldEditExporter.brushRadius = Math.min(50, WorldEditExporter.brushRadius + 1); updateCommandBox(); reinit(); }));
        this.buttons.add(new StudioButton(px + 190, py + 112, 12, 16, net.minecraft.class_2561.method_43470("-"), btn -> { WorldEditExporter.brushHeight = Math.max(1, WorldEditExporter.brushHeight - 1); updateCommandBox(); reinit(); }));
        this.buttons.add(new StudioButton(px + 226, py + 112, 12, 16, net.minecraft.class_2561.method_43470("+"), btn -> { WorldEditExporter.brushHeight = Math.min(50, WorldEditExporter.brushHeight + 1); updateCommandBox(); reinit(); }));

        // Execute Custom button
        StudioButton execBtn = new StudioButton(px + 244, py + 112, 108, 16, net.minecraft.class_2561.method_43471("gui.blockfinder.we.execute"), btn -> {
            // Runs the box text as it stands, including hand edits, unlike the preset buttons,
            // which overwrite the box first.
            String cmdToRun = this.weCommandEditBox != null ? this.weCommandEditBox.method_1882() : "";
            WorldEditExporter.executeCustomCommandInWorld(cmdToRun);
        });
        execBtn.method_47400(net.minecraft.class_7919.method_47407(net.minecraft.class_2561.method_43471("gui.blockfinder.we.execute_tooltip")));
        this.buttons.add(execBtn);

        // Carousel paginator
        this.buttons.add(new StudioButton(px + 8, py + 132, 16, 16, net.minecraft.class_2561.method_43470("\u25c0"), btn -> { this.weCommandPage = this.weCommandPage == 0 ? 1 : 0; reinit(); }));
        this.buttons.add(new StudioButton(px + pw - 24, py + 132, 16, 16, net.minecraft.class_2561.method_43470("\u25b6"), btn -> { this.weCommandPage = this.weCommandPage == 0 ? 1 : 0; reinit(); }));

        // Preset Commands
        if (this.weCommandPage == 0) {
            // Page 0 holds the selection-style commands; page 1 holds the brush and shape
            // commands.
            addCommandActionBtn(px + 8, py + 152, "gui.blockfinder.we.set", WorldEditExporter.CommandType.SET);
            addCommandActionBtn(px + 184, py + 152, "gui.blockfinder.we.replace", WorldEditExporter.CommandType.REPLACE);
            addCommandActionBtn(px + 8, py + 172, "gui.blockfinder.we.walls", WorldEditExporter.CommandType.WALLS);
            addCommandActionBtn(px + 184, py + 172, "gui.blockfinder.we.outline", WorldEditExporter.CommandType.OUTLINE);
            addCommandActionBtn(px + 8, py + 192, "gui.blockfinder.we.overlay", WorldEditExporter.CommandType.OVERLAY);
            addCommandActionBtn(px + 184, py + 192, "gui.blockfinder.we.line", WorldEditExporter.CommandType.LINE);
        } else {
            addCommandActionBtn(px + 8, py + 152, "gui.blockfinder.we.brush_sphere", WorldEditExporter.CommandType.BRUSH_SPHERE);
            addCommandActionBtn(px + 184, py + 152, "gui.blockfinder.we.brush_cyl", WorldEditExporter.CommandType.BRUSH_CYL);
            addCommandActionBtn(px + 8, py + 172, "gui.blockfinder.we.cyl", WorldEditExporter.CommandType.CYL);
            addCommandActionBtn(px + 184, py + 172, "gui.blockfinder.we.hcyl", WorldEditExporter.CommandType.HCYL);
            addCommandActionBtn(px + 8, py + 192, "gui.blockfinder.we.sphere", WorldEditExporter.CommandType.SPHERE);
            addCommandActionBtn(px + 184, py + 192, "gui.blockfinder.we.hsphere", WorldEditExporter.CommandType.HSPHERE);
        }

        // RAW_PATTERN button
        this.buttons.add(new StudioButton(px + 8, py + 236, pw - 16, 18, net.minecraft.class_2561.method_43471("gui.blockfinder.we.raw_btn"), btn -> {
            // Sets the command type, rebuilds the text and copies it to the clipboard without
            // calling reinit, so the layout stays as it is.
            WorldEditExporter.activeCommand = WorldEditExporter.CommandType.RAW_PATTERN;
            updateCommandBox();
            WorldEditExporter.copyCustomCommandToClipboard(this.weCommandEditBox.method_1882());
        }));

        // Close button
        this.buttons.add(new StudioButton(px + pw - 18, py + 4, 14, 14, net.minecraft.class_2561.method_43470("\u2716"), btn -> {
            onClose.run();
        }));
    }

    /**
     * Builds 168-wide buttons placed in two columns at px + 8 and px + 184. Choosing a type
     * overwrites the box with the generated command and then copies that text, so hand edits are
     * discarded.
     */
    private void addCommandActionBtn(int x, int y, String key, WorldEditExporter.CommandType type) {
        this.buttons.add(new StudioButton(x, y, 168, 18, net.minecraft.class_2561.method_43471(key), btn -> {
            WorldEditExporter.activeCommand = type;
            updateCommandBox();
            WorldEditExporter.copyCustomCommandToClipboard(this.weCommandEditBox.method_1882());
        }));
    }

    @Override
    public void render(net.minecraft.class_332 guiGraphics, int mouseX, int mouseY, int screenWidth, int screenHeight, net.minecraft.class_327 font) {
        // Z-Translate
        guiGraphics.method_51448().method_22903();
        // Lifts everything drawn here to depth 500 so the modal covers the screen behind it; the
        // tooltips below go to 700 so they sit above the buttons.
        guiGraphics.method_51448().method_46416(0f, 0f, 500f);
        // Darkens the whole screen before the panel is drawn.
        guiGraphics.method_25294(0, 0, screenWidth, screenHeight, 0xD0000000);
        ThemeManager.Theme t = ThemeManager.getCurrentTheme();
        guiGraphics.method_25294(px, py, px + pw, py + ph, 0xFF080E18);
        drawBoxOutline(guiGraphics, px, py, pw, ph, t.accentColor);
        // The title background straddles the top edge of the panel, from py - 4 to py + 6.
        guiGraphics.method_25294(px + 4, py - 4, px + 175, py + 6, t.bgFillColor);
        guiGraphics.method_27535(font, net.minecraft.class_2561.method_43471("gui.blockfinder.we.title"), px + 6, py - 3, t.accentColor);

        // Singleplayer check
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        // A null client instance counts as not singleplayer, so the multiplayer badge and tooltips
        // are used.
        boolean isSp = mc != null && mc.method_47392();

        // Command Input edit box draw
        if (this.weCommandEditBox != null) {
            this.weCommandEditBox.method_25394(guiGraphics, mouseX, mouseY, 0f);
            int cmdLen = this.weCommandEditBox.method_1882().length();
            int badgeColor;
            String badgeText;
            if (isSp) {
                // Singleplayer badge with the command length
                badgeColor = 0xFF55FFFF;
                badgeText = net.minecraft.class_2561.method_43469("gui.blockfinder.we.singleplayer_badge", cmdLen).getString();
            } else {
                // In multiplayer, chat limit 256 characters warning
                boolean exceedsLimit = cmdLen > 256;
                badgeColor = exceedsLimit ? 0xFFFFB000 : 0xFF88FF88; // Amber warning, otherwise green
                String badgeKey = exceedsLimit ? "gui.blockfinder.we.char_badge_warn" : "gui.blockfinder.we.char_badge_safe";
                badgeText = net.minecraft.class_2561.method_43469(badgeKey, cmdLen).getString();
            }
            // Right-aligned so the badge text ends 10 pixels inside the panel's right edge,
            // whatever its width.
            guiGraphics.method_25303(font, badgeText, px + pw - 10 - font.method_1727(badgeText), py + 23, badgeColor);
        }

        // Blocks layout draw
        List<net.minecraft.class_2248> active = PaletteManager.activePalette;
        List<net.minecraft.class_2248> valid = WorldEditExporter.getValidBlocks(active);
        // Blocks missing from the map fall back to 0 percent below.
        Map<net.minecraft.class_2248, Integer> pcts = WorldEditExporter.calculatePercentages(valid);
        int pageSize = 6;
        int totalPages = Math.max(1, (valid.size() + pageSize - 1) / pageSize);
        // render recomputes paging from the live palette on every frame instead of reusing init's
        // values, and clamps the page again.
        this.weBlockPage = Math.max(0, Math.min(this.weBlockPage, totalPages - 1));
        if (totalPages > 1) {
            String pageStr = (this.weBlockPage + 1) + "/" + totalPages;
            guiGraphics.method_25303(font, pageStr, px + 316, py + 44, 0xFFFFAA00);
        }
        int startIdx = this.weBlockPage * pageSize;
        int countOnPage = Math.min(pageSize, valid.size() - startIdx);
        for (int i = 0; i < countOnPage; i++) {
            int itemIdx = startIdx + i;
            net.minecraft.class_2248 b = valid.get(itemIdx);
            int col = i % 2;
            int row = i / 2;
            int bx = px + 8 + col * 176;
            int by = py + 60 + row * 16;
            // These three blocks are drawn as a framed "AIR" label instead of an item icon.
            if (b == net.minecraft.class_2246.field_10124 || b == net.minecraft.class_2246.field_10543 || b == net.minecraft.class_2246.field_10243) {
                guiGraphics.method_25294(bx, by - 1, bx + 16, by + 15, 0x3300E5FF);
                drawBoxOutline(guiGraphics, bx, by - 1, 16, 16, 0xFF00E5FF);
                guiGraphics.method_25300(font, "AIR", bx + 8, by + 3, 0xFF00E5FF);
            } else if (b == net.minecraft.class_2246.field_10382) {
                // Water and lava are drawn through a substitute item stack rather than new
                // class_1799(b).
                guiGraphics.method_51427(new net.minecraft.class_1799(net.minecraft.class_1802.field_8705), bx, by - 1);
            } else if (b == net.minecraft.class_2246.field_10164) {
                guiGraphics.method_51427(new net.minecraft.class_1799(net.minecraft.class_1802.field_8187), bx, by - 1);
            } else {
                guiGraphics.method_51427(new net.minecraft.class_1799(b), bx, by - 1);
            }
            int w = WorldEditExporter.getWeight(b);
            int pct = pcts.getOrDefault(b, 0);
            // Example: weight 3 with 25 percent is drawn as "3x (%25)".
            String weightStr = w + "x (%" + pct + ")";
            guiGraphics.method_25303(font, weightStr, bx + 52, by + 3, 0xFFE0E0E0);
        }

        // Dimensions labels
        String radLabel = "r:" + WorldEditExporter.brushRadius;
        int radW = font.method_1727(radLabel);
        // Centres the label in a 22-pixel slot between the minus button, which ends at px + 148,
        // and the plus button, which starts at px + 172; example: a width of 16 draws at px + 152.
        guiGraphics.method_25303(font, radLabel, px + 149 + (22 - radW) / 2, py + 116, 0xFFFFAA00);
        String heightLabel = "h:" + WorldEditExporter.brushHeight;
        int hW = font.method_1727(heightLabel);
        guiGraphics.method_25303(font, heightLabel, px + 203 + (22 - hW) / 2, py + 116, 0xFFFFAA00);

        // Carousel series drawer
        String cmdPageKey = this.weCommandPage == 0 ? "gui.blockfinder.we.cmd_page_1" : "gui.blockfinder.we.cmd_page_2";
        net.minecraft.class_2561 cmdPageTitle = net.minecraft.class_2561.method_43471(cmdPageKey);
        int cmdTitleW = font.method_27525(cmdPageTitle);
        // Centres the carousel title across the panel width.
        guiGraphics.method_27535(font, cmdPageTitle, px + (pw - cmdTitleW) / 2, py + 136, 0xFFFFB000);

        for (StudioButton btn : this.buttons) {
            btn.method_25394(guiGraphics, mouseX, mouseY, 0f);
        }
        // Undoes the depth shift after the buttons are drawn, so the tooltip blocks start again
        // from the caller's state.
        guiGraphics.method_51448().method_22909();

        // Tooltips Overlay Z-Layer
        if (mouseX >= px + 244 && mouseX <= px + 352 && mouseY >= py + 112 && mouseY <= py + 128) {
            guiGraphics.method_51448().method_22903();
            guiGraphics.method_51448().method_46416(0f, 0f, 700f);
            if (isSp) {
                guiGraphics.method_51434(font, List.of(
                    net.minecraft.class_2561.method_43471("gui.blockfinder.we.singleplayer_tooltip_title"),
                    net.minecraft.class_2561.method_43471("gui.blockfinder.we.singleplayer_tooltip_desc")
                ), mouseX, mouseY);
            } else {
                guiGraphics.method_51434(font, List.of(
                    net.minecraft.class_2561.method_43471("gui.blockfinder.we.execute"),
                    net.minecraft.class_2561.method_43471("gui.blockfinder.we.execute_tooltip")
                ), mouseX, mouseY);
            }
            guiGraphics.method_51448().method_22909();
        } else if (mouseX >= px + pw - 75 && mouseX <= px + pw - 8 && mouseY >= py + 18 && mouseY <= py + 36) {
            guiGraphics.method_51448().method_22903();
            guiGraphics.method_51448().method_46416(0f, 0f, 700f);
            if (isSp) {
                guiGraphics.method_51434(font, List.of(
                    net.minecraft.class_2561.method_43471("gui.blockfinder.we.singleplayer_tooltip_title"),
                    net.minecraft.class_2561.method_43471("gui.blockfinder.we.singleplayer_tooltip_desc")
                ), mouseX, mouseY);
            } else {
                guiGraphics.method_51434(font, List.of(
                    net.minecraft.class_2561.method_43471("gui.blockfinder.we.chat_limit_title"),
                    net.minecraft.class_2561.method_43471("gui.blockfinder.we.execute_tooltip")
                ), mouseX, mouseY);
            }
            guiGraphics.method_51448().method_22909();
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (this.weCommandEditBox != null) {
            boolean clickedBox = this.weCommandEditBox.method_25402(mouseX, mouseY, button);
            // Focus follows whether the click hit the box, so clicking anywhere else unfocuses it
            // and charTyped stops passing characters to it.
            this.weCommandEditBox.method_25365(clickedBox);
            if (clickedBox) return true;
        }
        for (StudioButton btn : this.buttons) {
            if (btn.method_25402(mouseX, mouseY, button)) return true;
        }
        // A click inside the panel that hits nothing is swallowed; only clicks outside the panel
        // bounds close the modal.
        if (mouseX < px || mouseX > px + pw || mouseY < py || mouseY > py + ph) {
            onClose.run();
        }
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        List<net.minecraft.class_2248> valid = WorldEditExporter.getValidBlocks(PaletteManager.activePalette);
        int pageSize = 6;
        int startIdx = this.weBlockPage * pageSize;
        int countOnPage = Math.min(pageSize, valid.size() - startIdx);
        // Uses the same six-row grid as init and render, so the hit areas line up with the drawn
        // rows.
        for (int i = 0; i < countOnPage; i++) {
            int itemIdx = startIdx + i;
            int col = i % 2;
            int row = i / 2;
            int bx = px + 8 + col * 176;
            int by = py + 60 + row * 16;
            // Each row's scroll area is 160 wide and 16 tall, starting at the row's icon.
            if (mouseX >= bx && mouseX <= bx + 160 && mouseY >= by && mouseY <= by + 16) {
                // Scrolling up raises the weight; scrolling down lowers it or removes the block at
                // weight 1, as the minus button does.
                if (delta > 0) {
                    WorldEditExporter.incrementWeight(valid.get(itemIdx));
                } else if (delta < 0) {
                    net.minecraft.class_2248 b = valid.get(itemIdx);
                    int currentW = WorldEditExporter.getWeight(b);
                    if (currentW <= 1) {
                        PaletteManager.activePalette.remove(b);
                        WorldEditExporter.blockWeights.remove(b);
                    } else {
                        WorldEditExporter.decrementWeight(b);
                    }
                }
                // A zero delta changes nothing, but the text and layout are still refreshed.
                updateCommandBox();
                reinit();
                return true;
            }
        }
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape closes the modal before the box can see the key.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            onClose.run();
            return true;
        }
        if (this.weCommandEditBox != null) {
            // Other keys go to the box whether or not it has focus, and are always reported as
            // handled.
            this.weCommandEditBox.method_25404(keyCode, scanCode, modifiers);
        }
        return true;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Characters are passed on only while the box has focus, the state that mouseClicked sets.
        if (this.weCommandEditBox != null && this.weCommandEditBox.method_25370()) {
            this.weCommandEditBox.method_25400(codePoint, modifiers);
        }
        return true;
    }

    /**
     * Draws four one-pixel strips just inside the rectangle; example: w = 16 covers x through x +
     * 15, with the right strip at x + 15.
     */
    private static void drawBoxOutline(net.minecraft.class_332 g, int x, int y, int w, int h, int color) {
        g.method_25294(x, y, x + w, y + 1, color);
        g.method_25294(x, y + h - 1, x + w, y + h, color);
        g.method_25294(x, y, x + 1, y + h, color);
        g.method_25294(x + w - 1, y, x + w, y + h, color);
    }
}
