// Stand-in for Minecraft's FormattedText: only what this mod calls.
package net.minecraft.network.chat;

/** Text made of pieces. */
public interface FormattedText {
    /** The plain text of every piece, in order. */
    String getString();
}
