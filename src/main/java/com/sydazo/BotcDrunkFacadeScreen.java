/*
 * Scrollable picker that shows a copy of the given roles. Clicking a role asks the parent
 * BotcAssignScreen to assign the player as Drunk or Banshee with that facade, then returns to the
 * parent. init derives the list bounds and scroll limit from the screen size. render and
 * mouseClicked walk the rows with the same scrollOffset and ITEM_H, so the drawn rows and the
 * click areas line up. "Annuler" returns to the parent without assigning anything.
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
 * GUI pour choisir le rôle de façade d'un joueur assigné Ivrogne ou Banshee.
 */
@OnlyIn(Dist.CLIENT)
public class BotcDrunkFacadeScreen extends Screen {

    private static final int ITEM_H = 14;

    private final BotcAssignScreen parent;
    private final String playerUuid;
    private final List<BotcRole> options;
    /**
     * Any value other than BANSHEE leads to the "Ivrogne" title and to assignDrunkWithFacade.
     */
    private final BotcRole assignRole; // DRUNK ou BANSHEE

    private int listTop, listBottom;
    private int scrollOffset = 0;
    private int maxScroll   = 0;

    public BotcDrunkFacadeScreen(BotcAssignScreen parent, String playerUuid, List<BotcRole> options) {
        this(parent, playerUuid, options, BotcRole.DRUNK);
    }

    public BotcDrunkFacadeScreen(BotcAssignScreen parent, String playerUuid, List<BotcRole> options, BotcRole assignRole) {
        super(Component.literal((assignRole == BotcRole.BANSHEE ? "Banshee" : "Ivrogne") + " — choisir un rôle de façade"));
        this.parent     = parent;
        this.playerUuid = playerUuid;
        // The copy keeps the shown rows unaffected by later changes to the caller's list.
        this.options    = new ArrayList<>(options);
        this.assignRole = assignRole;
    }

    @Override
    protected void init() {
        int cx = width / 2;
        listTop    = 30;
        listBottom = height - 50;
        // Example: 20 roles * 14 = 280 px. With height 250 the list spans 30..200 (170 px), so
        // maxScroll = 110.
        maxScroll  = Math.max(0, options.size() * ITEM_H - (listBottom - listTop));
        // The offset is reset on every init, including a resize, so it never exceeds the
        // recomputed maxScroll.
        scrollOffset = 0;

        addRenderableWidget(Button.builder(Component.literal("Annuler"),
                btn -> Minecraft.getInstance().setScreen(parent))
            .bounds(cx - 50, height - 30, 100, 20).build());
    }

    @Override
    public void renderBackground(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // Aucun fond dessiné
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        int cx = width / 2;
        gfx.drawCenteredString(font, title.getString(), cx, 10, 0xFFCC2222);

        gfx.enableScissor(0, listTop, width, listBottom);
        int y = listTop - scrollOffset;
        for (BotcRole r : options) {
            // Rows that are only partly visible are still drawn; the scissor clips them to the
            // list area.
            if (y + ITEM_H > listTop && y < listBottom) {
                int x = cx - 80;
                boolean hov = mouseX >= x && mouseX < x + 160 && mouseY >= y && mouseY < y + ITEM_H;
                if (hov) gfx.fill(x, y, x + 160, y + ITEM_H, 0xFF2A2A2A);
                gfx.drawString(font, r.getDisplayName(), x + 6, y + 2, 0xFFFFFFFF);
            }
            y += ITEM_H;
        }
        gfx.disableScissor();

        if (maxScroll > 0) {
            int trackH = listBottom - listTop;
            // The thumb size is proportional to the visible share of the list. For trackH 170 and
            // maxScroll 110, thumbH = 28900 / 280 = 103, and thumbY ranges over
            // listTop..listTop+67.
            int thumbH = Math.max(10, trackH * trackH / (trackH + maxScroll));
            int thumbY = listTop + scrollOffset * (trackH - thumbH) / Math.max(1, maxScroll);
            int sbX = cx + 90;
            gfx.fill(sbX, listTop, sbX + 4, listBottom, 0xFF1A1A1A);
            gfx.fill(sbX, thumbY,  sbX + 4, thumbY + thumbH, 0xFF666666);
        }

        // Widgets are drawn last, so the Cancel button sits above the list.
        super.render(gfx, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Positive sy (wheel up) lowers the offset. One notch moves 28 px (two rows), clamped to
        // 0..maxScroll.
        scrollOffset = (int) Math.max(0, Math.min(maxScroll, scrollOffset - sy * ITEM_H * 2));
        return true;
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        int x  = (int) mx;
        int y  = (int) my;
        int cx = width / 2;
        int listX = cx - 80;
        int ly = listTop - scrollOffset;

        for (BotcRole r : options) {
            // The row's hit band is clamped to the visible list. A row scrolled fully out of view
            // gets an empty band and cannot be clicked.
            int clampedY   = Math.max(ly, listTop);
            int clampedBot = Math.min(ly + ITEM_H, listBottom);
            if (y >= clampedY && y < clampedBot && x >= listX && x < listX + 160) {
                if (assignRole == BotcRole.BANSHEE)
                    parent.assignBansheeWithFacade(playerUuid, r);
                else
                    parent.assignDrunkWithFacade(playerUuid, r);
                Minecraft.getInstance().setScreen(parent);
                return true;
            }
            ly += ITEM_H;
        }
        // Clicks outside the rows reach the widgets, such as the Cancel button.
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
