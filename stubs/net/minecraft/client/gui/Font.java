// Stand-in for Minecraft's Font: only what this mod calls.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;

import org.joml.Matrix4f;

/** A monospace measure of text (6 GUI pixels a character); drawing hands the text to the buffers. */
public class Font {
    private static final int CHAR_WIDTH = 6;

    public int width(String text) {
        return CHAR_WIDTH * text.codePointCount(0, text.length());
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    /** The longest start of {@code text} that fits in {@code maxWidth} pixels. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int chars = Math.max(0, Math.min(maxWidth / CHAR_WIDTH, text.codePointCount(0, text.length())));
        return text.substring(0, text.offsetByCodePoints(0, chars));
    }

    /** Draws text in world space: {@code pose} places it; the buffers receive it. */
    public void drawInBatch(Component text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
                            MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        buffers.text(pose, x, y, color, text.getString());
    }

    public enum DisplayMode { NORMAL, SEE_THROUGH }
}
