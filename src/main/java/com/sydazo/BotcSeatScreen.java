/*
 * Client-only screen where the user pairs players with chairs by clicking, then sends the result
 * to the server. The constructor takes parallel lists (chair coordinates, the current occupant of
 * each chair, player names, UUIDs, roles and dead UUIDs) and loads the occupants into a
 * chair-index-to-UUID map. init sizes the panel from the HUD scale and adds the buttons. render
 * draws the player column and records visible rows in playerRows, and renderChairs draws a
 * top-down map of the chairs and records chairHits. mouseClicked and doAssign hit-test against
 * those lists, so clicks act on what the last frame drew, and only save sends the map.
 */
package com.sydazo;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.systems.RenderSystem;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Écran d'attribution des sièges aux joueurs (clic-clic).
 *
 * Layout 520×280 :
 *  ┌──────────────────────────────────────────────────┐
 *  │  Sièges — N chaise(s) · M joueur(s)              │
 *  │                  [Aléatoire]                     │
 *  │  ─────────────────────────────────────────────  │
 *  │  Joueurs (lc)  │  Chaises                       │
 *  │                │                                │
 *  │        [ Valider ]           [ Fermer ]          │
 *  └──────────────────────────────────────────────────┘
 *
 * Constantes partagées :
 *   ROW_H=14  HEAD_SIZE=12
 *   PANEL_W=520  PANEL_H=280
 *   cTop=panelTop+42  cBottom=panelBottom-28
 */
@OnlyIn(Dist.CLIENT)
public class BotcSeatScreen extends Screen {

    // ── Constantes layout ─────────────────────────────────────────
    private static final int PANEL_W   = 520;
    /**
     * Base panel size in GUI pixels; init multiplies only these two by the HUD scale, while the
     * inner offsets stay fixed pixel values.
     */
    private static final int PANEL_H   = 280;
    /**
     * Row pitch of the player list; it also sets the scroll step, since one wheel notch moves 2 ×
     * 14 = 28 px.
     */
    private static final int ROW_H     = 14;   // ligne joueur
    /**
     * Face size in pixels; 12 leaves a 1 px margin in a 14 px row and a 3 px margin in an 18 px
     * chair square.
     */
    private static final int HEAD_SIZE = 12;   // tête joueur

    // Couleurs
    private static final int PANEL_BG   = 0xFF0A0A0A;
    /**
     * Opaque ARGB colours shared by the border, the title and the column labels.
     */
    private static final int BORDER_COL = 0xFF8B0000;
    private static final int TITLE_COL  = 0xFFCC2222;
    private static final int LABEL_COL  = 0xFFFFAA00;

    // ── État ──────────────────────────────────────────────────────

    /** Positions réelles des chaises en coordonnées grille (x→west/east, z→north/south). */
    private final List<Integer> chairXs, chairYs, chairZs;
    /** Noms des joueurs disponibles. */
    private final List<String> playerNames;
    /** UUIDs des joueurs (parallèle playerNames). */
    private final List<String> playerUuids;
    /** Noms de rôles par joueur (affichés au hover). */
    private final List<String> playerRoleNames;
    /**
     * Assignation courante : chairIndex → UUID joueur.
     * Initialisée depuis le constructeur, modifiée localement, envoyée à la validation.
     */
    private final Map<Integer, String> assignments = new LinkedHashMap<>();
    /** UUIDs des joueurs morts (affichés en rouge). */
    private final Set<String> deadPlayerUuids = new HashSet<>();
    /** Index du joueur actuellement sélectionné pour assignation (-1 = aucun). */
    private int selectedPlayerIdx = -1;

    // ── Layout calculé dans init() ────────────────────────────────
    private int panelW, panelH, panelLeft, panelTop, panelRight, panelBottom;
    /** Zone joueurs : lcLeft = startX, lcRight = séparateur */
    private int lcLeft, lcRight;
    /**
     * Zone scrollable de la colonne joueurs :
     *   cTop    = panelTop + 42   (après les sous-titres)
     *   cBottom = panelBottom - 28 (au-dessus du bouton)
     */
    private int cTop, cBottom;
    /** Bornes de la zone d'affichage du grid des chaises. */
    private int chairAreaLeft, chairAreaRight, chairAreaTop, chairAreaBottom;

    /** Lignes calculées dans render() : idx joueur + Y absolu. */
    private record PlayerRow(int idx, int y) {}
    /** Chaises calculées dans renderChairs() : position écran + index chaise. */
    private record ChairHit(int chairIdx, int cx, int cy) {}

    /**
     * Rebuilt on every render and read by mouseClicked, so a row can only be clicked if it was
     * drawn in the last frame.
     */
    private final List<PlayerRow> playerRows = new ArrayList<>();
    /**
     * Filled by renderChairs with every chair's screen centre; mouseClicked uses it for left- and
     * right-click hit tests.
     */
    private final List<ChairHit>  chairHits  = new ArrayList<>();

    // Scroll de la zone joueurs (molette)
    private int scrollOffset    = 0;
    /**
     * Set once in init; mouseScrolled keeps scrollOffset within 0..maxScroll.
     */
    private int maxScroll       = 0;

    // ─────────────────────────────────────────────────────────────────────────

    public BotcSeatScreen(
            List<Integer> chairXs,
            List<Integer> chairYs,
            List<Integer> chairZs,
            List<String>  chairAssignedUuids,
            List<String>  playerNames,
            List<String>  playerUuids,
            List<String>  deadPlayerUuids,
            List<String>  playerRoleNames) {
        // The coordinate, name and UUID lists are kept as passed, not copied, and must stay
        // index-aligned with each other.
        super(Component.literal("Attribution des sièges"));
        this.chairXs    = chairXs;
        this.chairYs    = chairYs;
        this.chairZs    = chairZs;
        this.playerNames     = playerNames;
        this.playerUuids     = playerUuids;
        // A null role list becomes an empty list, so the size checks in render and getRoleByUuid
        // simply skip tooltips.
        this.playerRoleNames = playerRoleNames != null ? playerRoleNames : List.of();
        // Dead UUIDs are copied into a set for fast contains checks during drawing.
        if (deadPlayerUuids != null) this.deadPlayerUuids.addAll(deadPlayerUuids);

        // Charger les assignations initiales
        int n = Math.min(chairXs.size(), chairAssignedUuids.size());
        // Only indices present in both lists are read, so an occupant list of a different length
        // than the chair list is cut short without an exception.
        for (int i = 0; i < n; i++) {
            String u = chairAssignedUuids.get(i);
            // Null or empty entries leave the chair free; the key is the chair's list index, not
            // its coordinates.
            if (u != null && !u.isEmpty()) assignments.put(i, u);
        }
    }

    // ── Initialisation GUI ────────────────────────────────────────

    @Override
    protected void init() {
        // For example, a scale of 1.5 gives a 780×420 panel, centred using integer halves of the
        // screen size.
        float scale = ClientGameData.getHudScale();
        panelW = Math.round(PANEL_W * scale);
        panelH = Math.round(PANEL_H * scale);
        panelLeft   = this.width  / 2 - panelW / 2;
        panelTop    = this.height / 2 - panelH / 2;
        panelRight  = panelLeft + panelW;
        panelBottom = panelTop  + panelH;

        // The player column is always 152 px wide, whatever the scale.
        lcLeft  = panelLeft + 8;
        lcRight = panelLeft + 160;

        // The chair area begins 16 px right of the column and shares its top and bottom bounds.
        chairAreaLeft   = lcRight + 16;
        chairAreaRight  = panelRight - 12;
        chairAreaTop    = panelTop + 42;
        chairAreaBottom = panelBottom - 28;

        // The scrollable list spans from just below the column labels to just above the help line
        // and buttons.
        cTop    = panelTop + 42;
        cBottom = panelBottom - 28;

        // Content height minus visible height, floored at 0. Example at scale 1: the visible
        // height is 280 − 42 − 28 = 210, so 25 players × 14 = 350 gives maxScroll 140, and 15
        // players (210) give 0.
        maxScroll = Math.max(0, playerNames.size() * ROW_H - (cBottom - cTop));

        // The two 18 px buttons sit 22 px above the panel bottom, leaving 4 px above the bottom
        // border.
        int cx = this.width / 2;
        int bY = panelBottom - 22;

        // Centred 104 px button at top+20, between the title and the separator line at top+38.
        addRenderableWidget(Button.builder(Component.literal("Aléatoire"), btn -> randomize())
                .bounds(cx - 52, panelTop + 20, 104, 14).build());

        // save must run before onClose; it is the only path that sends assignments to the server.
        addRenderableWidget(Button.builder(Component.literal("Valider"), btn -> {
            save();
            onClose();
        }).bounds(cx - 106, bY, 100, 18).build());

        // Closes without calling save, so local changes are discarded.
        addRenderableWidget(Button.builder(Component.literal("Fermer"), btn ->
                onClose()
        ).bounds(cx + 6, bY, 100, 18).build());
    }

    // ── Actions ───────────────────────────────────────────────────

    /** Assignation aléatoire de tous les joueurs aux chaises. */
    private void randomize() {
        // Rebuilds the map from scratch by pairing a shuffled list of chair indices with a
        // shuffled copy of the UUIDs. With 8 chairs and 6 players, 6 random chairs are filled and
        // 2 stay empty; with more players than chairs, the extra players stay unseated.
        assignments.clear();
        List<Integer> chairs = new ArrayList<>();
        for (int i = 0; i < chairXs.size(); i++) chairs.add(i);
        // Shuffles a copy so playerUuids stays aligned with playerNames.
        List<String> shuffled = new ArrayList<>(playerUuids);
        SecureRandom rng = new SecureRandom();
        Collections.shuffle(chairs, rng);
        Collections.shuffle(shuffled, rng);
        // Pairs the first n shuffled chairs with the first n shuffled players, where n is the
        // smaller of the two counts.
        int n = Math.min(chairs.size(), shuffled.size());
        for (int i = 0; i < n; i++) assignments.put(chairs.get(i), shuffled.get(i));
        // Clears any selection, since the selected player may have been moved.
        selectedPlayerIdx = -1;
    }

    /** Envoie les assignations au serveur. */
    private void save() {
        // Builds four parallel lists in the map's insertion order, turning each chair index back
        // into its X/Y/Z; free chairs are left out, so an empty map sends empty lists.
        List<Integer> xs    = new ArrayList<>();
        List<Integer> ys    = new ArrayList<>();
        List<Integer> zs    = new ArrayList<>();
        List<String>  uuids = new ArrayList<>();
        for (var e : assignments.entrySet()) {
            int idx = e.getKey();
            xs.add(chairXs.get(idx));
            ys.add(chairYs.get(idx));
            zs.add(chairZs.get(idx));
            uuids.add(e.getValue());
        }
        // Sends a single payload holding every current assignment.
        PacketDistributor.sendToServer(new SaveSeatAssignmentsPayload(xs, ys, zs, uuids));
    }

    /**
     * Assigne le joueur sélectionné à la chaise {@code chairIdx}.
     * Si la chaise est déjà occupée par ce joueur → libère.
     * Si la chaise est occupée par un autre joueur → remplace.
     * Si le joueur occupait une autre chaise → l'ancienne est libérée.
     */
    private void doAssign(int chairIdx) {
        // Does nothing unless a player is selected in the list.
        if (selectedPlayerIdx < 0) return;
        String uuid = playerUuids.get(selectedPlayerIdx);
        String existing = assignments.get(chairIdx);
        // Clicking the chair the selected player already occupies frees it.
        if (uuid.equals(existing)) {
            assignments.remove(chairIdx);
        } else {
            // Removes the player from any other chair first, so each player holds at most one
            // chair. Then put replaces any current occupant, who becomes unseated. Example: A on
            // chair 2 clicks chair 5, held by B: chair 2 is freed, chair 5 gets A, and B has no
            // chair.
            assignments.values().removeIf(u -> u.equals(uuid));
            assignments.put(chairIdx, uuid);
        }
        // Each assignment ends the selection, so the next click starts a new one.
        selectedPlayerIdx = -1;
    }

    /** Retourne le nom du joueur à partir de son UUID, "?" si inconnu. */
    private String getPlayerNameByUuid(String uuid) {
        // Linear lookup; a UUID absent from the player list, such as an initial occupant not
        // passed in, shows as "?".
        int idx = playerUuids.indexOf(uuid);
        return idx >= 0 ? playerNames.get(idx) : "?";
    }

    /** Retourne la carte du joueur à partir de son UUID, "" si inconnue. */
    private String getRoleByUuid(String uuid) {
        // Also guards against a role list shorter than the UUID list, returning "" so callers can
        // skip the line.
        int idx = playerUuids.indexOf(uuid);
        return (idx >= 0 && idx < playerRoleNames.size()) ? playerRoleNames.get(idx) : "";
    }

    // ── Rendu ─────────────────────────────────────────────────────

    @Override
    public void renderBackground(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {}

    /**
     * renderBackground above is empty, so nothing dims the world; render paints its own opaque
     * panel, the two columns and the help line, then the widgets.
     */
    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        int cx = this.width / 2;

        // ── Fond du panneau ───────────────────────────────────────
        gfx.fill(panelLeft, panelTop, panelRight, panelBottom, PANEL_BG);
        // Four 2 px strips along the inside edges of the panel form the border.
        gfx.fill(panelLeft,      panelTop,    panelRight, panelTop + 2,    BORDER_COL);
        gfx.fill(panelLeft,      panelBottom - 2, panelRight, panelBottom, BORDER_COL);
        gfx.fill(panelLeft,      panelTop,    panelLeft + 2, panelBottom,  BORDER_COL);
        gfx.fill(panelRight - 2, panelTop,    panelRight, panelBottom,     BORDER_COL);

        // ── Titre ─────────────────────────────────────────────────
        gfx.drawString(font, "Sièges — " + chairXs.size() + " chaise(s) · "
                + playerNames.size() + " joueur(s)", panelLeft + 8, panelTop + 7, TITLE_COL, false);

        // Ligne de séparation horizontale
        gfx.fill(panelLeft + 8, panelTop + 38, panelRight - 8, panelTop + 39, BORDER_COL);

        // Séparateur vertical entre les deux colonnes
        gfx.fill(lcRight + 6, panelTop + 38, lcRight + 7, panelBottom - 6, 0xFF2A2A2A);

        // ── Colonne joueurs (lc) ──────────────────────────────────
        gfx.drawString(font, "Joueurs", lcLeft, panelTop + 30, LABEL_COL, false);
        // Cleared here so rows scrolled out of view stop being clickable.
        playerRows.clear();

        // The first row starts scrollOffset pixels above the list top and each player adds ROW_H,
        // for example row 3 at cTop + 42 − scrollOffset.
        int py = cTop - scrollOffset;
        Minecraft mc = Minecraft.getInstance();
        for (int i = 0; i < playerNames.size(); i++) {
            // A row is drawn whole if any part overlaps the list area, so edge rows can spill past
            // cTop or cBottom.
            if (py + ROW_H > cTop && py < cBottom) {
                boolean sel   = (i == selectedPlayerIdx);
                // Hover is tested only on the visible part of the row, clamped to the list bounds.
                boolean hover = mouseX >= lcLeft && mouseX < lcRight
                        && mouseY >= Math.max(py, cTop) && mouseY < Math.min(py + ROW_H, cBottom);

                // Fond de sélection / survol
                if (sel) {
                    // The selected row gets blue lines at its top and bottom edges instead of a
                    // fill.
                    gfx.fill(lcLeft, py, lcRight, py + 1, 0xFF0077FF);
                    gfx.fill(lcLeft, py + ROW_H - 1, lcRight, py + ROW_H, 0xFF0077FF);
                }
                if (hover) gfx.fill(lcLeft + 2, py + 1, lcRight - 2, py + ROW_H - 1, 0xFF2A2A2A);

                int headX = lcLeft + 4;
                int headY = py + 1;

                // Tête du joueur
                try {
                    // An unparsable UUID throws here; the catch skips only the face, and the name
                    // is still drawn.
                    UUID uuid = UUID.fromString(playerUuids.get(i));
                    Player cp = mc.level != null ? mc.level.getPlayerByUUID(uuid) : null;
                    PlayerSkin skin;
                    // A player loaded in the current level supplies its own skin; otherwise the
                    // skin manager resolves one from a profile built from the UUID and name.
                    if (cp instanceof AbstractClientPlayer acp) {
                        skin = acp.getSkin();
                    } else {
                        skin = mc.getSkinManager().getInsecureSkin(
                                new GameProfile(uuid, playerNames.get(i)));
                    }
                    // Blending is switched on only around the face draw and switched off again
                    // after it.
                    RenderSystem.enableBlend();
                    PlayerFaceRenderer.draw(gfx, skin, headX, headY, HEAD_SIZE);
                    RenderSystem.disableBlend();
                } catch (Exception ignored) {}

                // Nom — couleur selon statut
                String uuid = playerUuids.get(i);
                // containsValue scans the whole map once per visible row.
                boolean seated   = assignments.containsValue(uuid);
                boolean isPlayerDead = deadPlayerUuids.contains(uuid);
                // Colour priority: hovered or selected rows are white, then dead players are red,
                // seated players grey and the rest white. Seated names also get a dot suffix.
                int nameCol = hover || sel ? 0xFFFFFFFF
                            : isPlayerDead ? 0xFFFF5555
                            : seated ? 0xFFAAAAAA : 0xFFFFFFFF;
                String display = playerNames.get(i) + (seated ? " ●" : "");
                gfx.drawString(font, display, headX + HEAD_SIZE + 4, py + 3, nameCol, false);

                // Carte au survol
                if (hover && i < playerRoleNames.size() && !playerRoleNames.get(i).isEmpty()) {
                    gfx.drawString(font, playerRoleNames.get(i), mouseX + 8, mouseY - 10, LABEL_COL, false);
                }

                // Records the row's actual y so clicks match the drawn position at the current
                // scroll.
                playerRows.add(new PlayerRow(i, py));
            }
            // Advances for every player, drawn or not, so positions stay consistent with
            // scrollOffset.
            py += ROW_H;
        }

        // ── Colonne chaises ───────────────────────────────────────
        gfx.drawString(font, "Chaises", chairAreaLeft, panelTop + 30, LABEL_COL, false);

        // Runs after the list and before the widgets, and refills chairHits for this frame.
        renderChairs(gfx, mouseX, mouseY);

        // ── Ligne d'aide en bas ───────────────────────────────────
        String hint;
        // The help text depends on whether a selection is active and names the selected player.
        if (selectedPlayerIdx >= 0) {
            hint = "« " + playerNames.get(selectedPlayerIdx) + " » — clic chaise ou autre joueur pour échanger";
        } else {
            hint = "Clic gauche : sélectionner | Clic droit sur chaise : libérer";
        }
        gfx.drawCenteredString(font, hint, cx, panelBottom - 32, 0xFF777777);

        // Called last so the buttons draw over the panel.
        super.render(gfx, mouseX, mouseY, partialTick);
    }

    // ── Rendu grille des chaises ──────────────────────────────────

    private void renderChairs(GuiGraphics gfx, int mouseX, int mouseY) {
        // Cleared before the empty check, so no chairs means no stale hit boxes.
        chairHits.clear();
        if (chairXs.isEmpty()) return;

        // Bounding box en coordonnées grille → coordonnées écran
        int minX = chairXs.stream().mapToInt(Integer::intValue).min().getAsInt();
        int maxX = chairXs.stream().mapToInt(Integer::intValue).max().getAsInt();
        int minZ = chairZs.stream().mapToInt(Integer::intValue).min().getAsInt();
        int maxZ = chairZs.stream().mapToInt(Integer::intValue).max().getAsInt();

        // Floored at 1 so a single chair, or chairs in one line, never divide by zero.
        double wW = Math.max(1, maxX - minX);
        double wH = Math.max(1, maxZ - minZ);

        int pad   = 24;
        // Usable area after a 24 px margin on each side. At scale 1 it is 332 − 48 = 284 wide and
        // 210 − 48 = 162 high.
        int aW    = (chairAreaRight - chairAreaLeft) - 2 * pad;
        int aH    = (chairAreaBottom - chairAreaTop) - 2 * pad;
        // One scale for both axes keeps the layout's proportions. Example: X spanning 10 and Z
        // spanning 4 give min(28.4, 40.5) = 28.4.
        double scale = Math.min(aW / wW, aH / wH);

        double drawnW = wW * scale;
        double drawnH = wH * scale;
        // Centres the scaled box in the area; with the example above, 162 − 113.6 leaves 24.2 px
        // above and below.
        double ox = chairAreaLeft + pad + (aW - drawnW) / 2.0;
        double oy = chairAreaTop  + pad + (aH - drawnH) / 2.0;

        Minecraft mc = Minecraft.getInstance();
        // half must match the hard-coded 9 used by the hit tests in mouseClicked.
        int chairSize = 18;
        int half = chairSize / 2;

        for (int i = 0; i < chairXs.size(); i++) {
            // Larger Z is drawn further down; the result is the chair's centre on screen.
            int sx = (int) Math.round(ox + (chairXs.get(i) - minX) * scale);
            int sy = (int) Math.round(oy + (chairZs.get(i) - minZ) * scale);
            String uuid = assignments.get(i);
            // Half-open bounds make the square exactly 18 px with no shared edge pixel.
            boolean hover = mouseX >= sx - half && mouseX < sx + half
                         && mouseY >= sy - half && mouseY < sy + half;
            boolean isPlayerDead = (uuid != null) && deadPlayerUuids.contains(uuid);

            // Fond de la chaise
            int bg = uuid == null
                    ? (hover ? 0xFF2A2A2A : 0xFF1A1A1A)
                    : isPlayerDead
                        ? (hover ? 0xFF6A2A2A : 0xFF4A2A2A)
                        : (hover ? 0xFF3A6A3A : 0xFF2A4A2A);
            gfx.fill(sx - half, sy - half, sx + half, sy + half, bg);

            // Contour
            int border = uuid == null ? 0xFF555555 : isPlayerDead ? 0xFFFF5555 : 0xFF55FF55;
            // Four 1 px strips draw the border inside the square.
            gfx.fill(sx - half, sy - half, sx + half, sy - half + 1, border);
            gfx.fill(sx - half, sy + half - 1, sx + half, sy + half, border);
            gfx.fill(sx - half, sy - half, sx - half + 1, sy + half, border);
            gfx.fill(sx + half - 1, sy - half, sx + half, sy + half, border);

            // Tête du joueur assigné
            if (uuid != null) {
                try {
                    UUID u = UUID.fromString(uuid);
                    Player cp = mc.level != null ? mc.level.getPlayerByUUID(u) : null;
                    PlayerSkin skin;
                    if (cp instanceof AbstractClientPlayer acp) {
                        skin = acp.getSkin();
                    } else {
                        skin = mc.getSkinManager().getInsecureSkin(
                                new GameProfile(u, getPlayerNameByUuid(uuid)));
                    }
                    RenderSystem.enableBlend();
                    // Offset by 6 so the 12 px face sits centred in the 18 px square.
                    PlayerFaceRenderer.draw(gfx, skin, sx - 6, sy - 6, HEAD_SIZE);
                    RenderSystem.disableBlend();
                } catch (Exception ignored) {}
            } else {
                // Free chairs show their list index, the same index used as the key in
                // assignments.
                gfx.drawCenteredString(font, "#" + i, sx, sy - 4, 0xFF888888);
            }

            // Every chair is recorded, unlike player rows, which are filtered by visibility.
            chairHits.add(new ChairHit(i, sx, sy));
        }

        // Tooltip si survol de chaise
        for (var ch : chairHits) {
            // Tooltips are drawn after every chair so later squares cannot cover them; break keeps
            // overlapping squares from stacking several tooltips.
            if (mouseX >= ch.cx() - half && mouseX < ch.cx() + half
                    && mouseY >= ch.cy() - half && mouseY < ch.cy() + half) {
                String uuid = assignments.get(ch.chairIdx());
                if (uuid != null) {
                    String name = getPlayerNameByUuid(uuid);
                    String role = getRoleByUuid(uuid);
                    gfx.drawString(font, name, mouseX + 8, mouseY - 18, 0xFFFFFFFF, false);
                    if (!role.isEmpty()) {
                        gfx.drawString(font, role, mouseX + 8, mouseY - 8, LABEL_COL, false);
                    }
                } else {
                    gfx.drawString(font, "(vide)", mouseX + 8, mouseY - 10, 0xFF888888, false);
                }
                break;
            }
        }
    }

    // ── Gestion des clics ─────────────────────────────────────────

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Truncates to whole pixels to match the integer bounds stored during render.
        int x = (int) mx;
        int y = (int) my;

        if (button == 0) {
            // Clic gauche sur la colonne joueurs
            if (x >= lcLeft && x < lcRight && y >= cTop && y < cBottom) {
                for (PlayerRow row : playerRows) {
                    if (y >= row.y() && y < row.y() + ROW_H) {
                        // Clicking a second player swaps their chairs. Example: A on chair 3, B on
                        // chair 7 ends with B on 3 and A on 7. If only A was seated, B takes chair
                        // 3 and A is left unseated; if neither was seated, nothing changes.
                        if (selectedPlayerIdx >= 0 && selectedPlayerIdx != row.idx()) {
                            // ── Échange ───────────────────────────────────────
                            String uA = playerUuids.get(selectedPlayerIdx);
                            String uB = playerUuids.get(row.idx());
                            Integer chairA = null, chairB = null;
                            // Scans the whole map; each player holds at most one chair, so the
                            // last match found is that chair.
                            for (var e : assignments.entrySet()) {
                                if (e.getValue().equals(uA)) chairA = e.getKey();
                                if (e.getValue().equals(uB)) chairB = e.getKey();
                            }
                            // Removing before re-adding puts the swapped keys at the end of the
                            // insertion order that save sends.
                            if (chairA != null) assignments.remove(chairA);
                            if (chairB != null) assignments.remove(chairB);
                            if (chairA != null) assignments.put(chairA, uB);
                            if (chairB != null) assignments.put(chairB, uA);
                            selectedPlayerIdx = -1;
                        } else {
                            // Clicking the selected row again clears the selection; otherwise that
                            // row becomes selected.
                            selectedPlayerIdx = (selectedPlayerIdx == row.idx()) ? -1 : row.idx();
                        }
                        // Any click that hits a row is consumed, so widgets behind it never see
                        // it.
                        return true;
                    }
                }
            }

            // Clic gauche sur une chaise
            int half = 9; // chairSize/2
            // Must equal half in renderChairs, or clicks and the drawn squares would disagree.
            for (var ch : chairHits) {
                if (x >= ch.cx() - half && x < ch.cx() + half
                        && y >= ch.cy() - half && y < ch.cy() + half) {
                    // With a selection the chair is assigned; without one, clicking an occupied
                    // chair selects its occupant, and a free chair does nothing but still consumes
                    // the click.
                    if (selectedPlayerIdx >= 0) {
                        doAssign(ch.chairIdx());
                    } else {
                        // Sélectionner le joueur qui occupe cette chaise
                        String uuid = assignments.get(ch.chairIdx());
                        if (uuid != null) {
                            int idx = playerUuids.indexOf(uuid);
                            // An occupant missing from the player list cannot be selected.
                            if (idx >= 0) selectedPlayerIdx = idx;
                        }
                    }
                    return true;
                }
            }
        }

        // Clic droit sur une chaise → libérer
        else if (button == 1) {
            // A right-click frees the chair whether or not a player is selected, and leaves the
            // selection as it is.
            int half = 9;
            for (var ch : chairHits) {
                if (x >= ch.cx() - half && x < ch.cx() + half
                        && y >= ch.cy() - half && y < ch.cy() + half) {
                    assignments.remove(ch.chairIdx());
                    return true;
                }
            }
        }

        // Clicks that hit no row or chair, including clicks between rows, reach the buttons
        // through Screen.
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        int x = (int) mx;
        // Only X is checked, so the wheel scrolls anywhere in a band 4 px wider than the column,
        // at any height.
        if (x >= lcLeft && x < lcRight + 4) {
            // A positive sy (wheel up) lowers the offset by 28 px per notch, clamped to
            // 0..maxScroll before truncating to int.
            scrollOffset = (int) Math.max(0, Math.min(maxScroll, scrollOffset - sy * ROW_H * 2));
            return true;
        }
        return super.mouseScrolled(mx, my, sx, sy);
    }

    /**
     * Returning false means single-player is not paused while the screen is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
