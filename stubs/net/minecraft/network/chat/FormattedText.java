// Stand-in for Minecraft's FormattedText: only what this mod calls.
package net.minecraft.network.chat;

import java.util.function.BiConsumer;

/** Text made of styled pieces. */
public interface FormattedText {
    /** The plain text of every piece, in order. */
    String getString();

    /** Hands each non-empty piece to out with the style it is shown in (its own over parent's). */
    void visit(BiConsumer<Style, String> out, Style parent);
}
