// Stand-in for Minecraft's MultiBufferSource: only what this mod calls.
package net.minecraft.client.renderer;

import org.joml.Matrix4f;

/** Where a frame's world-space drawing goes; with no renderer, only text is kept. */
@FunctionalInterface
public interface MultiBufferSource {
    /** Text drawn at (x, y) of the plane that {@code pose} places in the world. */
    void text(Matrix4f pose, float x, float y, int color, String text);
}
