// Stand-in for Minecraft's KeyMapping: only what this mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/** A key binding that counts its presses until they are consumed. */
public class KeyMapping {
    private final InputConstants.Type type;
    private final int keyCode;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.type = type;
        this.keyCode = keyCode;
    }

    /** The key was pressed (called by the host). */
    public void click() { clickCount++; }

    /** True once per press not yet handled. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Whether a key event (GLFW key code; the scan code is unused for KEYSYM) is this key. */
    public boolean matches(int keyCode, int scanCode) {
        return type == InputConstants.Type.KEYSYM && keyCode == this.keyCode;
    }
}
