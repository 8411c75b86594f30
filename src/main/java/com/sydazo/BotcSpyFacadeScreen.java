/*
 * Lets the admin pick which role a Spy appears as, from the assignment screen. A first row draws a
 * random townsfolk, and one row per offered role follows below it. render and mouseClicked each
 * lay out the same rows from startY, with a 14-pixel step and a 12-pixel hit height, so the two
 * must change together. Any pick calls parent.assignSpyWithFacade with the stored player UUID and
 * returns to the parent; Annuler returns without assigning.
 */
package com.sydazo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/** Choix du rôle de façade pour l'Espion. */
@OnlyIn(Dist.CLIENT)
public class BotcSpyFacadeScreen extends Screen {

    private final BotcAssignScreen parent;
    private final String playerUuid;
    private final List<BotcRole> options;
    private int startY;

    public BotcSpyFacadeScreen(BotcAssignScreen parent, String playerUuid, List<BotcRole> options) {
        super(Component.literal("Espion — choisir un rôle de façade"));
        this.parent  = parent;
        this.playerUuid = playerUuid;
        // Copied so that later changes to the caller's list do not alter the rows shown or
        // clicked.
        this.options = new ArrayList<>(options);
    }

    @Override
    protected void init() {
        int cx = width / 2;
        // Centres the block vertically at 12 pixels per row, counting the random row; with 3
        // options that is 4*12/2 = 24, so startY = height/2 - 24.
        startY = height / 2 - (options.size() + 1) * 12 / 2;
        addRenderableWidget(Button.builder(Component.literal("Annuler"),
            btn -> Minecraft.getInstance().setScreen(parent))
            .bounds(cx - 50, height - 40, 100, 20).build());
    }

    /**
     * Left empty so the default background is not drawn over the rows.
     */
    @Override public void renderBackground(GuiGraphics g, int mx, int my, float pt) {}

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        int cx = width / 2;
        gfx.drawCenteredString(font, title.getString(), cx, startY - 20, 0xFFCC2222);
        int y = startY;
        int x = cx - 100, w = 200, h = 12;
        boolean hovRandom = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        if (hovRandom) gfx.fill(x, y, x + w, y + h, 0xFF2A2A2A);
        gfx.drawString(font, "Aléatoire (hors composition)", x + 6, y + 2, 0xFFFFFFFF);
        y += 14;
        for (int i = 0; i < options.size(); i++) {
            BotcRole r = options.get(i);
            // Role rows are 160 wide and inset from the 200-wide random row; mouseClicked uses the
            // same bounds through listX.
            int lx = cx - 80, lw = 160;
            boolean hov = mouseX >= lx && mouseX < lx + lw && mouseY >= y && mouseY < y + h;
            if (hov) gfx.fill(lx, y, lx + lw, y + h, 0xFF2A2A2A);
            gfx.drawString(font, r.getDisplayName(), lx + 6, y + 2, 0xFFFFFFFF);
            y += 14;
        }
        super.render(gfx, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        int x = (int) mx, y = (int) my;
        int cx = width / 2;
        int listX = cx - 80;
        int ly = startY;
        // Option "Aléatoire"
        if (y >= ly && y < ly + 12 && x >= cx - 100 && x < cx + 100) {
            // The random pick draws from the offered options, the townsfolk outside the
            // composition. If none is offered, it draws from all townsfolk instead.
            List<BotcRole> pool = new ArrayList<>();
            for (BotcRole r : BotcRole.values())
                if (r.getType() == RoleType.TOWNSFOLK && options.contains(r)) pool.add(r);
            if (pool.isEmpty()) {
                for (BotcRole r : BotcRole.values())
                    if (r.getType() == RoleType.TOWNSFOLK) pool.add(r);
            }
            // sel is null only when the enum holds no townsfolk at all; the screen then closes
            // with nothing assigned.
            BotcRole sel = pool.isEmpty() ? null : pool.get(new Random().nextInt(pool.size()));
            if (sel != null) parent.assignSpyWithFacade(playerUuid, sel);
            Minecraft.getInstance().setScreen(parent); return true;
        }
        ly += 14;
        for (int i = 0; i < options.size(); i++) {
            if (y >= ly && y < ly + 12 && x >= listX && x < listX + 160) {
                BotcRole sel = options.get(i);
                parent.assignSpyWithFacade(playerUuid, sel);
                Minecraft.getInstance().setScreen(parent); return true;
            }
            ly += 14;
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override public boolean isPauseScreen() { return false; }
}
