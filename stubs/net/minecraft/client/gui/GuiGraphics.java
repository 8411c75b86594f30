// Stand-in for Minecraft's GuiGraphics: only what this mod calls.
package net.minecraft.client.gui;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;

import org.joml.Vector3f;

/**
 * Draws a GUI frame. Shapes leave no trace; each string drawn is kept as a line
 * "x=X y=Y #RRGGBB text", at its place on screen after the pose's transform.
 */
public class GuiGraphics {
    private final List<String> lines;
    private final PoseStack pose = new PoseStack();
    private int[] scissor;

    public GuiGraphics(List<String> lines) {
        this.lines = lines;
    }

    public PoseStack pose() { return pose; }

    public void fill(int x1, int y1, int x2, int y2, int color) {}

    /** Strings starting outside this rectangle are cut away until disableScissor. */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        scissor = new int[] {x1, y1, x2, y2};
    }

    public void disableScissor() {
        scissor = null;
    }

    public void drawString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x, y, color, true);
    }

    public void drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        Vector3f p = pose.last().pose().transformPosition(x, y, 0, new Vector3f());
        int sx = Math.round(p.x), sy = Math.round(p.y);
        if (scissor != null && (sx < scissor[0] || sx >= scissor[2] || sy < scissor[1] || sy >= scissor[3])) return;
        lines.add(String.format("x=%d y=%d #%06X %s", sx, sy, color & 0xFFFFFF, text));
    }

    public void drawString(Font font, Component text, int x, int y, int color) {
        drawString(font, text.getString(), x, y, color, true);
    }

    public void drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
        drawCenteredString(font, text.getString(), centerX, y, color);
    }
}
