/*
 * Pre-game variant of the facade picker, drawn as a centred 320x240 panel in which each role row
 * carries a colour strip from its role type. A click calls setRoleFacade on the parent
 * BotcSetupScreen with assignRole and the chosen role, then returns to it. render rebuilds
 * rowPositions with the y of every visible row, and mouseClicked hit-tests only those entries, so
 * clicks use the layout of the last frame drawn. Wheel scrolling reacts only while the pointer is
 * over the list.
 */
package com.sydazo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * GUI de sélection de rôle de façade pour Ivrogne/Banshee dans l'AVANT-JEU (BotcSetupScreen).
 * Clic sur un rôle → applique la façade et revient sur le setup.
 */
@OnlyIn(Dist.CLIENT)
public class BotcDrunkFacadeSetupScreen extends Screen {

    private static final int PANEL_W = 320;
    private static final int PANEL_H = 240;
    private static final int ROW_H   = 12;
    private static final int HEADER_H = 16;
    private static final int GROUP_GAP = 2;

    private final BotcSetupScreen parent;
    private final List<BotcRole>  options;
    private final BotcRole        assignRole; // DRUNK or BANSHEE

    private int panelLeft, panelTop, panelRight, panelBottom;
    private int cTop, cBottom;

    private int scrollOffset = 0;
    private int maxScroll    = 0;

    /**
     * One visible row with the screen y it was drawn at during the last render.
     */
    private record RoleRow(BotcRole role, int y) {}
    /**
     * Cleared and refilled each frame. Before the first render it is empty, so list clicks do
     * nothing.
     */
    private final List<RoleRow> rowPositions = new ArrayList<>();

    public BotcDrunkFacadeSetupScreen(BotcSetupScreen parent, List<BotcRole> options) {
        this(parent, options, BotcRole.DRUNK);
    }

    public BotcDrunkFacadeSetupScreen(BotcSetupScreen parent, List<BotcRole> options, BotcRole assignRole) {
        super(Component.literal((assignRole == BotcRole.BANSHEE ? "Banshee" : "Ivrogne") + " — choisir un rôle de façade"));
        this.parent     = parent;
        this.options    = new ArrayList<>(options);
        this.assignRole = assignRole;
    }

    @Override
    protected void init() {
        panelLeft   = this.width  / 2 - PANEL_W / 2;
        panelTop    = this.height / 2 - PANEL_H / 2;
        panelRight  = panelLeft + PANEL_W;
        panelBottom = panelTop  + PANEL_H;

        // The content area starts 34 px below the panel top (16 header + 18) and stops 40 px above
        // the bottom, leaving room for Cancel at panelBottom - 26. That gives 166 px; with 20
        // roles (240 px), maxScroll = 74.
        cTop    = panelTop    + HEADER_H + 18;
        cBottom = panelBottom - 40;

        int total = options.size() * ROW_H;
        maxScroll = Math.max(0, total - (cBottom - cTop));

        int cx = this.width / 2;
        addRenderableWidget(Button.builder(Component.literal("Annuler"),
                btn -> Minecraft.getInstance().setScreen(parent))
            .bounds(cx - 50, panelBottom - 26, 100, 20).build());
    }

    @Override
    public void renderBackground(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // Aucun fond dessiné : le panneau est rendu dans render()
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // Opaque panel with 2 px dark-red bands at the top and bottom.
        gfx.fill(panelLeft, panelTop, panelRight, panelBottom, 0xFF0A0A0A);
        gfx.fill(panelLeft, panelTop, panelRight, panelTop + 2, 0xFF8B0000);
        gfx.fill(panelLeft, panelBottom - 2, panelRight, panelBottom, 0xFF8B0000);

        int titleX = this.width / 2;
        gfx.drawCenteredString(font, this.title.getString(), titleX, panelTop + 8, 0xFFCC2222);

        rowPositions.clear();
        int y = cTop - scrollOffset;
        for (BotcRole role : options) {
            if (y + ROW_H > cTop && y < cBottom) {
                // The hover band is clamped to the content area in the same way as the hit test in
                // mouseClicked.
                boolean hov = mouseX >= panelLeft + 8 && mouseX < panelRight - 8
                           && mouseY >= Math.max(y, cTop) && mouseY < Math.min(y + ROW_H, cBottom);
                if (hov) gfx.fill(panelLeft + 8, y, panelRight - 8, y + ROW_H, 0xFF2A2A2A);

                // A 3 px colour strip on the left shows the role type's fill colour.
                int col = role.getType().getFillColor();
                gfx.fill(panelLeft + 8, y + 1, panelLeft + 11, y + ROW_H - 1, col);
                gfx.drawString(font, role.getDisplayName(), panelLeft + 14, y + 2,
                    hov ? 0xFFFFFFFF : 0xFFCCCCCC);
                rowPositions.add(new RoleRow(role, y));
            }
            y += ROW_H;
        }

        if (maxScroll > 0) {
            int trackH = cBottom - cTop;
            // Example: trackH 166 and maxScroll 74 give thumbH = 27556 / 240 = 114.
            int thumbH = Math.max(10, trackH * trackH / (trackH + maxScroll));
            int thumbY = cTop + scrollOffset * (trackH - thumbH) / Math.max(1, maxScroll);
            int sbX    = panelRight - 10;
            gfx.fill(sbX, cTop, sbX + 4, cBottom, 0xFF1A1A1A);
            gfx.fill(sbX, thumbY, sbX + 4, thumbY + thumbH, 0xFF666666);
        }

        super.render(gfx, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        int x = (int) mx, y = (int) my;
        for (RoleRow row : rowPositions) {
            // Uses the same clamped band as the hover test, so only the part of a row inside the
            // content area responds.
            if (y >= Math.max(row.y(), cTop) && y < Math.min(row.y() + ROW_H, cBottom)
                    && x >= panelLeft + 8 && x < panelRight - 8) {
                // assignRole tells the parent whether this facade belongs to the Drunk or the
                // Banshee.
                parent.setRoleFacade(assignRole, row.role());
                Minecraft.getInstance().setScreen(parent);
                return true;
            }
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        int ix = (int) mx, iy = (int) my;
        // Outside the list area the event goes to the default handler instead of scrolling.
        if (iy >= cTop && iy < cBottom && ix >= panelLeft + 8 && ix < panelRight - 8) {
            // One wheel notch moves 24 px (two rows), clamped to 0..maxScroll.
            scrollOffset = (int) Math.max(0, Math.min(maxScroll, scrollOffset - sy * ROW_H * 2));
            return true;
        }
        return super.mouseScrolled(mx, my, sx, sy);
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
