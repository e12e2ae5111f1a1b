// Stand-in for Minecraft's DrawContext (class_332); the game supplies the real one.
package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

// Paints in GUI coordinates straight onto an image (one image pixel per GUI unit).
public class class_332 {
    private static final Font FONT = new Font(Font.DIALOG, Font.PLAIN, 9);
    private final class_310 field_44656;
    private final class_4587 field_44657 = new class_4587();
    private final BufferedImage image;
    private final Graphics2D g;
    private final Deque<Rectangle> scissorStack = new ArrayDeque<>();
    private List<String> deferredTooltip;
    private int deferredX, deferredY;

    public class_332(class_310 client, BufferedImage image) {
        this.field_44656 = client;
        this.image = image;
        this.g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(FONT);
    }

    public class_4587 method_51448() { return field_44657; }

    /**
     * Empty in this stub because every call paints straight onto the image, so there is nothing to
     * flush, while the game's DrawContext draws its buffered vertices here.
     */
    public void method_51452() {}

    private void transform() {
        Matrix4f m = field_44657.method_23760().method_23761();
        // Only the 2D scale, shear and translation of the matrix reach the image, so z offsets
        // have no effect and layering follows paint order alone, unlike the game, which renders
        // with the full matrix.
        g.setTransform(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        if ((color >>> 24) == 0) return;
        transform();
        g.setColor(new Color(color, true));
        g.fill(new Rectangle2D.Float(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)));
    }

    public void method_49601(int x, int y, int width, int height, int color) {
        method_25294(x, y, x + width, y + 1, color);
        method_25294(x, y + height - 1, x + width, y + height, color);
        method_25294(x, y + 1, x + 1, y + height - 1, color);
        method_25294(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    // Text. Every string drawn in a frame is kept with its screen position, so tests can find and click labels.
    public record DrawnText(String text, float x, float y, float width) {}

    public static final List<DrawnText> DRAWN_TEXTS = new ArrayList<>();

    private int text(class_327 tr, String s, int x, int y, int color, boolean shadow) {
        Matrix4f m = field_44657.method_23760().method_23761();
        Vector3f at = m.transformPosition(new Vector3f(x, y, 0));
        DRAWN_TEXTS.add(new DrawnText(s, at.x, at.y, tr.method_1727(s) * m.m00()));
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        if (shadow) glyphs(s, x + 1, y + 1, (color & 0xFCFCFC) >> 2 | color & 0xFF000000);
        glyphs(s, x, y, color);
        return x + tr.method_1727(s) + (shadow ? 1 : 0);
    }

    /**
     * Glyphs come from the AWT Dialog font, not the game's font, and each is centred in, or
     * squeezed to, the advance the text renderer reports, so measured widths match what the stub
     * draws.
     */
    private void glyphs(String s, float x, float y, int color) {
        transform();
        AffineTransform base = g.getTransform();
        g.setColor(new Color(color, true));
        float cx = x;
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            i += Character.charCount(cp);
            if (cp == '\u00a7' && i < s.length()) { i += Character.charCount(s.codePointAt(i)); continue; }
            int adv = class_327.advance(cp);
            if (cp != ' ') {
                String glyph = new String(Character.toChars(cp));
                float gw = (float) FONT.getStringBounds(glyph, g.getFontRenderContext()).getWidth();
                float room = adv;
                AffineTransform t = new AffineTransform(base);
                if (gw > room + 0.5f) {
                    t.translate(cx, 0);
                    t.scale(room / gw, 1);
                    g.setTransform(t);
                    g.drawString(glyph, 0f, y + 7.5f);
                } else {
                    g.setTransform(t);
                    g.drawString(glyph, cx + (room - gw) / 2, y + 7.5f);
                }
            }
            cx += adv;
        }
        g.setTransform(base);
    }

    public int method_51433(class_327 tr, String text, int x, int y, int color, boolean shadow) { return text(tr, text, x, y, color, shadow); }

    public int method_25303(class_327 tr, String text, int x, int y, int color) { return text(tr, text, x, y, color, true); }

    public int method_27535(class_327 tr, class_2561 text, int x, int y, int color) { return text(tr, text.getString(), x, y, color, true); }

    public int method_35720(class_327 tr, class_5481 text, int x, int y, int color) { return text(tr, class_327.plain(text), x, y, color, true); }

    public void method_25300(class_327 tr, String text, int centerX, int y, int color) {
        text(tr, text, centerX - tr.method_1727(text) / 2, y, color, true);
    }

    public void method_27534(class_327 tr, class_2561 text, int centerX, int y, int color) { method_25300(tr, text.getString(), centerX, y, color); }

    // Items, sprites and tooltips

    static int itemColor(class_1799 stack) {
        return stack.method_7909() instanceof class_1747 bi ? bi.method_7711().method_26403().field_16011 : 0x8B8B8B;
    }

    /**
     * The game renders the item's model here; this stub fills a 16x16 square with the block's
     * colour, or grey for items that are not block items.
     */
    public void method_51427(class_1799 stack, int x, int y) {
        if (stack == null || stack.method_7960()) return;
        method_25294(x, y, x + 16, y + 16, 0xFF000000 | itemColor(stack));
    }

    /**
     * The z argument is ignored, and the sprite's texture is replaced by a flat fill in its
     * colour, where the game draws the texture.
     */
    public void method_25298(int x, int y, int z, int width, int height, class_1058 sprite) {
        method_25294(x, y, x + width, y + height, 0xFF000000 | sprite.color);
    }

    public void method_51446(class_327 tr, class_1799 stack, int x, int y) {
        tooltip(tr, List.of(stack.method_7964().getString()), x, y);
    }

    public void method_51434(class_327 tr, List<class_2561> text, int x, int y) {
        List<String> lines = new ArrayList<>();
        for (class_2561 t : text) lines.add(t.getString());
        tooltip(tr, lines, x, y);
    }

    private void tooltip(class_327 tr, List<String> lines, int x, int y) {
        if (lines.isEmpty()) return;
        int w = 0;
        for (String l : lines) w = Math.max(w, tr.method_1727(l));
        int h = lines.size() == 1 ? 8 : 10 + (lines.size() - 1) * 10;
        int tx = x + 12, ty = y - 12;
        if (tx + w > image.getWidth() - 4) tx = Math.max(4, x - 16 - w);
        if (ty + h + 3 > image.getHeight()) ty = image.getHeight() - h - 3;
        ty = Math.max(ty, 4);
        method_25294(tx - 3, ty - 4, tx + w + 3, ty + h + 4, 0xF0100010);
        method_49601(tx - 3, ty - 3, w + 6, h + 6, 0x805000FF);
        int ly = ty;
        for (int i = 0; i < lines.size(); i++) {
            text(tr, lines.get(i), tx, ly, 0xFFFFFFFF, true);
            ly += i == 0 ? 12 : 10;
        }
    }

    // Widget tooltips are drawn after everything else, as the game's Screen does.
    public void deferTooltip(List<class_5481> lines, int x, int y) {
        List<String> plain = new ArrayList<>();
        for (class_5481 l : lines) plain.add(class_327.plain(l));
        this.deferredTooltip = plain;
        this.deferredX = x;
        this.deferredY = y;
    }

    public void drawDeferredTooltip() {
        if (deferredTooltip == null) return;
        field_44657.method_34426();
        scissorStack.clear();
        g.setClip(null);
        tooltip(field_44656.field_1772, deferredTooltip, deferredX, deferredY);
        deferredTooltip = null;
    }

    // Scissor

    public void method_44379(int x1, int y1, int x2, int y2) {
        Matrix4f m = field_44657.method_23760().method_23761();
        Vector3f a = m.transformPosition(new Vector3f(x1, y1, 0));
        Vector3f b = m.transformPosition(new Vector3f(x2, y2, 0));
        Rectangle r = new Rectangle((int) Math.min(a.x, b.x), (int) Math.min(a.y, b.y),
                (int) Math.abs(b.x - a.x), (int) Math.abs(b.y - a.y));
        Rectangle top = scissorStack.peek();
        scissorStack.push(top == null ? r : top.intersection(r));
        applyScissor();
    }

    public void method_44380() {
        scissorStack.poll();
        applyScissor();
    }

    private void applyScissor() {
        g.setTransform(new AffineTransform());
        Rectangle top = scissorStack.peek();
        g.setClip(top == null ? null : new Rectangle(top.x, top.y, Math.max(0, top.width), Math.max(0, top.height)));
    }

    public boolean method_58135(int x, int y) {
        Rectangle top = scissorStack.peek();
        return top == null || top.contains(x, y);
    }
}
