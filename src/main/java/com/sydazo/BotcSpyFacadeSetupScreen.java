/*
 * Lets the setup screen choose the Spy's facade role from a scrollable list inside a fixed 320x240
 * panel. init fixes the panel, the content band between cTop and cBottom, and the scroll limit.
 * render draws only rows that overlap that band and records their positions in rowPositions.
 * mouseClicked hit-tests against those recorded positions, so a click can only match rows drawn in
 * the last frame. A pick calls parent.setRoleFacade for BotcRole.SPY and returns to the parent,
 * and mouseScrolled keeps scrollOffset within 0..maxScroll.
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

/** Choix du rôle de façade pour l'Espion, depuis l'écran de paramétrage. */
@OnlyIn(Dist.CLIENT)
public class BotcSpyFacadeSetupScreen extends Screen {

    private static final int PANEL_W  = 320;
    private static final int PANEL_H  = 240;
    private static final int ROW_H    = 12;
    private static final int HEADER_H = 16;
    private static final int GROUP_GAP = 2;

    private final BotcSetupScreen parent;
    private final List<BotcRole>  options;

    private int panelLeft, panelTop, panelRight, panelBottom;
    private int cTop, cBottom;
    private int scrollOffset = 0, maxScroll = 0;

    /**
     * One drawn row and its top y after scrolling, as of the last frame.
     */
    private record RoleRow(BotcRole role, int y) {}
    private final List<RoleRow> rowPositions = new ArrayList<>();

    public BotcSpyFacadeSetupScreen(BotcSetupScreen parent, List<BotcRole> options) {
        super(Component.literal("Espion — choisir un rôle de façade"));
        this.parent  = parent;
        this.options = new ArrayList<>(options);
    }

    @Override
    protected void init() {
        panelLeft   = width  / 2 - PANEL_W / 2;
        panelTop    = height / 2 - PANEL_H / 2;
        panelRight  = panelLeft + PANEL_W;
        panelBottom = panelTop  + PANEL_H;
        // Content starts below the 8-pixel margin, 20-pixel title band and 6-pixel gap, and ends
        // above the button area, which leaves 240 - 34 - 40 = 166 pixels for rows.
        cTop        = panelTop + 8 + 20 + 6;
        cBottom     = panelBottom - 14 - 20 - 6;
        int total = options.size() * ROW_H;
        // Scrolling only applies when the rows overflow the band: 20 options give 240 - 166 = 74
        // pixels of scroll, and 13 options or fewer give 0.
        maxScroll = Math.max(0, total - (cBottom - cTop));
        int cx = width / 2;
        addRenderableWidget(Button.builder(Component.literal("Annuler"),
            btn -> Minecraft.getInstance().setScreen(parent))
            .bounds(cx - 50, panelBottom - 26, 100, 20).build());
    }

    @Override public void renderBackground(GuiGraphics g, int mx, int my, float pt) {}

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        gfx.fill(panelLeft,  panelTop,     panelRight, panelBottom,  0xFF0A0A0A);
        gfx.fill(panelLeft,  panelTop,     panelRight, panelTop+2,   0xFF8B0000);
        gfx.fill(panelLeft,  panelBottom-2,panelRight, panelBottom,  0xFF8B0000);
        int titleX = width / 2;
        gfx.drawCenteredString(font, title.getString(), titleX, panelTop + 8, 0xFFCC2222);

        // Cleared every frame so that clicks never match rows that have scrolled out of view.
        rowPositions.clear();
        int y = cTop - scrollOffset;
        for (BotcRole role : options) {
            // Rows only partly inside the band are still drawn; the hover test below clips its
            // height to the band, so a half-hidden row reacts only on its visible part.
            if (y + ROW_H > cTop && y < cBottom) {
                boolean hov = mouseX >= panelLeft + 8 && mouseX < panelRight - 8
                           && mouseY >= Math.max(y, cTop) && mouseY < Math.min(y + ROW_H, cBottom);
                if (hov) gfx.fill(panelLeft + 8, y, panelRight - 8, y + ROW_H, 0xFF2A2A2A);
                gfx.fill(panelLeft + 8, y + 1, panelLeft + 11, y + ROW_H - 1, role.getType().getFillColor());
                gfx.drawString(font, role.getDisplayName(), panelLeft + 14, y + 2,
                    hov ? 0xFFFFFFFF : 0xFFCCCCCC);
                rowPositions.add(new RoleRow(role, y));
            }
            y += ROW_H;
        }
        // Scrollbar
        if (maxScroll > 0) {
            // Thumb size follows the visible share of the list, with a 10-pixel minimum; with
            // maxScroll 74, thumbH = 166*166/240 = 114, and the thumb travels 52 pixels.
            int trackH = cBottom - cTop, thumbH = Math.max(10, trackH * trackH / (trackH + maxScroll));
            int thumbY = cTop + scrollOffset * (trackH - thumbH) / Math.max(1, maxScroll);
            int sbX = panelRight - 10;
            gfx.fill(sbX, cTop, sbX + 4, cBottom, 0xFF1A1A1A);
            gfx.fill(sbX, thumbY, sbX + 4, thumbY + thumbH, 0xFF666666);
        }
        super.render(gfx, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        int x = (int) mx, y = (int) my;
        for (RoleRow row : rowPositions) {
            if (y >= Math.max(row.y(), cTop) && y < Math.min(row.y() + ROW_H, cBottom)
                    && x >= panelLeft + 8 && x < panelRight - 8) {
                parent.setRoleFacade(BotcRole.SPY, row.role());
                Minecraft.getInstance().setScreen(parent);
                return true;
            }
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        int ix = (int) mx, iy = (int) my;
        if (iy >= cTop && iy < cBottom && ix >= panelLeft + 8 && ix < panelRight - 8) {
            // One wheel notch (sy = 1) scrolls up by 24 pixels, two rows; the result is clamped to
            // 0..maxScroll before the int cast.
            scrollOffset = (int) Math.max(0, Math.min(maxScroll, scrollOffset - sy * ROW_H * 2));
            return true;
        }
        return super.mouseScrolled(mx, my, sx, sy);
    }

    @Override public boolean isPauseScreen() { return false; }
}
