// Stand-in for Minecraft's Style: only what this mod calls.
package net.minecraft.network.chat;

/** Colour, bold and strikethrough of text; text is kept plain here, so a style holds none of them. */
public final class Style {
    public static final Style EMPTY = new Style();

    private Style() {}

    public Style withColor(int rgb) { return this; }

    public Style withBold(Boolean bold) { return this; }

    public Style withStrikethrough(Boolean strikethrough) { return this; }
}
