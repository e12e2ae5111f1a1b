/*
 * Implements a modal dialog with four tabs for taking a voxel canvas into the world. It can start
 * ghost hologram projections, preview or send a server-side build, save the canvas as a structure
 * `.nbt` or `.schem` file, and list the bill of materials. `init` must run before the first
 * `render` or click, because it centres the dialog and creates both text boxes. Drawing and click
 * handling each recompute the same pixel geometry from `dialogX`/`dialogY`, so any layout change
 * must be made in the matching render and handle method together. The anchor position and rotation
 * chosen here are shared by the hologram form, the live preview and the direct build, and every
 * closing path goes through the `onClose` callback.
 */
package com.example.blockfinder.architect.ui;

import com.example.blockfinder.architect.hologram.HologramManager;
import com.example.blockfinder.architect.model.VoxelVolume;
import com.example.blockfinder.architect.storage.ArchitectProjectManager;
import com.example.blockfinder.architect.storage.SchematicIO;
import com.example.blockfinder.network.BuildPlacementPacket;
import com.example.blockfinder.network.ModNetwork;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1074;
import net.minecraft.class_156;
import net.minecraft.class_2259;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2470;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_3965;
import org.lwjgl.glfw.GLFW;

/**
 * 3D DÜNYAYA ÇIKART VE EXPORT ET (Hologram Projection & Structure Export) Modal Menüsü.
 * Zengin hologram çok-projeksiyon listesi, sunucu üzerinden doğrudan inşa
 * (Direct Server Build) butonu, Minecraft native {@code .nbt} ve {@code .schem}
 * yapısal dışa aktarım desteği içerir.
 */
public class WorldExportModal implements ArchitectModal {

    /**
     * The single canvas that every tab reads; the material list is computed from it once, in the
     * constructor, and is not refreshed afterwards.
     */
    private final VoxelVolume volume;
    /**
     * Run by the close button, a click outside the dialog, Escape, and after a projection, live
     * preview or direct build has started; the modal never removes itself.
     */
    private final Runnable onClose;

    /**
     * Header tabs, drawn and hit-tested in declaration order; `renderTabs` and `mouseClicked`
     * divide the width by `values().length`, so adding a constant narrows every tab.
     */
    public enum Tab {
        HOLOGRAM("👻 Ghost Projection"),
        DIRECT_BUILD("⚡ Direct Build"),
        NBT_EXPORT("📦 Structure NBT"),
        MATERIALS("📋 Bill of Materials");

        public final String title;
        Tab(String title) { this.title = title; }

        /**
         * Builds the key from the lowercased constant name, e.g. DIRECT_BUILD gives
         * "architect.export.tab_direct_build", and returns its translation only if the current
         * language defines it; otherwise it returns the emoji title.
         */
        public String getTitle() {
            String key = "architect.export.tab_" + this.name().toLowerCase();
            if (class_1074.method_4663(key)) {
                return class_1074.method_4662(key);
            }
            return title;
        }
    }

    /**
     * Switches the hologram tab between the list of running projections and the form that starts a
     * new one.
     */
    public enum HologramSubTab {
        ACTIVE_LIST("📋 Active Projections"),
        NEW("➕ New Projection");

        public final String title;
        HologramSubTab(String title) { this.title = title; }

        /**
         * Same lookup pattern, e.g. ACTIVE_LIST gives "architect.export.subtab_active_list";
         * `renderHologramTab` formats that key itself with the active count rather than calling
         * this method.
         */
        public String getTitle() {
            String key = "architect.export.subtab_" + this.name().toLowerCase();
            if (class_1074.method_4663(key)) {
                return class_1074.method_4662(key);
            }
            return title;
        }
    }

    /**
     * Kept across `init` calls, so a resize leaves the selected header tab unchanged.
     */
    private Tab currentTab = Tab.HOLOGRAM;
    /**
     * Overwritten on every `init`: it becomes ACTIVE_LIST whenever at least one projection is
     * running.
     */
    private HologramSubTab hologramSubTab = HologramSubTab.NEW;

    /**
     * Fixed dialog size; `init` resets it and derives `dialogX`/`dialogY` from it, which stay 0
     * until `init` runs.
     */
    private int dialogWidth = 360;
    private int dialogHeight = 245;
    private int dialogX = 0;
    private int dialogY = 0;

    // Hologram Projeksiyon Ayarları
    private class_2338 targetAnchor = class_2338.field_10980; // net.minecraft.util.math.BlockPos.ZERO
    /**
     * Only ever stepped by +90 modulo 360 on the hologram form, yet the live preview and the
     * direct build read it too.
     */
    private int hologramRotation = 0; // 0, 90, 180, 270
    /**
     * Toggled between TRANSLUCENT and OPAQUE by the form's mode button and passed to `addProject`
     * on launch.
     */
    private HologramManager.DisplayMode displayMode = HologramManager.DisplayMode.TRANSLUCENT;
    /**
     * Applied to `HologramManager` as a global setting only when a projection is launched.
     */
    private boolean showBoundingBox = true;
    /**
     * Created in `init` and null before it, which is why every render, click and key path checks
     * it for null.
     */
    private class_342 projNameBox;

    // NBT Dışa Aktarım Ayarları
    private class_342 nbtNameBox;

    // Listeler için kaydırma (scroll) değişkenleri
    private int activeProjectsScrollOffset = 0;
    /**
     * Rows of the materials tab; its size and the 18-pixel row height decide whether that tab
     * shows a scrollbar.
     */
    private List<ArchitectProjectManager.MaterialEntry> materialsList = new ArrayList<>();
    private int materialScrollOffset = 0;

    // Durum mesajı (Status)
    private String statusMessage = "";
    /**
     * ARGB colour for `statusMessage`; each handler that sets a message also sets its colour.
     */
    private int statusColor = 0xFFFFFFFF;

    /**
     * Picks a default anchor from what the player is looking at, then builds the material list
     * once.
     */
    public WorldExportModal(VoxelVolume volume, Runnable onClose) {
        this.volume = volume;
        this.onClose = onClose;

        // Varsayılan çapa noktasını oyuncunun baktığı yerden, yoksa oyuncunun konumundan belirle
        class_310 mc = class_310.method_1551();
        // With no client player the anchor remains the zero position set by the field initialiser.
        if (mc.field_1724 != null) {
            // Only a block hit counts; looking at an entity or at empty air falls back to the
            // player's own block position.
            if (mc.field_1765 != null && mc.field_1765.method_17783() == class_239.class_240.field_1332) {
                // Takes the block above the hit block, so the structure starts on top of the
                // surface being looked at rather than replacing it.
                targetAnchor = ((class_3965)mc.field_1765).method_17777().method_10084();
            } else {
                targetAnchor = mc.field_1724.method_24515(); // Oyuncunun blok konumu
            }
        }

        // Computed only here; later edits to the volume are not reflected until a new modal is
        // built.
        recalculateMaterials();
    }

    /**
     * Replaces the list wholesale with the manager's result for the current volume.
     */
    private void recalculateMaterials() {
        materialsList = ArchitectProjectManager.calculateBillOfMaterials(volume);
    }

    /**
     * Centres the dialog and rebuilds both text boxes; being called again (for example on a
     * resize) keeps their typed text.
     */
    @Override
    public void init(int screenWidth, int screenHeight, class_327 font) {
        dialogWidth = 360;
        dialogHeight = 245;
        // Integer centring, e.g. a 854×480 screen gives dialogX (854-360)/2 = 247 and dialogY
        // (480-245)/2 = 117.
        dialogX = (screenWidth - dialogWidth) / 2;
        dialogY = (screenHeight - dialogHeight) / 2;

        // Sekme tipini otomatik ayarla: Eğer hali hazırda aktif projeksiyon varsa listeye git
        if (!HologramManager.getActiveProjects().isEmpty()) {
            hologramSubTab = HologramSubTab.ACTIVE_LIST;
        } else {
            hologramSubTab = HologramSubTab.NEW;
        }

        // Projeksiyon ismi kutusu
        String defaultProjName = String.format(class_1074.method_4662("architect.export.proj_default_name"), HologramManager.getActiveProjects().size() + 1);
        // Reuses the old box's text on re-init; only the first call uses the numbered default.
        String prevProj = projNameBox != null ? projNameBox.method_1882() : defaultProjName;
        projNameBox = new class_342(font, dialogX + 80, dialogY + 66, 170, 16, class_2561.method_43471("architect.export.proj_name_label"));
        // Caps the projection name at 24 characters; the NBT file name box below allows 32.
        projNameBox.method_1880(24);
        projNameBox.method_1852(prevProj);

        // NBT Dosya ismi kutusu
        String prevNbt = nbtNameBox != null ? nbtNameBox.method_1882() : "architect_build";
        nbtNameBox = new class_342(font, dialogX + 16, dialogY + 80, 210, 16, class_2561.method_43471("architect.export.nbt_filename_label"));
        nbtNameBox.method_1880(32);
        nbtNameBox.method_1852(prevNbt);
        // Focuses the file name box whatever tab is showing; `keyPressed` and `charTyped` still
        // route keys to it only while the NBT tab is current.
        nbtNameBox.method_25365(true);
    }

    /**
     * Draws in strict back-to-front order (dim overlay, frame, header, close glyph, tabs, tab
     * body, status line), so later calls paint over earlier ones.
     */
    @Override
    public void render(class_332 guiGraphics, int mouseX, int mouseY, int screenWidth, int screenHeight, class_327 font) {
        // Karartma arka plan
        guiGraphics.method_25294(0, 0, screenWidth, screenHeight, 0xD0000000);

        // Modal Arka Planı ve Çerçeve
        guiGraphics.method_25294(dialogX, dialogY, dialogX + dialogWidth, dialogY + dialogHeight, 0xF01E2129);
        // One-pixel cyan border drawn over the filled background.
        guiGraphics.method_49601(dialogX, dialogY, dialogWidth, dialogHeight, 0xFF06B6D4);

        // Üst Başlık Barı
        guiGraphics.method_25294(dialogX, dialogY, dialogX + dialogWidth, dialogY + 22, 0xF5181A20);
        guiGraphics.method_25294(dialogX, dialogY + 22, dialogX + dialogWidth, dialogY + 23, 0xFF2F3440);

        // The title is drawn without shadow, at 10,7 inside the 22-pixel header bar.
        guiGraphics.method_51433(font, class_1074.method_4662("architect.export.title"), dialogX + 10, dialogY + 7, 0xFF93C5FD, false);

        // Kapat button (X)
        int closeX = dialogX + dialogWidth - 18;
        // The close glyph's 13×13 hover box here is the same box that `mouseClicked` tests, so the
        // two must move together.
        int closeY = dialogY + 5;
        boolean closeHover = mouseX >= closeX && mouseX < closeX + 13 && mouseY >= closeY && mouseY < closeY + 13;
        guiGraphics.method_51433(font, "✕", closeX, closeY, closeHover ? 0xFFFF7700 : 0xFF848E9F, false);

        // Sekme Başlıkları Render
        renderTabs(guiGraphics, mouseX, mouseY, font);

        // Sekmelere göre iç içerik render
        switch (currentTab) {
            // The switch picks exactly one body renderer; every Tab constant has a case here.
            case HOLOGRAM -> renderHologramTab(guiGraphics, mouseX, mouseY, font);
            case DIRECT_BUILD -> renderDirectBuildTab(guiGraphics, mouseX, mouseY, font);
            case NBT_EXPORT -> renderNbtExportTab(guiGraphics, mouseX, mouseY, font);
            case MATERIALS -> renderMaterialsTab(guiGraphics, mouseX, mouseY, font);
        }

        // Alt Durum Mesajı
        if (!statusMessage.isEmpty()) {
            // Pushes the matrix, moves to 14 px from the left and 16 px above the bottom edge,
            // scales to 0.8 and draws at the origin; the pop keeps that scale from reaching later
            // draws.
            guiGraphics.method_51448().method_22903();
            guiGraphics.method_51448().method_46416(dialogX + 14, dialogY + dialogHeight - 16, 0);
            guiGraphics.method_51448().method_22905(0.8f, 0.8f, 1.0f);
            guiGraphics.method_51433(font, statusMessage, 0, 0, statusColor, false);
            guiGraphics.method_51448().method_22909();
        }
    }

    /**
     * Lays the header tabs side by side: (360-16)/4 = 86 px each, starting at dialogX+8, +94, +180
     * and +266; `mouseClicked` repeats this arithmetic for hit-testing.
     */
    private void renderTabs(class_332 guiGraphics, int mouseX, int mouseY, class_327 font) {
        int tabY = dialogY + 24;
        int tabH = 18;
        Tab[] tabs = Tab.values();
        int tabW = (dialogWidth - 16) / tabs.length;

        for (int i = 0; i < tabs.length; i++) {
            Tab t = tabs[i];
            int tx = dialogX + 8 + i * tabW;
            boolean selected = t == currentTab;
            boolean hovered = mouseX >= tx && mouseX < tx + tabW && mouseY >= tabY && mouseY < tabY + tabH;

            // Selected beats hovered, so hovering the active tab does not change its fill.
            int bg = selected ? 0xFF0077B6 : (hovered ? 0xFF2A3242 : 0xFF181C26);
            guiGraphics.method_25294(tx, tabY, tx + tabW - 1, tabY + tabH, bg);
            // Width tabW-1 leaves a one-pixel gap between neighbouring tabs, matching the fill
            // drawn just above.
            guiGraphics.method_49601(tx, tabY, tabW - 1, tabH, selected ? 0xFF90E0EF : 0xFF242A38);

            guiGraphics.method_51448().method_22903();
            String tabText = t.getTitle();
            // The text will be scaled by 0.72, so its measured width is scaled before centring;
            // the translation is applied before the scale, so it is in unscaled pixels.
            guiGraphics.method_51448().method_46416(tx + (tabW - font.method_1727(tabText) * 0.72f) / 2.0f, tabY + 4.5f, 0);
            guiGraphics.method_51448().method_22905(0.72f, 0.72f, 1.0f);
            guiGraphics.method_51433(font, tabText, 0, 0, selected ? 0xFFFFFFFF : (hovered ? 0xFF93C5FD : 0xFF848E9F), false);
            guiGraphics.method_51448().method_22909();
        }
    }

    // =========================================================================
    // 👻 GHOST PROJECTION TAB (ÇOK-PROJEKSİYON DESTEĞİ VE LİSTE ÇIZIMİ)
    // =========================================================================

    private void renderHologramTab(class_332 guiGraphics, int mouseX, int mouseY, class_327 font) {
        // Alt sekmeler: Active Projections Listesi / Yeni Projeksiyon Başlat
        int subTabY = dialogY + 45;
        // Two sub-tabs of (360-28)/2 = 166 px each, the second 2 px to the right of the first.
        int subTabH = 16;
        int subTabW = (dialogWidth - 28) / 2;

        int activeCount = HologramManager.getActiveProjects().size();
        // The active count is formatted into the translated sub-tab title, so the label updates
        // every frame as projections are added or closed.
        String activeTitle = String.format(class_1074.method_4662("architect.export.subtab_active_list"), activeCount);
        String newTitle = class_1074.method_4662("architect.export.subtab_new");

        // 1. Alt Sekme: Aktif Projeksiyonlar Listesi
        int t1X = dialogX + 14;
        boolean sel1 = hologramSubTab == HologramSubTab.ACTIVE_LIST;
        // Half-open hover ranges, matching the click tests in `handleHologramClicks`.
        boolean hov1 = mouseX >= t1X && mouseX < t1X + subTabW && mouseY >= subTabY && mouseY < subTabY + subTabH;
        guiGraphics.method_25294(t1X, subTabY, t1X + subTabW, subTabY + subTabH, sel1 ? 0xFF0077B6 : (hov1 ? 0xFF2A3242 : 0xFF181C26));
        guiGraphics.method_49601(t1X, subTabY, subTabW, subTabH, sel1 ? 0xFF90E0EF : 0xFF242A38);
        // Centred text, so the x passed is the middle of the sub-tab.
        guiGraphics.method_25300(font, activeTitle, t1X + subTabW / 2, subTabY + 4, sel1 ? 0xFFFFFFFF : (hov1 ? 0xFF93C5FD : 0xFF848E9F));

        // 2. Alt Sekme: Yeni Projeksiyon Başlat
        int t2X = t1X + subTabW + 2;
        boolean sel2 = hologramSubTab == HologramSubTab.NEW;
        boolean hov2 = mouseX >= t2X && mouseX < t2X + subTabW && mouseY >= subTabY && mouseY < subTabY + subTabH;
        guiGraphics.method_25294(t2X, subTabY, t2X + subTabW, subTabY + subTabH, sel2 ? 0xFF0077B6 : (hov2 ? 0xFF2A3242 : 0xFF181C26));
        guiGraphics.method_49601(t2X, subTabY, subTabW, subTabH, sel2 ? 0xFF90E0EF : 0xFF242A38);
        guiGraphics.method_25300(font, newTitle, t2X + subTabW / 2, subTabY + 4, sel2 ? 0xFFFFFFFF : (hov2 ? 0xFF93C5FD : 0xFF848E9F));

        // Only the body of the selected sub-tab is drawn; its click handler is chosen by the same
        // field.
        if (hologramSubTab == HologramSubTab.ACTIVE_LIST) {
            renderActiveProjectsList(guiGraphics, mouseX, mouseY, font);
        } else {
            renderNewProjectionForm(guiGraphics, mouseX, mouseY, font);
        }
    }

    /**
     * Draws one 34-pixel row per running projection inside a clipped box 332 wide and 145 tall
     * (245-100), plus the add and close-all buttons underneath.
     */
    private void renderActiveProjectsList(class_332 guiGraphics, int mouseX, int mouseY, class_327 font) {
        List<HologramManager.HologramProject> list = HologramManager.getActiveProjects();
        int listX = dialogX + 14;
        int listY = dialogY + 66;
        int listW = dialogWidth - 28;
        int listH = dialogHeight - 100;

        // An empty list shows two hint lines instead of rows and no scrollbar, but the bottom
        // buttons are still drawn.
        if (list.isEmpty()) {
            guiGraphics.method_25294(listX, listY, listX + listW, listY + listH, 0xFF12141A);
            guiGraphics.method_49601(listX, listY, listW, listH, 0xFF2F3440);
            guiGraphics.method_25300(font, class_1074.method_4662("architect.export.no_active_proj"), listX + listW / 2, listY + 36, 0xFF848E9F);
            guiGraphics.method_25300(font, class_1074.method_4662("architect.export.start_new_proj_hint"), listX + listW / 2, listY + 52, 0xFF8A99AD);
        } else {
            // Kaydırmalı Liste Konteyneri
            guiGraphics.method_25294(listX, listY, listX + listW, listY + listH, 0xFF12141A);
            guiGraphics.method_49601(listX, listY, listW, listH, 0xFF2F3440);

            // Clips drawing to the box interior so rows scrolled partly out of view are cut at its
            // edge; it must stay paired with the disable call after the loop.
            guiGraphics.method_44379(listX + 1, listY + 1, listX + listW - 1, listY + listH - 1);

            int itemH = 34;
            // Clamps before drawing because projections can be closed since the last scroll: e.g.
            // 6 rows give 204-145 = 59 at most, while 3 rows give a negative bound and Math.max
            // makes it 0.
            activeProjectsScrollOffset = Math.max(0, Math.min(activeProjectsScrollOffset, list.size() * itemH - listH)); // rows may have been closed
            // The first row starts 2 px below the box top, shifted up by the scroll offset.
            int curY = listY + 2 - activeProjectsScrollOffset;
            // Read once per frame; the row at this index gets the star, the cyan border and the
            // "focused" badge.
            int focusedIdx = HologramManager.getFocusedIndex();

            for (int i = 0; i < list.size(); i++) {
                HologramManager.HologramProject p = list.get(i);
                boolean isFocused = (i == focusedIdx);

                // Rows entirely outside the box are skipped, but curY still advances below so
                // later rows keep their positions.
                if (curY + itemH >= listY && curY <= listY + listH) {
                    // Odaklı satırı vurgula
                    int itemBg = isFocused ? 0xEE1E283A : 0xEE141822;
                    // Each row is filled 2 px shorter than its 34-pixel slot, which leaves the gap
                    // that the click test also excludes.
                    guiGraphics.method_25294(listX + 2, curY, listX + listW - 4, curY + itemH - 2, itemBg);
                    guiGraphics.method_49601(listX + 2, curY, listW - 4, itemH - 2, isFocused ? 0xFF00E5FF : 0xFF283040);

                    // 1. Proje Adı ve Durum Etiketi
                    String name = (isFocused ? "★ " : "") + p.getName();
                    // The star prefix and cyan colour both mark the focused row.
                    guiGraphics.method_51433(font, name, listX + 6, curY + 4, isFocused ? 0xFF00E5FF : 0xFFFFFFFF, false);

                    // 2. Proje Koordinat ve Mod bilgisi (küçük font)
                    String sub = String.format("X:%d Y:%d Z:%d (%d°) | %s",
                        p.getAnchorPos().method_10263(), p.getAnchorPos().method_10264(), p.getAnchorPos().method_10260(), p.getRotationDeg(),
                        p.getDisplayMode().getLabel());
                    // The coordinates, rotation and mode line is drawn at 0.72 scale, 18 px into
                    // the row.
                    guiGraphics.method_51448().method_22903();
                    guiGraphics.method_51448().method_46416(listX + 6, curY + 18, 0);
                    guiGraphics.method_51448().method_22905(0.72f, 0.72f, 1.0f);
                    guiGraphics.method_51433(font, sub, 0, 0, 0xFF8A99AD, false);
                    guiGraphics.method_51448().method_22909();

                    // 3. Tamamlanma Yüzdesi
                    String prog = String.format("%.0f%% (%d/%d)", p.getProgressPercentage(), p.getCompletedCount(), p.getTotalBlockCount());
                    // Width is measured unscaled because the progress text is drawn at normal
                    // size.
                    int progW = font.method_1727(prog);
                    // Right-aligns the progress text to end 110 px from the list's right edge, 5
                    // px left of the focus button at listW-105.
                    guiGraphics.method_51433(font, prog, listX + listW - 110 - progW, curY + 4, 0xFF52DE97, false);

                    // 4. Odaklan Butonu (Focus / Focused)
                    int btnFocusX = listX + listW - 105;
                    // Button x offsets here (-105, -54, -27) and their widths are repeated in
                    // `handleActiveProjectsClicks`; changing one side only moves the hit area away
                    // from the drawing.
                    int btnFocusW = 48;
                    String focusTxt = isFocused ? class_1074.method_4662("architect.export.focused_badge") : class_1074.method_4662("architect.export.focus_btn");
                    int focusCol = isFocused ? 0xFF00A86B : 0xFF0077B6;
                    renderButton(guiGraphics, btnFocusX, curY + 4, btnFocusW, 14, focusTxt, mouseX, mouseY, font, focusCol);

                    // 5. Göz (Görünürlük Aç/Kapa) Butonu
                    int btnEyeX = listX + listW - 54;
                    int btnEyeW = 24;
                    // The glyph and colour both reflect the project's current visibility, which
                    // the eye button flips.
                    String eyeTxt = p.isVisible() ? "👁" : "🚫";
                    int eyeCol = p.isVisible() ? 0xFF1D3557 : 0xFF3D2020;
                    renderButton(guiGraphics, btnEyeX, curY + 4, btnEyeW, 14, eyeTxt, mouseX, mouseY, font, eyeCol);

                    // 6. Sil (X) Butonu
                    int btnDelX = listX + listW - 27;
                    // The delete button spans from listW-27 to listW-5 and is drawn 14 px tall at
                    // curY+4.
                    int btnDelW = 22;
                    renderButton(guiGraphics, btnDelX, curY + 4, btnDelW, 14, "✕", mouseX, mouseY, font, 0xFFD90429);
                }
                // Advances by the full slot height whether or not the row was drawn.
                curY += itemH;
            }

            // Ends the clipping started before the loop, so the scrollbar and buttons below are
            // not clipped.
            guiGraphics.method_44380();

            // The scrollbar appears only when rows overflow; e.g. 6 rows give 204 px, a thumb of
            // max(16, 145/204×145) = 103 px and a maximum scroll of 59.
            int totalContentH = list.size() * itemH;
            if (totalContentH > listH) {
                int sbX = listX + listW - 4;
                int sbH = Math.max(16, (int)((float) listH / totalContentH * listH));
                int maxScroll = totalContentH - listH;
                // Maps the offset 0..maxScroll linearly onto 0..(listH - sbH); maxScroll is
                // positive here because content exceeds listH.
                int sbY = listY + (int)((float) activeProjectsScrollOffset / maxScroll * (listH - sbH));
                guiGraphics.method_25294(sbX, listY, sbX + 3, listY + listH, 0xFF14161C);
                guiGraphics.method_25294(sbX, sbY, sbX + 3, sbY + sbH, 0xFF454E62);
            }
        }

        // Alt kontrol butonları: Yeni Projeksiyon Ekle & Tümünü Temizle
        int botY = dialogY + dialogHeight - 28;
        // The close-all button gets the remaining width: 332-200-6 = 126 px.
        int btnAddW = 200;
        int btnClearW = listW - btnAddW - 6;
        // Both bottom buttons sit 28 px above the dialog's bottom edge and are 18 px tall, the
        // same bounds the click handler tests.
        renderButton(guiGraphics, listX, botY, btnAddW, 18, class_1074.method_4662("architect.export.canvas_to_proj"), mouseX, mouseY, font, 0xFF00A86B);
        renderButton(guiGraphics, listX + btnAddW + 6, botY, btnClearW, 18, class_1074.method_4662("architect.export.close_all_btn"), mouseX, mouseY, font, 0xFF8B1E29);
    }

    /**
     * Draws the new-projection form: name box, anchor readout with two anchor buttons, the mode,
     * rotation and bounding-box toggles, notes and the launch button.
     */
    private void renderNewProjectionForm(class_332 guiGraphics, int mouseX, int mouseY, class_327 font) {
        int startY = dialogY + 66;

        // Yeni Proje İsmi
        guiGraphics.method_51433(font, class_1074.method_4662("architect.export.proj_name_label"), dialogX + 14, startY + 3, 0xFFE2E8F0, false);
        // The text box draws itself at the position fixed in `init` (dialogX+80, dialogY+66),
        // beside this label.
        if (projNameBox != null) projNameBox.method_25394(guiGraphics, mouseX, mouseY, 0);

        // Each row's y is derived from the one before, and `handleNewProjectionClicks` recomputes
        // them the same way.
        int row1Y = startY + 22;
        // Çapa Konumu (X, Y, Z)
        String coordStr = class_1074.method_4662("architect.export.fixed_pos", targetAnchor.method_10263(), targetAnchor.method_10264(), targetAnchor.method_10260());
        // Shows the anchor that launching will use; it changes only through the two buttons below
        // or the constructor.
        guiGraphics.method_51433(font, coordStr, dialogX + 14, row1Y + 3, 0xFF06B6D4, false);

        // Imlece Göre Ayarla
        renderButton(guiGraphics, dialogX + 14, row1Y + 16, 100, 16, class_1074.method_4662("architect.export.from_look"), mouseX, mouseY, font, 0xFF0077B6);
        // Oyuncuya Göre Ayarla
        renderButton(guiGraphics, dialogX + 118, row1Y + 16, 108, 16, class_1074.method_4662("architect.export.from_player"), mouseX, mouseY, font, 0xFF1D3557);

        // Second row, 38 px under the first.
        int row2Y = row1Y + 38;
        // Görünüm Modu
        String modeStr = displayMode == HologramManager.DisplayMode.TRANSLUCENT ? class_1074.method_4662("architect.export.btn_mode_translucent") : class_1074.method_4662("architect.export.btn_mode_opaque");
        // The label names the current mode; clicking flips it.
        renderButton(guiGraphics, dialogX + 14, row2Y, 100, 16, modeStr, mouseX, mouseY, font, 0xFF2B3A67);

        // Döndürme
        renderButton(guiGraphics, dialogX + 118, row2Y, 96, 16, class_1074.method_4662("architect.export.btn_rotation", hologramRotation), mouseX, mouseY, font, 0xFF1E293B);

        // Bounding Box
        renderButton(guiGraphics, dialogX + 218, row2Y, 114, 16, showBoundingBox ? class_1074.method_4662("architect.export.bbox_on") : class_1074.method_4662("architect.export.bbox_off"), mouseX, mouseY, font, 0xFF1E293B);

        // Çoklu projeksiyon notları
        guiGraphics.method_51448().method_22903();
        // The two note lines are drawn at 0.72 scale, 10 unscaled units apart.
        guiGraphics.method_51448().method_46416(dialogX + 14, row2Y + 22, 0);
        guiGraphics.method_51448().method_22905(0.72f, 0.72f, 1.0f);
        guiGraphics.method_51433(font, class_1074.method_4662("architect.export.note_multi1"), 0, 0, 0xFFCAD2DE, false);
        guiGraphics.method_51433(font, class_1074.method_4662("architect.export.note_multi2"), 0, 10, 0xFF52DE97, false);
        guiGraphics.method_51448().method_22909();

        // Fırlat butonu
        int launchY = dialogY + dialogHeight - 30;
        // Full-width launch button, 30 px above the bottom edge.
        renderButton(guiGraphics, dialogX + 14, launchY, dialogWidth - 28, 20, class_1074.method_4662("architect.export.launch_btn"), mouseX, mouseY, font, 0xFF00A86B);
    }

    // =========================================================================
    // ⚡ DIRECT BUILD TAB
    // =========================================================================

    private void renderDirectBuildTab(class_332 guiGraphics, int mouseX, int mouseY, class_327 font) {
        // Draws the direct-build tab: three notes, the anchor with the voxel count, the anchor
        // buttons, and the preview and build buttons.
        int startY = dialogY + 48;

        guiGraphics.method_51448().method_22903();
        guiGraphics.method_51448().method_46416(dialogX + 14, startY, 0);
        guiGraphics.method_51448().method_22905(0.75f, 0.75f, 1.0f);
        guiGraphics.method_51433(font, class_1074.method_4662("architect.export.build_note1"), 0, 0, 0xFFCAD2DE, false);
        guiGraphics.method_51433(font, class_1074.method_4662("architect.export.build_note2"), 0, 12, 0xFF52DE97, false);
        guiGraphics.method_51433(font, class_1074.method_4662("architect.export.build_note3"), 0, 22, 0xFFFFB703, false);
        guiGraphics.method_51448().method_22909();

        int row1Y = startY + 34;
        // Unlike the hologram form, this readout also shows the voxel count from the volume.
        String coordStr = class_1074.method_4662("architect.export.build_coord", targetAnchor.method_10263(), targetAnchor.method_10264(), targetAnchor.method_10260(), volume.getVoxelCount());
        guiGraphics.method_51433(font, coordStr, dialogX + 14, row1Y, 0xFF06B6D4, false);

        // These anchor buttons are 96 px wide at dialogX+14 and +114, unlike the 100/108 px pair
        // on the hologram form; `handleDirectBuildClicks` uses these values.
        renderButton(guiGraphics, dialogX + 14, row1Y + 14, 96, 16, class_1074.method_4662("architect.export.from_look"), mouseX, mouseY, font, 0xFF0077B6);
        renderButton(guiGraphics, dialogX + 114, row1Y + 14, 96, 16, class_1074.method_4662("architect.export.from_player"), mouseX, mouseY, font, 0xFF1D3557);

        int buildBtnY = dialogY + dialogHeight - 44;
        // Splits 326 px unevenly: the preview button gets 163+15 = 178 px, the build button 163-15
        // = 148 px, with a 6 px gap.
        int btn1W = (dialogWidth - 34) / 2 + 15;
        int btn2W = (dialogWidth - 34) / 2 - 15;

        // Güvenli Canlı Önizle Buton
        renderButton(guiGraphics, dialogX + 14, buildBtnY, btn1W, 22, class_1074.method_4662("architect.export.btn_live_preview"), mouseX, mouseY, font, 0xFF00A86B);

        // Direkt İnşa Et Buton
        renderButton(guiGraphics, dialogX + 14 + btn1W + 6, buildBtnY, btn2W, 22, class_1074.method_4662("architect.export.btn_direct_build_now"), mouseX, mouseY, font, 0xFF0077B6);
    }

    // =========================================================================
    // 📦 NBT STRUCTURE EXPORT TAB
    // =========================================================================

    private void renderNbtExportTab(class_332 guiGraphics, int mouseX, int mouseY, class_327 font) {
        // Draws the NBT tab: three notes, the file name label and box, two save buttons and the
        // open-folder button.
        int startY = dialogY + 48;

        guiGraphics.method_51448().method_22903();
        guiGraphics.method_51448().method_46416(dialogX + 14, startY, 0);
        guiGraphics.method_51448().method_22905(0.75f, 0.75f, 1.0f);
        guiGraphics.method_51433(font, class_1074.method_4662("architect.export.nbt_note1"), 0, 0, 0xFFCAD2DE, false);
        guiGraphics.method_51433(font, class_1074.method_4662("architect.export.nbt_note2"), 0, 10, 0xFFCAD2DE, false);
        guiGraphics.method_51433(font, class_1074.method_4662("architect.export.nbt_note3"), 0, 20, 0xFF52DE97, false);
        guiGraphics.method_51448().method_22909();

        // Dosya ismi
        guiGraphics.method_51433(font, class_1074.method_4662("architect.export.nbt_filename_label"), dialogX + 14, startY + 30, 0xFFE2E8F0, false);
        // The box itself sits at dialogY+80, which is startY+32, just under the label.
        if (nbtNameBox != null) nbtNameBox.method_25394(guiGraphics, mouseX, mouseY, 0);

        // Dışa Aktar butonu
        int exportBtnY = startY + 68;
        // Two equal buttons of (360-34)/2 = 163 px: .nbt at dialogX+14 and .schem at dialogX+183.
        int btnW = (dialogWidth - 34) / 2;
        renderButton(guiGraphics, dialogX + 14, exportBtnY, btnW, 18, class_1074.method_4662("architect.export.nbt_save_btn"), mouseX, mouseY, font, 0xFF00A86B);
        renderButton(guiGraphics, dialogX + 14 + btnW + 6, exportBtnY, btnW, 18, class_1074.method_4662("architect.export.schem_save_btn"), mouseX, mouseY, font, 0xFF0077B6);
        // The full-width open-folder button sits one row (24 px) under the save buttons.
        renderButton(guiGraphics, dialogX + 14, exportBtnY + 24, dialogWidth - 28, 18, class_1074.method_4662("architect.export.open_folder_btn"), mouseX, mouseY, font, 0xFF2B3A67);
    }

    // =========================================================================
    // 📋 MATERIALS TAB (Materyal Dökümü)
    // =========================================================================

    private void renderMaterialsTab(class_332 guiGraphics, int mouseX, int mouseY, class_327 font) {
        // Lists the bill of materials as clipped, scrollable 18-pixel rows; this tab has no click
        // handling, only scrolling.
        int startY = dialogY + 46;

        // The header shows the number of distinct entries alongside the volume's total voxel
        // count.
        String totalStr = class_1074.method_4662("architect.export.materials_total", materialsList.size(), volume.getVoxelCount());
        guiGraphics.method_51433(font, totalStr, dialogX + 14, startY, 0xFF06B6D4, false);

        int listX = dialogX + 14;
        int listY = startY + 14;
        int listW = dialogWidth - 28;
        // A box 161 px tall (245-84); rows overflow once there are more than 8 entries (9×18 =
        // 162).
        int listH = dialogHeight - 84;

        guiGraphics.method_25294(listX, listY, listX + listW, listY + listH, 0xFF12141A);
        guiGraphics.method_49601(listX, listY, listW, listH, 0xFF2F3440);

        guiGraphics.method_44379(listX + 1, listY + 1, listX + listW - 1, listY + listH - 1);

        int itemH = 18;
        // Uses the offset as `mouseScrolled` last left it; that method keeps it between 0 and the
        // maximum scroll.
        int curY = listY + 2 - materialScrollOffset;
        for (ArchitectProjectManager.MaterialEntry m : materialsList) {
            if (curY + itemH >= listY && curY <= listY + listH) {
                guiGraphics.method_25294(listX + 2, curY, listX + listW - 4, curY + itemH - 2, 0xFF1A1F29);

                // The block's display name, resolved to a plain string.
                String blockName = m.block.method_9518().getString();
                String countInfo = String.format(class_1074.method_4662("architect.export.item_count"), m.count);
                int stacks = m.getStacks();
                int rem = m.getRemainder();
                // The stack part is omitted entirely when the entry fills no whole stack.
                String stackInfo = stacks > 0 ? String.format("(%dstk + %d)", stacks, rem) : "";

                // Block ismini ve sayısını göster
                guiGraphics.method_51433(font, blockName, listX + 6, curY + 3, 0xFF93C5FD, false);

                // Count and stack text are joined and right-aligned 8 px inside the list's right
                // edge.
                String rightInfo = countInfo + " " + stackInfo;
                int rw = font.method_1727(rightInfo);
                guiGraphics.method_51433(font, rightInfo, listX + listW - 8 - rw, curY + 3, 0xFF52DE97, false);
            }
            curY += itemH;
        }

        guiGraphics.method_44380();

        // Same scrollbar arithmetic as the projection list, using the 18-pixel row height.
        int totalContentH = materialsList.size() * itemH;
        if (totalContentH > listH) {
            int sbX = listX + listW - 4;
            int sbH = Math.max(16, (int)((float) listH / totalContentH * listH));
            int maxScroll = totalContentH - listH;
            int sbY = listY + (int)((float) materialScrollOffset / maxScroll * (listH - sbH));
            guiGraphics.method_25294(sbX, listY, sbX + 3, listY + listH, 0xFF14161C);
            guiGraphics.method_25294(sbX, sbY, sbX + 3, sbY + sbH, 0xFF454E62);
        }
    }

    /**
     * Shared flat button: hovering lightens the fill and turns the border cyan, and the label is
     * drawn at 0.8 scale, centred. Hit-testing is done separately by each click handler over the
     * same rectangle.
     */
    private void renderButton(class_332 guiGraphics, int x, int y, int w, int h, String text, int mouseX, int mouseY, class_327 font, int bgColor) {
        boolean hover = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        int fill = hover ? lightenColor(bgColor) : bgColor;
        guiGraphics.method_25294(x, y, x + w, y + h, fill);
        guiGraphics.method_49601(x, y, w, h, hover ? 0xFF00E5FF : 0xFF2F3440);
        guiGraphics.method_51448().method_22903();
        // Horizontal centring uses the scaled text width; vertically (h - 7) / 2 gives e.g. 4.5
        // for a 16-pixel button.
        guiGraphics.method_51448().method_46416(x + (w - font.method_1727(text) * 0.8f) / 2.0f, y + (h - 7) / 2.0f, 0);
        guiGraphics.method_51448().method_22905(0.8f, 0.8f, 1.0f);
        guiGraphics.method_51433(font, text, 0, 0, 0xFFFFFFFF, false);
        guiGraphics.method_51448().method_22909();
    }

    /**
     * Adds 30 to each colour channel, capped at 255, and keeps the alpha: e.g. 0xFF0077B6 becomes
     * 0xFF1E95D4.
     */
    private int lightenColor(int col) {
        int a = (col >> 24) & 0xFF;
        int r = Math.min(255, ((col >> 16) & 0xFF) + 30);
        int g = Math.min(255, ((col >> 8) & 0xFF) + 30);
        int b = Math.min(255, (col & 0xFF) + 30);
        // Reassembles the channels as ARGB; alpha was masked to 8 bits, so the shift back to the
        // top byte restores it exactly.
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    // =========================================================================
    // EVENT KONTROLCÜLERİ (TIKLAMALAR)
    // =========================================================================

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Kapatma butonu (X)
        int closeX = dialogX + dialogWidth - 18;
        // Tested first, so the close glyph wins even though it lies inside the dialog.
        int closeY = dialogY + 5;
        if (mouseX >= closeX && mouseX < closeX + 13 && mouseY >= closeY && mouseY < closeY + 13) {
            onClose.run();
            return true;
        }

        // Ana Sekmeler (Tabs) Tıklaması
        int tabY = dialogY + 24;
        int tabH = 18;
        // Recomputes the 86-pixel tab slots exactly as `renderTabs` does.
        Tab[] tabs = Tab.values();
        int tabW = (dialogWidth - 16) / tabs.length;

        for (int i = 0; i < tabs.length; i++) {
            int tx = dialogX + 8 + i * tabW;
            if (mouseX >= tx && mouseX < tx + tabW && mouseY >= tabY && mouseY < tabY + tabH) {
                currentTab = tabs[i];
                // Switching tabs clears any status line left by the previous tab.
                statusMessage = "";
                // Re-focuses the file name box so typing goes straight into it after switching to
                // the NBT tab.
                if (currentTab == Tab.NBT_EXPORT && nbtNameBox != null) {
                    nbtNameBox.method_25365(true);
                }
                return true;
            }
        }

        // İç Sekmelere Göre Tıklama
        switch (currentTab) {
            // MATERIALS has no case, so clicks on that tab fall through to the outside-of-dialog
            // check.
            case HOLOGRAM -> handleHologramClicks(mouseX, mouseY);
            case DIRECT_BUILD -> handleDirectBuildClicks(mouseX, mouseY);
            case NBT_EXPORT -> handleNbtExportClicks(mouseX, mouseY, button);
        }

        // Modal dışına tıkla kapat
        if (mouseX < dialogX || mouseX >= dialogX + dialogWidth || mouseY < dialogY || mouseY >= dialogY + dialogHeight) {
            onClose.run();
            return true;
        }

        // Every click is reported as handled, whether or not it hit anything, so nothing behind
        // the modal receives it.
        return true;
    }

    /**
     * Sub-tab clicks are checked before the body, and the body handler follows the sub-tab
     * selected before this click.
     */
    private void handleHologramClicks(double mouseX, double mouseY) {
        int subTabY = dialogY + 45;
        int subTabH = 16;
        int subTabW = (dialogWidth - 28) / 2;

        int t1X = dialogX + 14;
        int t2X = t1X + subTabW + 2;

        // Sekme Değiştirme
        if (mouseX >= t1X && mouseX < t1X + subTabW && mouseY >= subTabY && mouseY < subTabY + subTabH) {
            // Switching sub-tabs returns at once, so the same click never reaches a list row or a
            // form button.
            hologramSubTab = HologramSubTab.ACTIVE_LIST;
            return;
        }
        if (mouseX >= t2X && mouseX < t2X + subTabW && mouseY >= subTabY && mouseY < subTabY + subTabH) {
            hologramSubTab = HologramSubTab.NEW;
            return;
        }

        if (hologramSubTab == HologramSubTab.ACTIVE_LIST) {
            handleActiveProjectsClicks(mouseX, mouseY);
        } else {
            handleNewProjectionClicks(mouseX, mouseY);
        }
    }

    /**
     * Hit-tests the same geometry `renderActiveProjectsList` draws: first the rows inside the list
     * box, then the two buttons below it.
     */
    private void handleActiveProjectsClicks(double mouseX, double mouseY) {
        List<HologramManager.HologramProject> list = HologramManager.getActiveProjects();
        int listX = dialogX + 14;
        int listY = dialogY + 66;
        int listW = dialogWidth - 28;
        int listH = dialogHeight - 100;
        int itemH = 34;

        // Satır Bazlı Tıklama Kontrolleri
        if (mouseX >= listX && mouseX < listX + listW && mouseY >= listY && mouseY < listY + listH) {
            // Starts from the same scrolled y as rendering, so the row under the cursor maps to
            // the same index.
            int curY = listY + 2 - activeProjectsScrollOffset;
            for (int i = 0; i < list.size(); i++) {
                // Excludes the 2-pixel gap at the bottom of each slot, so a click in that gap
                // selects no row.
                if (mouseY >= curY && mouseY < curY + itemH - 2) {
                    HologramManager.HologramProject p = list.get(i);

                    // Odaklan Butonu Kontrolü
                    int btnFocusX = listX + listW - 105;
                    int btnFocusW = 48;
                    // Göz Butonu Kontrolü
                    int btnEyeX = listX + listW - 54;
                    int btnEyeW = 24;
                    // Sil Butonu Kontrolü
                    int btnDelX = listX + listW - 27;
                    int btnDelW = 22;

                    // Only x is tested for the buttons; the row check already bounds y, so any
                    // height within the row counts, not just the 14-pixel button.
                    if (mouseX >= btnFocusX && mouseX < btnFocusX + btnFocusW) {
                        HologramManager.setFocusedIndex(i);
                        statusMessage = String.format(class_1074.method_4662("architect.export.focused_prefix"), p.getName());
                        statusColor = 0xFF00E5FF;
                        return;
                    }

                    if (mouseX >= btnEyeX && mouseX < btnEyeX + btnEyeW) {
                        // Flips the project's visibility, and the message is chosen from the new
                        // state.
                        p.setVisible(!p.isVisible());
                        statusMessage = p.isVisible() ? String.format(class_1074.method_4662("architect.export.visible_prefix"), p.getName()) : String.format(class_1074.method_4662("architect.export.hidden_prefix"), p.getName());
                        statusColor = 0xFF90E0EF;
                        return;
                    }

                    if (mouseX >= btnDelX && mouseX < btnDelX + btnDelW) {
                        // Removes by list index; the next render re-clamps the scroll offset to
                        // the shorter list.
                        HologramManager.removeProject(i);
                        statusMessage = class_1074.method_4662("architect.export.proj_closed");
                        statusColor = 0xFFFFB703;
                        return;
                    }

                    // Satıra tıklama (Odaklan)
                    HologramManager.setFocusedIndex(i);
                    // A click anywhere else in the row also focuses that projection, exactly like
                    // the focus button.
                    statusMessage = String.format(class_1074.method_4662("architect.export.focused_prefix"), p.getName());
                    statusColor = 0xFF00E5FF;
                    return;
                }
                // Advances with the same 34-pixel step as rendering.
                curY += itemH;
            }
        }

        // Alt Butonlar
        int botY = dialogY + dialogHeight - 28;
        int btnAddW = 200;
        int btnClearW = listW - btnAddW - 6;

        // The add button only switches to the form; nothing is created until launch.
        if (mouseX >= listX && mouseX < listX + btnAddW && mouseY >= botY && mouseY < botY + 18) {
            hologramSubTab = HologramSubTab.NEW;
            return;
        }

        if (mouseX >= listX + btnAddW + 6 && mouseX < listX + listW && mouseY >= botY && mouseY < botY + 18) {
            // Closes every projection, shown with a red status line.
            HologramManager.clearAllProjects();
            statusMessage = class_1074.method_4662("architect.export.all_proj_closed");
            statusColor = 0xFFFF4444;
            return;
        }
    }

    /**
     * The text box gets the first chance at the click; then the anchor, mode, rotation and
     * bounding-box buttons, and last the launch button.
     */
    private void handleNewProjectionClicks(double mouseX, double mouseY) {
        int startY = dialogY + 66;

        // Metin kutusu tıklaması
        if (projNameBox != null) {
            // The box's focus is set to whether the click hit it, so clicking anywhere else in the
            // form unfocuses it.
            boolean clicked = projNameBox.method_25402(mouseX, mouseY, 0);
            projNameBox.method_25365(clicked);
            if (clicked) return;
        }

        int row1Y = startY + 22;
        // Çapa Konumu Ayarlamaları
        if (mouseX >= dialogX + 14 && mouseX < dialogX + 114 && mouseY >= row1Y + 16 && mouseY < row1Y + 32) {
            // Anchor buttons match the 100/108-pixel pair drawn by `renderNewProjectionForm`.
            setAnchorFromLook();
            return;
        }
        if (mouseX >= dialogX + 118 && mouseX < dialogX + 226 && mouseY >= row1Y + 16 && mouseY < row1Y + 32) {
            setAnchorFromPlayer();
            return;
        }

        int row2Y = row1Y + 38;
        // Görünüm Modu Toggle
        if (mouseX >= dialogX + 14 && mouseX < dialogX + 114 && mouseY >= row2Y && mouseY < row2Y + 16) {
            // A two-state toggle; only these two modes are reachable from here.
            displayMode = displayMode == HologramManager.DisplayMode.TRANSLUCENT ?
                          HologramManager.DisplayMode.OPAQUE : HologramManager.DisplayMode.TRANSLUCENT;
            return;
        }

        // Döndürme Toggle
        if (mouseX >= dialogX + 118 && mouseX < dialogX + 214 && mouseY >= row2Y && mouseY < row2Y + 16) {
            // Cycles 0 → 90 → 180 → 270 → 0; e.g. 270 + 90 = 360, and 360 % 360 = 0.
            hologramRotation = (hologramRotation + 90) % 360;
            return;
        }

        // Bounding Box Toggle
        if (mouseX >= dialogX + 218 && mouseX < dialogX + 332 && mouseY >= row2Y && mouseY < row2Y + 16) {
            // The toggle is local until launch applies it to the manager.
            showBoundingBox = !showBoundingBox;
            return;
        }

        // Projeksiyonu Başlat
        int launchY = dialogY + dialogHeight - 30;
        if (mouseX >= dialogX + 14 && mouseX < dialogX + dialogWidth - 14 && mouseY >= launchY && mouseY < launchY + 20) {
            // An empty canvas is refused with a red message and the modal stays open.
            if (volume.getVoxelCount() == 0) {
                statusMessage = class_1074.method_4662("architect.export.err_empty_canvas");
                statusColor = 0xFFFF4444;
                return;
            }
            // A name that is blank after trimming falls back to the numbered default, counted
            // before this projection is added.
            String name = projNameBox != null ? projNameBox.method_1882().trim() : "";
            if (name.isEmpty()) name = String.format(class_1074.method_4662("architect.export.proj_default_name"), HologramManager.getActiveProjects().size() + 1);

            // Hologram yöneticisine aktar
            HologramManager.addProject(name, targetAnchor, volume, displayMode, hologramRotation);
            // The bounding box and transform mode are set after the project is added.
            HologramManager.setShowBoundingBox(showBoundingBox);
            HologramManager.setTransformMode(true); // Dönüşüm modunu aç

            class_310 mc = class_310.method_1551();
            if (mc.field_1724 != null) {
                // The chat confirmation is sent only when a player exists; the modal closes either
                // way.
                mc.field_1724.method_43496(class_2561.method_43469("architect.export.msg_new_proj", name));
            }
            onClose.run(); // Modal dialogu kapat
        }
    }

    /**
     * Hit-tests the direct-build tab with its own 96-pixel anchor buttons and the 178/148-pixel
     * action buttons.
     */
    private void handleDirectBuildClicks(double mouseX, double mouseY) {
        int startY = dialogY + 48;
        int row1Y = startY + 34;

        // Çapa Konumu Ayarlamaları
        if (mouseX >= dialogX + 14 && mouseX < dialogX + 110 && mouseY >= row1Y + 14 && mouseY < row1Y + 30) {
            setAnchorFromLook();
            return;
        }
        if (mouseX >= dialogX + 114 && mouseX < dialogX + 210 && mouseY >= row1Y + 14 && mouseY < row1Y + 30) {
            setAnchorFromPlayer();
            return;
        }

        int buildBtnY = dialogY + dialogHeight - 44;
        int btn1W = (dialogWidth - 34) / 2 + 15;
        int btn2W = (dialogWidth - 34) / 2 - 15;

        // BUTON 1: Canlı Hologram Önizlemesi Aç
        if (mouseX >= dialogX + 14 && mouseX < dialogX + 14 + btn1W && mouseY >= buildBtnY && mouseY < buildBtnY + 22) {
            // Both the preview and the build require the server-side mod and a non-empty canvas;
            // failing either leaves the modal open with a red message.
            if (!ModNetwork.isServerModded()) {
                statusMessage = class_1074.method_4662("architect.export.server_mod_required");
                statusColor = 0xFFFF4444;
                return;
            }
            if (volume.getVoxelCount() == 0) {
                statusMessage = class_1074.method_4662("architect.export.err_empty_canvas");
                statusColor = 0xFFFF4444;
                return;
            }

            // Canlı build preview oturumunu başlat
            HologramManager.setShowBoundingBox(true);
            // Forces the bounding box on and starts the preview with the shared anchor and the
            // rotation chosen on the hologram form.
            HologramManager.startPreviewBuild(targetAnchor, volume, hologramRotation);

            class_310 mc = class_310.method_1551();
            if (mc.field_1724 != null) {
                mc.field_1724.method_43496(class_2561.method_43471("architect.export.msg_live_started"));
                mc.field_1724.method_43496(class_2561.method_43471("architect.export.msg_live_hint"));
            }

            // Closes only once the preview has started; the error paths above return before this.
            onClose.run();
            return;
        }

        // BUTON 2: Direkt İnşa Et
        if (mouseX >= dialogX + 14 + btn1W + 6 && mouseX < dialogX + 14 + btn1W + 6 + btn2W && mouseY >= buildBtnY && mouseY < buildBtnY + 22) {
            // The build's own checks and its close happen inside `executeDirectBuild`.
            executeDirectBuild();
            return;
        }
    }

    /**
     * Passes the real mouse button to the text box, whereas the hologram form always passes 0.
     */
    private void handleNbtExportClicks(double mouseX, double mouseY, int button) {
        if (nbtNameBox != null) {
            boolean clicked = nbtNameBox.method_25402(mouseX, mouseY, button);
            nbtNameBox.method_25365(clicked);
            if (clicked) return;
        }

        int startY = dialogY + 48;
        int exportBtnY = startY + 68;
        int btnW = (dialogWidth - 34) / 2;

        // NBT Native Dışa Aktar Butonu
        if (mouseX >= dialogX + 14 && mouseX < dialogX + 14 + btnW && mouseY >= exportBtnY && mouseY < exportBtnY + 18) {
            // The file name falls back to "architect_build" when the box is missing or holds only
            // whitespace.
            String name = nbtNameBox != null ? nbtNameBox.method_1882().trim() : "architect_build";
            if (name.isEmpty()) name = "architect_build";
            try {
                // Any exception from the export is caught below and its message shown in red, so a
                // failed write leaves the modal usable.
                File file = ArchitectProjectManager.exportToStructureNbt(name, volume);
                statusMessage = String.format(class_1074.method_4662("architect.export.nbt_exported"), file.getName());
                statusColor = 0xFF52DE97;
            } catch (Exception e) {
                statusMessage = String.format(class_1074.method_4662("architect.export.error_prefix"), e.getMessage());
                statusColor = 0xFFFF4444;
            }
            return;
        }

        // WorldEdit Sponge .schem Dışa Aktar Butonu
        if (mouseX >= dialogX + 14 + btnW + 6 && mouseX < dialogX + 14 + btnW * 2 + 6 && mouseY >= exportBtnY && mouseY < exportBtnY + 18) {
            String name = nbtNameBox != null ? nbtNameBox.method_1882().trim() : "architect_build";
            if (name.isEmpty()) name = "architect_build";
            try {
                // Same name rules and error handling as the .nbt button, but through the .schem
                // writer.
                File file = SchematicIO.exportSpongeSchematic(name, volume);
                statusMessage = "✔ " + file.getName() + " (.schem) kaydedildi!";
                statusColor = 0xFF52DE97;
            } catch (Exception e) {
                statusMessage = String.format(class_1074.method_4662("architect.export.error_prefix"), e.getMessage());
                statusColor = 0xFFFF4444;
            }
            return;
        }

        // Dışa aktarım klasörünü aç butonu
        if (mouseX >= dialogX + 14 && mouseX < dialogX + dialogWidth - 14 && mouseY >= exportBtnY + 24 && mouseY < exportBtnY + 42) {
            // Asks the operating system to open the exports directory.
            class_156.method_668().method_672(ArchitectProjectManager.getExportsDir().toFile());
        }
    }

    /**
     * Does nothing, with no message, when the crosshair is not on a block; as in the constructor
     * it uses the block above the hit.
     */
    private void setAnchorFromLook() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1765 != null && mc.field_1765.method_17783() == class_239.class_240.field_1332) {
            targetAnchor = ((class_3965)mc.field_1765).method_17777().method_10084();
            statusMessage = class_1074.method_4662("architect.export.anchor_look_set");
            statusColor = 0xFF90E0EF;
        }
    }

    /**
     * Uses the block the player stands in; without a player the anchor and status stay unchanged.
     */
    private void setAnchorFromPlayer() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 != null) {
            targetAnchor = mc.field_1724.method_24515();
            statusMessage = class_1074.method_4662("architect.export.anchor_player_set");
            statusColor = 0xFF90E0EF;
        }
    }

    /**
     * Turns every non-air voxel into a rotated offset plus a block-state string and sends them all
     * in one packet with the anchor, then closes the modal.
     */
    private void executeDirectBuild() {
        if (!ModNetwork.isServerModded()) {
            statusMessage = class_1074.method_4662("architect.export.server_mod_required");
            statusColor = 0xFFFF4444;
            return;
        }
        if (volume.getVoxelCount() == 0) {
            statusMessage = class_1074.method_4662("architect.export.err_empty_canvas");
            statusColor = 0xFFFF4444;
            return;
        }

        List<VoxelVolume.VoxelEntry> allVoxels = volume.getAllVoxels();
        // Sized for every voxel, although null or air entries are skipped below.
        List<BuildPlacementPacket.VoxelData> packetList = new ArrayList<>(allVoxels.size());

        // The rotation comes from the hologram form, since this tab has no rotation control.
        int rot = hologramRotation;
        int sizeX = volume.getSizeX();
        int sizeZ = volume.getSizeZ();

        // Her voksel için döndürülmüş ofseti ve blok durumunu hesapla
        for (VoxelVolume.VoxelEntry v : allVoxels) {
            // Null and air states are skipped, so the packet can hold fewer entries than the voxel
            // count.
            if (v.state == null || v.state.method_26215()) continue;

            // Only the X and Z sizes are passed, as a quarter-turn changes only the horizontal
            // layout.
            class_2338 offset = HologramManager.getRotatedOffset(v.x, v.y, v.z, sizeX, sizeZ, rot);

            // The state is rotated by the same angle as its position, so facing properties match
            // the turned layout; 0 leaves it as it is.
            class_2680 oriented = v.state;
            if (rot == 90) {
                oriented = oriented.method_26186(class_2470.field_11463);
            } else if (rot == 180) {
                oriented = oriented.method_26186(class_2470.field_11464);
            } else if (rot == 270) {
                // 270 uses the counterclockwise quarter-turn, which matches three clockwise ones.
                oriented = oriented.method_26186(class_2470.field_11465);
            }

            // String Blok ID ve Block State Özellikleri
            String stateStr = class_2259.method_9685(oriented);

            // Offsets are narrowed to short, so each coordinate is sent as a 16-bit value.
            packetList.add(new BuildPlacementPacket.VoxelData(
                (short) offset.method_10263(),
                (short) offset.method_10264(),
                (short) offset.method_10260(),
                stateStr
            ));
        }

        // Offsets are relative; the anchor travels once in the packet instead of with every voxel.
        ModNetwork.sendToServer(new BuildPlacementPacket(targetAnchor, packetList));

        statusMessage = class_1074.method_4662("architect.export.build_sent");
        statusColor = 0xFF52DE97;
        onClose.run();
    }

    /**
     * Scrolls one row per wheel notch, the projection list by 34 px and the materials list by 18
     * px, each clamped to 0..max; it returns true even when no list is shown.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        // Aktif Projeksiyonlar Listesi Scroll'ü
        if (currentTab == Tab.HOLOGRAM && hologramSubTab == HologramSubTab.ACTIVE_LIST) {
            int listH = dialogHeight - 100;
            int totalContentH = HologramManager.getActiveProjects().size() * 34;
            // maxScroll is never negative, so a list shorter than its box cannot scroll at all.
            int maxScroll = Math.max(0, totalContentH - listH);

            // Positive delta scrolls toward the top by lowering the offset.
            if (delta > 0) activeProjectsScrollOffset = Math.max(0, activeProjectsScrollOffset - 34);
            else if (delta < 0) activeProjectsScrollOffset = Math.min(maxScroll, activeProjectsScrollOffset + 34);
            return true;
        }

        // Materyal Dökümü ScrollOffset'ü
        if (currentTab == Tab.MATERIALS) {
            int listH = dialogHeight - 84;
            int totalContentH = materialsList.size() * 18;
            int maxScroll = Math.max(0, totalContentH - listH);

            if (delta > 0) materialScrollOffset = Math.max(0, materialScrollOffset - 18);
            else if (delta < 0) materialScrollOffset = Math.min(maxScroll, materialScrollOffset + 18);
            return true;
        }
        return true;
    }

    /**
     * Escape always closes; other keys reach a text box only when its tab (and, for the name box,
     * the NEW sub-tab) is showing and the box is focused.
     */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            onClose.run();
            return true;
        }

        // Sekmeye göre klavye paslaşmaları
        if (currentTab == Tab.HOLOGRAM && hologramSubTab == HologramSubTab.NEW && projNameBox != null && projNameBox.method_25370()) {
            // The box's result is returned, so keys it does not use can still reach the caller.
            return projNameBox.method_25404(keyCode, scanCode, modifiers);
        }
        if (currentTab == Tab.NBT_EXPORT && nbtNameBox != null && nbtNameBox.method_25370()) {
            return nbtNameBox.method_25404(keyCode, scanCode, modifiers);
        }

        // Returns false so an unused key can be handled elsewhere.
        return false;
    }

    /**
     * Typed characters follow the same routing rules as `keyPressed`, minus the Escape shortcut.
     */
    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (currentTab == Tab.HOLOGRAM && hologramSubTab == HologramSubTab.NEW && projNameBox != null && projNameBox.method_25370()) {
            return projNameBox.method_25400(codePoint, modifiers);
        }
        if (currentTab == Tab.NBT_EXPORT && nbtNameBox != null && nbtNameBox.method_25370()) {
            return nbtNameBox.method_25400(codePoint, modifiers);
        }
        return false;
    }
}
