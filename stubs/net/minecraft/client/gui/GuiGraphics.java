// Stand-in for Minecraft's GuiGraphics: only what this mod calls.
package net.minecraft.client.gui;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;

import org.joml.Vector3f;

/**
 * Draws a GUI frame. Each string drawn is kept as a line "x=X y=Y #RRGGBB text", each filled
 * rectangle as "fill x1=.. y1=.. x2=.. y2=.. #AARRGGBB", at their place on screen after the pose's
 * transform.
 */
public class GuiGraphics {
    private final List<String> lines;
    private final PoseStack pose = new PoseStack();
    private int[] scissor;

    public GuiGraphics(List<String> lines) {
        this.lines = lines;
    }

    public PoseStack pose() { return pose; }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        Vector3f a = pose.last().pose().transformPosition(x1, y1, 0, new Vector3f());
        Vector3f b = pose.last().pose().transformPosition(x2, y2, 0, new Vector3f());
        int[] r = {Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)),
                Math.round(Math.max(a.x, b.x)), Math.round(Math.max(a.y, b.y))};
        if (scissor != null) {
            r = new int[] {Math.max(r[0], scissor[0]), Math.max(r[1], scissor[1]),
                    Math.min(r[2], scissor[2]), Math.min(r[3], scissor[3])};
        }
        if (r[0] >= r[2] || r[1] >= r[3]) return;
        lines.add(String.format("fill x1=%d y1=%d x2=%d y2=%d #%08X", r[0], r[1], r[2], r[3], color));
    }

    /** Strings starting outside this rectangle, and the parts of fills outside it, are cut away until disableScissor. */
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
