// Stand-in for Minecraft's PlayerFaceRenderer: only what this mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.PlayerSkin;

/** Draws a skin's face; with no renderer, a face leaves no trace in the frame. */
public final class PlayerFaceRenderer {
    private PlayerFaceRenderer() {}

    public static void draw(GuiGraphics graphics, PlayerSkin skin, int x, int y, int size) {}
}
