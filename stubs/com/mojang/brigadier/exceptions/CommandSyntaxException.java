// Stand-in for brigadier's CommandSyntaxException: only what this mod calls.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

/** A command error; the input and cursor (when known) tell where it happened. */
public class CommandSyntaxException extends Exception {
    private final String rawMessage;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, StringReader reader) {
        this(message, reader.getString(), reader.getCursor());
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.rawMessage = message;
        this.input = input;
        this.cursor = cursor;
    }

    public String getRawMessage() { return rawMessage; }

    /** The input up to the end of the faulty word (its last 20 characters), marked "<--[HERE]"; null when unknown. */
    public String getContext() {
        if (input == null || cursor < 0) return null;
        int end = input.indexOf(' ', Math.min(input.length(), cursor));
        if (end < 0) end = input.length();
        return (end > 20 ? "..." : "") + input.substring(Math.max(0, end - 20), end) + "<--[HERE]";
    }

    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? rawMessage : rawMessage + " at position " + cursor + ": " + context;
    }
}
