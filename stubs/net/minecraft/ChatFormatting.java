// Stand-in for Minecraft's ChatFormatting: only what this mod calls.
package net.minecraft;

import javax.annotation.Nullable;

/** Named text colours (here only as team colours); RESET is none. */
public enum ChatFormatting {
    BLUE(0x5555FF),
    RED(0xFF5555),
    RESET(null);

    @Nullable
    private final Integer color;

    ChatFormatting(@Nullable Integer color) {
        this.color = color;
    }

    /** The colour as 0xRRGGBB, or null for RESET. */
    @Nullable
    public Integer getColor() { return color; }
}
