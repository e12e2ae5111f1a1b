// Stand-in for Minecraft's TextFieldWidget (class_342); the game supplies the real one.
package net.minecraft;

import java.util.function.Consumer;

// Editing as the game's: typed characters at the cursor (replacing a selection), Backspace/Delete, Left/Right/Home/End
// (with Shift selecting), Ctrl+A/C/V/X with the client's clipboard, a maximum length, a changed listener.
public class class_342 extends class_339 {
    private final class_327 field_2105;
    private String field_2092 = "";
    private int field_2108 = 32;
    private boolean field_2095 = true;
    private int field_2103;
    private int field_2102;
    private int field_2101;
    private int field_2100 = 0xE0E0E0;
    private Consumer<String> field_2088;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 text) {
        super(x, y, width, height, text);
        this.field_2105 = textRenderer;
    }

    public void method_1863(Consumer<String> changedListener) { this.field_2088 = changedListener; }

    public void method_1852(String text) {
        this.field_2092 = text.length() > field_2108 ? text.substring(0, field_2108) : text;
        method_1872(false);
        method_1874(field_2092);
    }

    public String method_1882() { return field_2092; }

    public String method_1866() {
        return field_2092.substring(Math.min(field_2102, field_2101), Math.max(field_2102, field_2101));
    }

    public void method_1867(String text) {
        int i = Math.min(field_2102, field_2101);
        int j = Math.max(field_2102, field_2101);
        int room = field_2108 - field_2092.length() + (j - i);
        if (room <= 0) return;
        StringBuilder clean = new StringBuilder();
        for (char c : text.toCharArray()) if (c != '\u00a7' && c >= ' ' && c != 127) clean.append(c);
        String add = clean.length() > room ? clean.substring(0, room) : clean.toString();
        this.field_2092 = new StringBuilder(field_2092).replace(i, j, add).toString();
        method_1883(i + add.length(), false);
        method_1874(field_2092);
    }

    private void method_1874(String newText) {
        if (field_2088 != null) field_2088.accept(newText);
    }

    private void erase(int offset) {
        if (field_2101 != field_2102) {
            method_1867("");
            return;
        }
        int target = Math.max(0, Math.min(field_2092.length(), field_2102 + offset));
        int from = Math.min(target, field_2102), to = Math.max(target, field_2102);
        if (from == to) return;
        this.field_2092 = new StringBuilder(field_2092).delete(from, to).toString();
        method_1883(from, false);
        method_1874(field_2092);
    }

    // Cursor (selectionStart) moves; without Shift the selection anchor (selectionEnd) follows.
    public void method_1883(int cursor, boolean shiftKeyPressed) {
        this.field_2102 = Math.max(0, Math.min(field_2092.length(), cursor));
        if (!shiftKeyPressed) this.field_2101 = field_2102;
        field_2101 = Math.min(field_2101, field_2092.length());
        field_2103 = Math.min(field_2103, field_2102);
        while (field_2103 < field_2102 && field_2105.method_1727(field_2092.substring(field_2103, field_2102)) > method_1859()) {
            field_2103++;
        }
    }

    public void method_1870(boolean shiftKeyPressed) { method_1883(0, shiftKeyPressed); }

    public void method_1872(boolean shiftKeyPressed) { method_1883(field_2092.length(), shiftKeyPressed); }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!method_20315()) return false;
        boolean shift = class_437.method_25442();
        boolean plainCtrl = class_437.method_25441() && !shift && !class_437.method_25443();
        class_309 keyboard = class_310.method_1551().field_1774;
        if (plainCtrl && keyCode == 65) {
            method_1872(false);
            this.field_2101 = 0;
            return true;
        }
        if (plainCtrl && (keyCode == 67 || keyCode == 88)) {
            keyboard.method_1455(method_1866());
            if (keyCode == 88) method_1867("");
            return true;
        }
        if (plainCtrl && keyCode == 86) {
            method_1867(keyboard.method_1460());
            return true;
        }
        switch (keyCode) {
            // Ctrl is ignored for Backspace and Delete, so one character goes, where the game's
            // text field removes a whole word.
            case 259: erase(-1); return true;
            case 261: erase(1); return true;
            // The cursor always moves one character, even with Ctrl held, unlike the game, which
            // jumps by words.
            case 262: method_1883(field_2102 + 1, shift); return true;
            case 263: method_1883(field_2102 - 1, shift); return true;
            case 268: method_1870(shift); return true;
            case 269: method_1872(shift); return true;
            default: return false;
        }
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!method_20315()) return false;
        if (chr != '\u00a7' && chr >= ' ' && chr != 127) {
            method_1867(Character.toString(chr));
            return true;
        }
        return false;
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        int i = (int) Math.floor(mouseX) - method_46426();
        if (field_2095) i -= 4;
        String visible = field_2105.method_27523(field_2092.substring(field_2103), method_1859());
        method_1883(field_2105.method_27523(visible, i).length() + field_2103, class_437.method_25442());
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426(), y = method_46427();
        if (field_2095) {
            context.method_25294(x, y, x + field_22758, y + field_22759, method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
            context.method_25294(x + 1, y + 1, x + field_22758 - 1, y + field_22759 - 1, 0xFF000000);
        }
        int tx = field_2095 ? x + 4 : x;
        int ty = field_2095 ? y + (field_22759 - 8) / 2 : y;
        String shown = field_2105.method_27523(field_2092.substring(field_2103), method_1859());
        context.method_44379(x, y, x + field_22758, y + field_22759);
        int selA = Math.max(0, Math.min(shown.length(), Math.min(field_2102, field_2101) - field_2103));
        int selB = Math.max(0, Math.min(shown.length(), Math.max(field_2102, field_2101) - field_2103));
        if (selA != selB && method_25370()) {
            int sx = tx + field_2105.method_1727(shown.substring(0, selA));
            context.method_25294(sx, ty - 1, tx + field_2105.method_1727(shown.substring(0, selB)), ty + 9, 0xFF0000FF);
        }
        context.method_51433(field_2105, shown, tx, ty, field_2100, true);
        int cursor = field_2102 - field_2103;
        // The cursor is drawn steadily whenever the field is focused, while the game's text field
        // blinks it on a timer.
        if (method_25370() && cursor >= 0 && cursor <= shown.length()) {
            int cx = tx + field_2105.method_1727(shown.substring(0, cursor));
            if (field_2102 < field_2092.length()) {
                context.method_25294(cx, ty - 1, cx + 1, ty + 10, 0xFFD0D0D0);
            } else {
                context.method_51433(field_2105, "_", cx, ty, field_2100, true);
            }
        }
        context.method_44380();
    }

    public void method_1880(int maxLength) {
        this.field_2108 = maxLength;
        if (field_2092.length() > maxLength) {
            this.field_2092 = field_2092.substring(0, maxLength);
            method_1874(field_2092);
        }
        method_1883(field_2102, false);
    }

    public void method_1858(boolean drawsBackground) { this.field_2095 = drawsBackground; }

    public void method_1868(int color) { this.field_2100 = color; }

    public boolean method_20315() { return field_22764 && method_25370(); }

    public int method_1859() { return field_2095 ? field_22758 - 8 : field_22758; }

    @Override
    protected void method_47399(class_6382 builder) {}
}
