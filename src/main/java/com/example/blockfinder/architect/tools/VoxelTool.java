/*
 * Lists the architect's tools in tool-bar order, each with the glyph drawn on its button and a
 * default hotkey letter.
 */
package com.example.blockfinder.architect.tools;

// Declaration order = order of the left tool bar
public enum VoxelTool {
    SELECT("⬚", 'V'),
    PENCIL("✏", 'P'),
    BRUSH("🖌", 'B'),
    BOX_FILL("▣", 'F'),
    LINE("╱", 'L'),
    EXTRUDE("⇪", 'E'),
    SPRAY("⁂", 'S'),
    ERASER("⌫", 'X');

    private final String glyph;
    private final char hotkey;

    VoxelTool(String glyph, char hotkey) {
        this.glyph = glyph;
        this.hotkey = hotkey;
    }

    public String getGlyph() {
        return glyph;
    }

    public char getDefaultHotkey() {
        return hotkey;
    }
}
