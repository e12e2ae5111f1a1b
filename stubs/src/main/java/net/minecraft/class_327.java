// Stand-in for Minecraft's TextRenderer (class_327); the game supplies the real one.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    // Advance of one glyph, close to the game's default font (glyph width + 1 px spacing).
    static int advance(int cp) {
        // Every code point from 128 up is given 8, or 9 if supplementary, whatever its glyph width
        // in the game's font.
        if (cp >= 128) return Character.isSupplementaryCodePoint(cp) ? 9 : 8;
        switch (cp) {
            case 'i': case '!': case '.': case ',': case ':': case ';': case '|': case '\'': return 2;
            case 'l': case '`': return 3;
            case 'I': case 't': case '[': case ']': case ' ': return 4;
            case 'f': case 'k': case '<': case '>': case '(': case ')': case '{': case '}': case '"': case '*': return 5;
            case '@': case '~': return 7;
            default: return 6;
        }
    }

    public int method_1727(String text) {
        int w = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (cp == '\u00a7' && i < text.length()) { i += Character.charCount(text.codePointAt(i)); continue; }
            w += advance(cp);
        }
        return w;
    }

    public int method_27525(class_5348 text) { return method_1727(text.getString()); }

    public String method_27523(String text, int maxWidth) {
        int w = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            int n = Character.charCount(cp);
            if (cp == '\u00a7' && i + n < text.length()) { i += n + Character.charCount(text.codePointAt(i + n)); continue; }
            w += advance(cp);
            if (w > maxWidth) return text.substring(0, i);
            i += n;
        }
        return text;
    }

    public List<class_5481> method_1728(class_5348 text, int width) {
        List<class_5481> out = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ", -1)) {
                String cand = line.isEmpty() ? word : line + " " + word;
                if (method_1727(cand) <= width || line.isEmpty()) {
                    line = cand;
                } else {
                    out.add(ordered(line));
                    line = word;
                }
                while (method_1727(line) > width && line.length() > 1) {
                    String head = method_27523(line, width);
                    if (head.isEmpty()) head = line.substring(0, Character.charCount(line.codePointAt(0)));
                    out.add(ordered(head));
                    line = line.substring(head.length());
                }
            }
            out.add(ordered(line));
        }
        return out;
    }

    static class_5481 ordered(String s) {
        return visitor -> {
            for (int i = 0; i < s.length(); ) {
                int cp = s.codePointAt(i);
                // Each code point is passed with a null style, where the game's ordered text hands
                // every code point its Style.
                if (!visitor.accept(i, null, cp)) return false;
                i += Character.charCount(cp);
            }
            return true;
        };
    }

    static String plain(class_5481 text) {
        StringBuilder sb = new StringBuilder();
        text.accept((index, style, cp) -> {
            sb.appendCodePoint(cp);
            return true;
        });
        return sb.toString();
    }
}
