/*
 * Shows the admin a panel with every player in the received lists, each with a mute icon, and
 * turns clicks into voice-mute packets. The player data lives in three static parallel lists.
 * updateState replaces them as a whole and re-runs init on an open screen, so the panel's size
 * follows the latest count. render and mouseClicked both map index i to column i / 8 and row i %
 * 8, so each row's drawn and clickable rectangles match. Clicks only send packets; icons and
 * colours change only when updateState brings new lists.
 */
package com.sydazo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Panneau de mute vocal pour l'admin : permet de muter/unmuter chaque joueur individuellement
 * ou tous à la fois.
 */
@OnlyIn(Dist.CLIENT)
public class BotcVoiceMuteScreen extends Screen {

    // ── Layout ────────────────────────────────────────────────────────────────
    private static final int COL_W  = 180;
    /**
     * Rows per column; past this count, players spill into a new column to the right instead of
     * the panel growing taller.
     */
    private static final int MAX_PER_COL = 8;

    private static final int ROW_H         = 18;
    private static final int HEADER_H      = 28;
    private static final int FOOTER_PAD    = 8;

    private static final int LEFT_PAD  = 6;
    private static final int RIGHT_PAD = 6;
    private static final int HEAD_SIZE = 14;

    // ── Palette ───────────────────────────────────────────────────────────────
    private static final int PANEL_BG        = 0xC0101010;
    private static final int PANEL_BORDER    = 0xFF8B0000;
    private static final int ROW_HOVER_BG    = 0x40FFFFFF;
    private static final int BTN_BG          = 0xC0202020;
    private static final int BTN_BG_HOVER    = 0xC0404040;
    private static final int BTN_BORDER      = 0xFF555555;

    private static final int COLOR_ALIVE       = 0xFFFFFFFF;
    private static final int COLOR_DEAD        = 0xFFFF5555;
    private static final int COLOR_WANTS_SPEAK = 0xFF55AAFF;

    private static final int COLOR_MUTED     = 0xFFFF5555;
    private static final int COLOR_LIVE_MIC  = 0xFF55FF55;

    private static final int COLOR_TITLE     = 0xFFCC2222;

    // Icônes muet / vivant, construites à l'exécution à partir de leurs codepoints
    private static final String MIC_MUTED = new String(Character.toChars(0x1F507)); // 🔇
    private static final String MIC_LIVE  = new String(Character.toChars(0x1F50A)); // 🔊

    // ── État reçu du serveur ──────────────────────────────────────────────────
    private static volatile List<String>  uuids = new ArrayList<>();
    /**
     * The three lists are parallel by index; updateState swaps each by reference, and this class
     * never edits them in place.
     */
    private static volatile List<String>  names = new ArrayList<>();
    private static volatile List<Integer> flags = new ArrayList<>(); // bit0=dead, bit1=muted, bit2=wantsSpeak

    // ── Layout ────────────────────────────────────────────────────────────────
    private int panelLeft, panelTop, panelRight, panelBottom;
    /** Nombre de colonnes : une colonne par tranche de {@link #MAX_PER_COL} joueurs. */
    private int numCols;

    // Bouton "Mute all" / "Unmute all" en haut
    private int btnMuteAllX, btnMuteAllY, btnMuteAllW = 60, btnH = 14;
    private int btnUnmuteAllX, btnUnmuteAllY, btnUnmuteAllW = 70;

    private int listTop;

    public BotcVoiceMuteScreen() {
        super(net.minecraft.network.chat.Component.literal("Admin vocal"));
    }

    public static void updateState(List<String> newUuids,
                                   List<String> newNames,
                                   List<Integer> newFlags) {
        // The lists are stored as given, not copied.
        uuids = newUuids;
        names = newNames;
        flags = newFlags;
        // Re-running init recomputes the column count and panel bounds for the new player count; a
        // screen opened later gets them from its own init.
        if (Minecraft.getInstance().screen instanceof BotcVoiceMuteScreen open) open.init();
    }

    @Override
    protected void init() {
        int n = uuids.size();
        // Ceiling division with a minimum of one column: 0 or 8 players give 1, and 11 give
        // (11+7)/8 = 2 columns, 360 pixels wide.
        numCols = Math.max(1, (n + MAX_PER_COL - 1) / MAX_PER_COL);
        int panelW = COL_W * numCols;
        // Height is capped at 8 rows, with at least 1 row so the empty message has room. The panel
        // size follows the count seen at init, which updateState runs again on an open panel.
        int rowCount = Math.min(Math.max(n, 1), MAX_PER_COL);
        // With 11 players the panel is 28 + 8*18 + 8 = 180 pixels tall.
        int contentH = HEADER_H + rowCount * ROW_H + FOOTER_PAD;

        panelLeft   = (width  - panelW)   / 2;
        panelTop    = (height - contentH) / 2;
        panelRight  = panelLeft + panelW;
        panelBottom = panelTop  + contentH;

        btnMuteAllX   = panelLeft + LEFT_PAD;
        btnMuteAllY   = panelTop  + 12;
        // The second button sits 4 pixels to the right of the first, at panelLeft + 6 + 60 + 4 =
        // panelLeft + 70.
        btnUnmuteAllX = btnMuteAllX + btnMuteAllW + 4;
        btnUnmuteAllY = btnMuteAllY;

        listTop = panelTop + HEADER_H;
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}

    @Override
    public boolean isPauseScreen() { return false; }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // The HUD is drawn before the panel fill, so the panel stays on top of it.
        BotcHudRenderer.renderHud(g);

        g.fill(panelLeft, panelTop, panelRight, panelBottom, PANEL_BG);
        drawBorder(g, panelLeft, panelTop, panelRight, panelBottom, PANEL_BORDER);

        // Titre + boutons Mute all / Unmute all
        g.drawString(this.font, "Admin vocal", panelLeft + LEFT_PAD, panelTop + 3, COLOR_TITLE, false);
        drawButton(g, btnMuteAllX,   btnMuteAllY,   btnMuteAllW, btnH,   "Mute All",   isInside(mouseX, mouseY, btnMuteAllX,   btnMuteAllY, btnMuteAllW, btnH));
        drawButton(g, btnUnmuteAllX, btnUnmuteAllY, btnUnmuteAllW, btnH, "Unmute All", isInside(mouseX, mouseY, btnUnmuteAllX, btnUnmuteAllY, btnUnmuteAllW, btnH));

        // Séparateurs verticaux entre colonnes
        for (int c = 1; c < numCols; c++) {
            int sx = panelLeft + c * COL_W;
            g.fill(sx, panelTop + HEADER_H, sx + 1, panelBottom, 0x40FFFFFF);
        }

        Minecraft mc = Minecraft.getInstance();
        // Snapshot local (les champs statiques peuvent être réassignés depuis le thread réseau).
        List<String>  uuidsSnap = uuids;
        List<String>  namesSnap = names;
        List<Integer> flagsSnap = flags;
        // Bounding by the shortest list keeps get(i) in range even if the three lists differ in
        // length.
        int n = Math.min(Math.min(uuidsSnap.size(), namesSnap.size()), flagsSnap.size());
        for (int i = 0; i < n; i++) {
            // Player 9 lands in column 1, row 1, which puts its row at x = panelLeft + 180 and y =
            // listTop + 18.
            int col = i / MAX_PER_COL;
            int row = i % MAX_PER_COL;
            int colLeft = panelLeft + col * COL_W;
            int rowY    = listTop + row * ROW_H;

            boolean hover = isInside(mouseX, mouseY, colLeft + 2, rowY, COL_W - 4, ROW_H);
            if (hover) g.fill(colLeft + 2, rowY, colLeft + COL_W - 2, rowY + ROW_H, ROW_HOVER_BG);

            int flag = flagsSnap.get(i);
            boolean dead   = (flag & VoiceMuteStatePayload.FLAG_DEAD) != 0;
            boolean muted  = (flag & VoiceMuteStatePayload.FLAG_MUTED) != 0;
            boolean wantsSpeak = (flag & VoiceMuteStatePayload.FLAG_WANTS_SPEAK) != 0;

            int headX = colLeft + LEFT_PAD;
            int headY = rowY + (ROW_H - HEAD_SIZE) / 2;

            // Tête du joueur (skin client ou fallback)
            try {
                java.util.UUID uuid = java.util.UUID.fromString(uuidsSnap.get(i));
                net.minecraft.world.entity.player.Player cp = mc.level != null ? mc.level.getPlayerByUUID(uuid) : null;
                net.minecraft.client.resources.PlayerSkin skin;
                // A player loaded in the client world supplies its skin directly; otherwise the
                // skin is looked up from a profile built from the UUID and name.
                if (cp instanceof net.minecraft.client.player.AbstractClientPlayer acp) {
                    skin = acp.getSkin();
                } else {
                    skin = mc.getSkinManager().getInsecureSkin(new com.mojang.authlib.GameProfile(uuid, namesSnap.get(i)));
                }
                // Blending is turned on only around the face draw and turned off again right
                // after.
                com.mojang.blaze3d.systems.RenderSystem.enableBlend();
                net.minecraft.client.gui.components.PlayerFaceRenderer.draw(g, skin, headX, headY, HEAD_SIZE);
                com.mojang.blaze3d.systems.RenderSystem.disableBlend();
            } catch (Exception ignored) {}

            // Dead players are red, or blue when they want to speak; living players are white
            // whatever the speak bit says.
            int nameColor = dead ? (wantsSpeak ? COLOR_WANTS_SPEAK : COLOR_DEAD) : COLOR_ALIVE;
            String nm = namesSnap.get(i);
            int nameX = headX + HEAD_SIZE + 5;
            // Reserves 18 pixels plus the right pad for the icon, so the name is cut at 180 - 25 -
            // 18 - 6 = 131 pixels.
            int nameMaxW = COL_W - (nameX - colLeft) - 18 - RIGHT_PAD;
            String nmTrim = this.font.plainSubstrByWidth(nm, nameMaxW);
            g.drawString(this.font, nmTrim, nameX, rowY + 5, nameColor, false);

            // Icône muet ou live à droite (clic sur la ligne = toggle mute individuel)
            String mic = muted ? MIC_MUTED : MIC_LIVE;
            int micColor = muted ? COLOR_MUTED : COLOR_LIVE_MIC;
            int micW = this.font.width(mic);
            // Right-aligns the icon against the pad using its measured width.
            int iconX = colLeft + COL_W - RIGHT_PAD - micW;
            int iconY = rowY + 5;
            g.drawString(this.font, mic, iconX, iconY, micColor, false);
        }

        // Message vide si aucun joueur connecté
        if (n == 0) {
            String empty = "(aucun joueur)";
            // Centred within the first column, which is the whole panel when there are no players.
            g.drawString(this.font, empty, panelLeft + (COL_W - font.width(empty)) / 2,
                listTop + 4, 0xFF888888, false);
        }
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The key that opens this panel also closes it.
        if (BotcKeybinds.OPEN_VOICE_MUTE.matches(keyCode, scanCode)) {
            this.onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Only the left button acts here; any other button falls through to the default handling.
        if (button != 0) return super.mouseClicked(mx, my, button);

        // Bouton Mute all
        if (isInside((int) mx, (int) my, btnMuteAllX, btnMuteAllY, btnMuteAllW, btnH)) {
            // Mute All sends 1, and Unmute All below sends 0.
            net.neoforged.neoforge.network.PacketDistributor.sendToServer(
                new VoiceMuteAllPayload(1));
            return true;
        }
        // Bouton Unmute all
        if (isInside((int) mx, (int) my, btnUnmuteAllX, btnUnmuteAllY, btnUnmuteAllW, btnH)) {
            net.neoforged.neoforge.network.PacketDistributor.sendToServer(
                new VoiceMuteAllPayload(0));
            return true;
        }

        // Click sur une ligne → toggle mute individuel
        List<String> uuidsSnap = uuids;
        // Same bound as in render, so only rows that render drew can be clicked.
        int n = Math.min(uuidsSnap.size(), Math.min(names.size(), flags.size()));
        for (int i = 0; i < n; i++) {
            int col = i / MAX_PER_COL;
            int row = i % MAX_PER_COL;
            int colLeft = panelLeft + col * COL_W;
            int rowY    = listTop + row * ROW_H;
            // The hit area matches the hover rectangle in render; only the row's UUID is sent, not
            // its current muted bit.
            if (isInside((int) mx, (int) my, colLeft + 2, rowY, COL_W - 4, ROW_H)) {
                net.neoforged.neoforge.network.PacketDistributor.sendToServer(
                    new VoiceMuteTogglePayload(uuidsSnap.get(i)));
                return true;
            }
        }
        return super.mouseClicked(mx, my, button);
    }

    // ── Helpers de rendu ──────────────────────────────────────────────────────

    private static boolean isInside(int mx, int my, int x, int y, int w, int h) {
        // Half-open test: points on the right and bottom edges count as outside.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Draws four 1-pixel lines just inside the rectangle's edges.
     */
    private void drawBorder(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        g.fill(x1, y1,     x2, y1 + 1, color);
        g.fill(x1, y2 - 1, x2, y2,     color);
        g.fill(x1, y1,     x1 + 1, y2, color);
        g.fill(x2 - 1, y1, x2, y2,     color);
    }

    private void drawButton(GuiGraphics g, int x, int y, int w, int h, String label, boolean hover) {
        g.fill(x, y, x + w, y + h, hover ? BTN_BG_HOVER : BTN_BG);
        drawBorder(g, x, y, x + w, y + h, BTN_BORDER);
        int tx = x + (w - font.width(label)) / 2;
        // Centres an 8-pixel text line vertically; in a 14-pixel button that is 3 pixels down.
        int ty = y + (h - 8) / 2;
        g.drawString(font, label, tx, ty, 0xFFFFFFFF, false);
    }
}
