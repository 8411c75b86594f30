// Stand-in for Minecraft's RenderSystem: only what this mod calls.
package com.mojang.blaze3d.systems;

/** No graphics device here: the render state switches have nothing to set. */
public final class RenderSystem {
    private RenderSystem() {}

    public static void enableBlend() {}

    public static void disableBlend() {}
}
