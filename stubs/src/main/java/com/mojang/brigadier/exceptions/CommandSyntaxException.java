// Stand-in for Brigadier's CommandSyntaxException; the game supplies the real one.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message, String input, int cursor) {
        // Stack traces are always off here; Brigadier enables them by default.
        super(message, null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override public String getMessage() {
        if (input == null || cursor < 0) return message;
        int start = Math.max(0, cursor - 10);
        return message + " at position " + cursor + ": " + (start > 0 ? "..." : "") + input.substring(start, Math.min(input.length(), cursor)) + "<--[HERE]";
    }
}
