// Stand-in for Minecraft's MutableText (class_5250); the game supplies the real one.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class class_5250 implements class_2561 {
    private static final Pattern ARG_FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();

    /** Literal content when key is null, else translatable content with its arguments. */
    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public class_5250 method_10852(class_2561 text) { siblings.add(text); return this; }
    public class_5250 method_27693(String string) { return method_10852(class_2561.method_43470(string)); }

    @Override public List<class_2561> method_10855() { return siblings; }

    @Override public class_5250 method_27661() {
        class_5250 copy = new class_5250(literal, key, args);
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(key == null ? literal : translate());
        for (class_2561 s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    // TranslatableTextContent: %s and %1$s take the arguments (texts by their string), %% is a percent sign
    private String translate() {
        String format = class_2477.method_10517().method_4679(key);
        StringBuilder sb = new StringBuilder();
        Matcher m = ARG_FORMAT.matcher(format);
        int next = 0, end = 0;
        while (m.find()) {
            sb.append(format, end, m.start());
            end = m.end();
            String type = m.group(2);
            if ("%".equals(type)) { sb.append('%'); continue; }
            // %d is taken like %s here, where the game's translatable text accepts only %s and %%
            // and otherwise falls back to the whole format string.
            if (!"s".equals(type) && !"d".equals(type)) return format;
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (index < 0 || index >= args.length) return format;
            Object arg = args[index];
            sb.append(arg instanceof class_2561 t ? t.getString() : String.valueOf(arg));
        }
        return sb.append(format.substring(end)).toString();
    }

    /**
     * Texts here carry no style, so equality and hashing compare only content and siblings, where
     * the game also compares style.
     */
    @Override public boolean equals(Object o) {
        return this == o || o instanceof class_5250 t && Objects.equals(t.literal, literal) && Objects.equals(t.key, key)
            && Arrays.equals(t.args, args) && t.siblings.equals(siblings);
    }
    @Override public int hashCode() { return Objects.hash(literal, key, Arrays.hashCode(args), siblings); }
    @Override public String toString() { return getString(); }
}
