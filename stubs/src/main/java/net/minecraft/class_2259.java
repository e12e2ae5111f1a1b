// Stand-in for Minecraft's BlockArgumentParser (class_2259); the game supplies the real one.
// Parses "minecraft:oak_stairs[facing=east,half=top]" (namespace optional); block entity NBT ("{...}") is skipped.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2259 {
    // BlockArgumentParser.BlockResult
    public record class_7211(class_2680 comp_622, Map<class_2769<?>, Comparable<?>> comp_623, class_2487 comp_624) {}

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static class_7211 method_41955(class_7225<class_2248> registry, StringReader reader, boolean allowSnbt) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && isIdChar(reader.peek())) reader.skip();
        String rawId = reader.getString().substring(start, reader.getCursor());
        class_2960 id = class_2960.method_12829(rawId);
        if (id == null) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Invalid ID", reader.getString(), start);
        }
        class_2248 block = registry.method_46746(class_5321.method_29179(class_7924.field_41254, id)).map(class_6880::comp_349).orElse(null);
        if (block == null) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Unknown block type '" + id + "'", reader.getString(), start);
        }
        class_2680 state = block.method_9564();
        Map<class_2769<?>, Comparable<?>> properties = new LinkedHashMap<>();
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            reader.skipWhitespace();
            while (reader.canRead() && reader.peek() != ']') {
                reader.skipWhitespace();
                int at = reader.getCursor();
                String name = reader.readString();
                class_2769 property = null;
                for (class_2769<?> p : state.method_28501()) if (p.method_11899().equals(name)) property = p;
                if (property == null) { reader.setCursor(at); throw new CommandSyntaxException("Block " + id + " does not have property '" + name + "'", reader.getString(), at); }
                if (properties.containsKey(property)) { reader.setCursor(at); throw new CommandSyntaxException("Property '" + name + "' can only be set once for block " + id, reader.getString(), at); }
                reader.skipWhitespace();
                if (!reader.canRead() || reader.peek() != '=') throw new CommandSyntaxException("Expected value for property '" + name + "' on block " + id, reader.getString(), reader.getCursor());
                reader.skip();
                reader.skipWhitespace();
                int valueAt = reader.getCursor();
                String value = reader.readString();
                Comparable parsed = (Comparable) property.method_11900(value).orElse(null);
                if (parsed == null) { reader.setCursor(valueAt); throw new CommandSyntaxException("Block " + id + " does not accept '" + value + "' for " + name + " property", reader.getString(), valueAt); }
                state = (class_2680) state.method_11657(property, parsed);
                properties.put(property, parsed);
                reader.skipWhitespace();
                if (!reader.canRead()) break;
                if (reader.peek() == ',') { reader.skip(); continue; }
                if (reader.peek() != ']') break;
            }
            if (!reader.canRead() || reader.peek() != ']') throw new CommandSyntaxException("Expected closing ] for block state properties", reader.getString(), reader.getCursor());
            reader.skip();
        }
        if (allowSnbt && reader.canRead() && reader.peek() == '{') {
            // Only braces are counted and quoted strings skipped, whereas Minecraft parses the
            // compound as SNBT and rejects malformed contents.
            int depth = 0;
            do {
                char c = reader.read();
                if (c == '{') depth++;
                else if (c == '}') depth--;
                else if (c == '"' || c == '\'') reader.readStringUntil(c);
            } while (depth > 0 && reader.canRead());
            if (depth > 0) throw new CommandSyntaxException("Expected '}'", reader.getString(), reader.getCursor());
        }
        // The compound is always null, even after a {...} part, whereas Minecraft's parser returns
        // the parsed compound in this component.
        return new class_7211(state, properties, null);
    }

    private static boolean isIdChar(char c) { return c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c == '_' || c == ':' || c == '/' || c == '.' || c == '-'; }

    // stringifyBlockState: "minecraft:oak_stairs[facing=east,half=top,shape=straight,waterlogged=false]"
    public static String method_9685(class_2680 state) {
        String id = class_7923.field_41175.method_10221(state.method_26204()).toString();
        String props = state.propertiesString();
        return props.isEmpty() ? id : id + "[" + props + "]";
    }
}
