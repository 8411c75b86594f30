// Stand-in for Minecraft's ChatFormatting: only what this mod calls.
package net.minecraft;

/** Named text colours. */
public enum ChatFormatting {
    BLUE(0x5555FF),
    RED(0xFF5555);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    public Integer getColor() { return color; }
}
