// Stand-in for Minecraft's Style: only what this mod calls.
package net.minecraft.network.chat;

/** Colour, bold and strikethrough; an unset (null) field takes the parent's value. Immutable. */
public final class Style {
    public static final Style EMPTY = new Style(null, null, null);

    private final TextColor color;
    private final Boolean bold;
    private final Boolean strikethrough;

    private Style(TextColor color, Boolean bold, Boolean strikethrough) {
        this.color = color;
        this.bold = bold;
        this.strikethrough = strikethrough;
    }

    /** The colour, or null when unset. */
    public TextColor getColor() { return color; }
    public boolean isBold() { return bold == Boolean.TRUE; }
    public boolean isStrikethrough() { return strikethrough == Boolean.TRUE; }

    public Style withColor(int rgb) {
        return new Style(TextColor.fromRgb(rgb), bold, strikethrough);
    }

    public Style withBold(Boolean bold) {
        return new Style(color, bold, strikethrough);
    }

    public Style withStrikethrough(Boolean strikethrough) {
        return new Style(color, bold, strikethrough);
    }

    /** This style's set fields over parent's. */
    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color,
                bold != null ? bold : parent.bold,
                strikethrough != null ? strikethrough : parent.strikethrough);
    }
}
