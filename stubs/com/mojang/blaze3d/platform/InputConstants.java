// Stand-in for Minecraft's InputConstants: only what this mod calls.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {}

    /** How a key mapping's code is read: KEYSYM is a GLFW key code. */
    public enum Type { KEYSYM }
}
