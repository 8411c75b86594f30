// Stand-in for Minecraft's ChatFormatting: only what this mod calls.
package net.minecraft;

/** Named text colours (here only as team colours). */
public enum ChatFormatting {
    BLUE,
    RED
}
