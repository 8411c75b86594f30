/*
 * Client screen where the storyteller pairs composition roles with players and sends the result to
 * the server. The constructor copies its inputs and seeds two insertion-ordered maps: assignments
 * (uuid to role) and facadeAssignments (uuid to facade role name). init lays out the geometry and
 * buttons. render draws everything and rebuilds the visible role and player row positions, and
 * mouseClicked hit-tests against them, so clicks depend on the last drawn frame. doAssign, the
 * public assign…WithFacade methods, randomize and right-click removal all change the maps. Only
 * the "Valider" button's save turns the maps into three parallel lists for the server.
 */
package com.sydazo;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Écran d'attribution des rôles.
 *
 * <ul>
 *   <li>Clic gauche sur un rôle libre → mode sélection ; clic gauche sur un joueur → assigne</li>
 *   <li>Clic gauche sur un joueur libre → mode sélection ; clic gauche sur un rôle → assigne</li>
 *   <li>Assigner Drunk/Spy/Banshee sans façade de composition → ouvre un écran de sélection de façade</li>
 *   <li>Clic droit sur un rôle/joueur assigné → désassigne</li>
 *   <li>Bouton "Aléatoire" : distribue aléatoirement tous les rôles aux joueurs</li>
 * </ul>
 *
 * Validation via {@code SaveAssignmentsPayload} vers le serveur.
 */
@OnlyIn(Dist.CLIENT)
public class BotcAssignScreen extends Screen {

    // ─── Dimensions du panneau ────────────────────────────────────────────────
    private static final int PANEL_W = 480;
    private static final int PANEL_H = 320;
    /**
     * Height in pixels of one role or player row; drawing, hit-testing, computeMaxScrolls and
     * mouseScrolled (one wheel notch is 2 rows, 28 px) all use it.
     */
    private static final int ROW_H   = 14;

    // ─── Couleurs ─────────────────────────────────────────────────────────────
    private static final int PANEL_BG         = 0xFF0A0A0A;
    private static final int BORDER_COL       = 0xFF8B0000;
    private static final int TITLE_COL        = 0xFFCC2222;
    private static final int LABEL_COL        = 0xFFFFAA00;

    // ─── Données ──────────────────────────────────────────────────────────────
    private final String            storytellerName;
    private final List<BotcRole>    roles;
    private final List<String>      playerNames;
    private final List<String>      playerUuids;
    /** uuid → BotcRole */
    private final Map<String, BotcRole> assignments;
    /** uuid → facade role name (seulement pour ceux qui sont Drunk/Spy/Banshee) */
    private final Map<String, String> facadeAssignments;

    // ─── État de sélection ────────────────────────────────────────────────────
    private BotcRole selectedRole      = null;
    /**
     * At most one of selectedRole / selectedPlayerIdx is set at a time: each path that sets one
     * resets the other, and -1 means no player selected.
     */
    private int      selectedPlayerIdx = -1;

    // ─── Scroll ───────────────────────────────────────────────────────────────
    private int roleScrollOffset   = 0;
    /**
     * Offsets are kept within 0..max by mouseScrolled; the max values come from computeMaxScrolls,
     * called in init.
     */
    private int roleMaxScroll      = 0;
    private int playerScrollOffset = 0;
    private int playerMaxScroll    = 0;

    // ─── Positions cliquables (recalculées dans render) ───────────────────────
    private record RoleRow(BotcRole role, int y) {}
    private record PlayerRow(int idx, int y) {}

    /**
     * Cleared and refilled on every render with only the rows that overlap the visible content
     * band.
     */
    private final List<RoleRow>   roleRows   = new ArrayList<>();
    private final List<PlayerRow> playerRows = new ArrayList<>();

    // ─── Géométrie ────────────────────────────────────────────────────────────
    private int panelLeft, panelTop, panelRight, panelBottom;
    /**
     * lc* bound the left (roles) column, rc* the right (players) column, and cTop..cBottom the
     * scrollable content band shared by both.
     */
    private int lcLeft, lcRight;
    private int rcLeft, rcRight;
    private int cTop, cBottom;

    /**
     * playerNames and playerUuids must be parallel lists of the same length, since rows look up a
     * uuid by a name's index. existingAssignments must be non-null, while existingFacades may be
     * null.
     */
    public BotcAssignScreen(String storytellerName, List<BotcRole> roles,
                            List<String> playerNames, List<String> playerUuids,
                            Map<String, String> existingAssignments,
                            Map<String, String> existingFacades,
                            boolean autoRandomize) {
        super(Component.literal("Attribution des rôles"));
        this.storytellerName        = storytellerName;
        this.roles                  = new ArrayList<>(roles);
        this.playerNames            = new ArrayList<>(playerNames);
        this.playerUuids            = new ArrayList<>(playerUuids);
        this.assignments            = new java.util.LinkedHashMap<>();
        this.facadeAssignments      = new java.util.LinkedHashMap<>();
        // Pré-remplir si assignations déjà existantes
        for (Map.Entry<String, String> e : existingAssignments.entrySet()) {
            // Role names that don't match a BotcRole constant are dropped silently rather than
            // failing the screen.
            try { assignments.put(e.getKey(), BotcRole.valueOf(e.getValue())); }
            catch (IllegalArgumentException ignored) {}
        }
        if (existingFacades != null) {
            for (Map.Entry<String, String> e : existingFacades.entrySet()) {
                if (e.getValue() != null && !e.getValue().isEmpty()) {
                    facadeAssignments.put(e.getKey(), e.getValue());
                }
            }
        }
        // randomize clears both maps, so any pre-filled assignments and facades are discarded when
        // this flag is set.
        if (autoRandomize) {
            randomize();
        }
    }

    @Override
    protected void init() {
        // Centres the fixed 480x320 panel, e.g. a 854-wide window gives panelLeft = 427 - 240 =
        // 187.
        panelLeft   = width  / 2 - PANEL_W / 2;
        panelTop    = height / 2 - PANEL_H / 2;
        panelRight  = panelLeft + PANEL_W;
        panelBottom = panelTop  + PANEL_H;

        // Relative to panelLeft: roles span 8..228, players 244..466. The content band runs from
        // panelTop + 70 to panelTop + 276, so 206 px are visible.
        lcLeft   = panelLeft  + 8;
        lcRight  = panelLeft  + PANEL_W / 2 - 12;
        rcLeft   = panelLeft  + PANEL_W / 2 + 4;
        rcRight  = panelRight - 14;
        cTop     = panelTop   + 70;
        cBottom  = panelBottom - 44;

        // Must run after the geometry above, because it uses the cTop..cBottom band height.
        computeMaxScrolls();

        int bY = panelBottom - 32;
        int cx = width / 2;

        // Bouton aléatoire entre les deux colonnes, à mi-hauteur de l'en-tête
        int randomY = panelTop + 36;
        addRenderableWidget(Button.builder(
                Component.literal("Aléatoire"),
                btn -> randomize())
                .bounds(cx - 52, randomY, 104, 16).build());

        // "Valider" sends the current maps and closes; "Fermer" closes without sending anything.
        addRenderableWidget(Button.builder(
                Component.literal("Valider"),
                btn -> { save(); onClose(); })
                .bounds(cx - 106, bY, 100, 20).build());

        addRenderableWidget(Button.builder(
                Component.literal("Fermer"),
                btn -> onClose())
                .bounds(cx + 6, bY, 100, 20).build());
    }

    // ─── Helpers ──────────────────────────────────────────────────────────────

    private void computeMaxScrolls() {
        // Hauteur totale colonne rôles : pour chaque type non-vide → header(18) + rows
        int totalRoleH = 0;
        for (RoleType t : RoleType.values()) {
            if (!getRolesOfType(t).isEmpty()) {
                // Matches render's layout for each non-empty type: 16 px header plus 2 px gap, one
                // ROW_H per role, then 2 px after the group. E.g. groups of 5 and 3 roles give 90
                // + 62 = 152 px, under 206, so the role column doesn't scroll.
                totalRoleH += 16 + 2 + getRolesOfType(t).size() * ROW_H + 2;
            }
        }
        roleMaxScroll   = Math.max(0, totalRoleH - (cBottom - cTop));
        // E.g. 20 players take 280 px, giving a max scroll of 280 - 206 = 74.
        playerMaxScroll = Math.max(0, playerNames.size() * ROW_H - (cBottom - cTop));
    }

    /**
     * Builds a new list filtered to the composition roles of one type, sorted by display name.
     * Both render passes and computeMaxScrolls rely on this same order.
     */
    private List<BotcRole> getRolesOfType(RoleType type) {
        List<BotcRole> result = new ArrayList<>();
        for (BotcRole r : roles) if (r.getType() == type) result.add(r);
        result.sort(Comparator.comparing(BotcRole::getDisplayName));
        return result;
    }

    /** Retourne tous les rôles de type TOWNSFOLK disponibles (indépendamment de la composition) */
    private List<BotcRole> getAllTownsfolk() {
        // Walks every BotcRole constant, not just the composition, so roles absent from the game
        // can be offered as facades.
        List<BotcRole> result = new ArrayList<>();
        for (BotcRole r : BotcRole.values()) {
            if (r.getType() == RoleType.TOWNSFOLK) result.add(r);
        }
        result.sort(Comparator.comparing(BotcRole::getDisplayName));
        return result;
    }

    /** Retourne l'UUID du joueur avec ce rôle, ou null */
    private String getUuidForRole(BotcRole role) {
        // Linear scan of the map; returns the first holder in insertion order. doAssign keeps a
        // role on at most one player.
        for (Map.Entry<String, BotcRole> e : assignments.entrySet()) {
            if (e.getValue() == role) return e.getKey();
        }
        return null;
    }

    private String getPlayerNameByUuid(String uuid) {
        int idx = playerUuids.indexOf(uuid);
        // Falls back to the raw uuid when a loaded assignment refers to someone not in the player
        // list.
        return idx >= 0 ? playerNames.get(idx) : uuid;
    }

    /**
     * Counts every map entry, including uuids that have no row in the player list.
     */
    private int assignedCount() { return assignments.size(); }

    /**
     * Shuffles copies of both lists with one SecureRandom and pairs them by index. Only min(roles,
     * players) pairs are made: 7 roles and 9 players leave 2 players unassigned, while 9 roles and
     * 7 players leave 2 roles unused.
     */
    private void randomize() {
        assignments.clear();
        facadeAssignments.clear();
        List<BotcRole>   shuffled      = new ArrayList<>(roles);
        List<String>     shuffledUuids = new ArrayList<>(playerUuids);
        SecureRandom     rng           = new SecureRandom();
        Collections.shuffle(shuffled, rng);
        Collections.shuffle(shuffledUuids, rng);
        int n = Math.min(shuffled.size(), shuffledUuids.size());
        for (int i = 0; i < n; i++) {
            BotcRole role = shuffled.get(i);
            String   uuid = shuffledUuids.get(i);
            assignments.put(uuid, role);
            // Auto-assigner une façade par défaut pour Drunk/Spy/Banshee
            // (conteur peut changer manuellement ensuite)
            if (role == BotcRole.DRUNK || role == BotcRole.SPY || role == BotcRole.BANSHEE) {
                // A Drunk, Spy or Banshee gets the facade that ClientGameData gives for it; when
                // that is null, no facade is recorded for the player.
                BotcRole def = ClientGameData.getCompositionFacade(role);
                if (def != null) {
                    facadeAssignments.put(uuid, def.name());
                }
            }
        }
        selectedRole      = null;
        selectedPlayerIdx = -1;
    }

    private void save() {
        // keySet and values of the same LinkedHashMap iterate in the same order, so uuids.get(i)
        // and names.get(i) describe the same assignment.
        List<String> uuids   = new ArrayList<>(assignments.keySet());
        List<String> names   = new ArrayList<>();
        List<String> facades = new ArrayList<>();
        for (BotcRole r : assignments.values()) names.add(r.name());
        for (String u : uuids) {
            // One facade entry per assigned uuid, using "" when there is none, keeps the third
            // list the same length. Facade entries for uuids without a role are not sent.
            String f = facadeAssignments.getOrDefault(u, "");
            facades.add(f == null ? "" : f);
        }
        PacketDistributor.sendToServer(
                new SaveAssignmentsPayload(uuids, names, facades));
    }

    /**
     * Assigne un rôle à un joueur en retirant son ancien rôle et l'ancien détenteur du rôle.
     */
    private void doAssign(String uuid, BotcRole role) {
        // Removes the player's old role, then evicts any other holder of the new role, and only
        // then puts the new entry. This keeps one role per player and one player per role, and
        // moves the entry to the end of the insertion order.
        assignments.remove(uuid);
        assignments.entrySet().removeIf(e -> e.getValue() == role);
        assignments.put(uuid, role);
        // Facades are kept for the three roles that use one, so a caller can set one right after;
        // for any other role a leftover facade is dropped.
        if (role != BotcRole.DRUNK && role != BotcRole.SPY && role != BotcRole.BANSHEE) {
            facadeAssignments.remove(uuid);
        }
        selectedRole      = null;
        selectedPlayerIdx = -1;
    }

    /** Assigne Drunk à un joueur avec une façade connue. */
    public void assignDrunkWithFacade(String uuid, BotcRole facade) {
        assignments.remove(uuid);
        // Also evicts whoever holds the facade role, e.g. choosing Washerwoman as the facade
        // unassigns the real Washerwoman player. With a null facade only the Drunk holder is
        // evicted, and any earlier facade entry for this uuid is kept.
        assignments.entrySet().removeIf(e -> e.getValue() == BotcRole.DRUNK || e.getValue() == facade);
        assignments.put(uuid, BotcRole.DRUNK);
        if (facade != null) facadeAssignments.put(uuid, facade.name());
        selectedRole      = null;
        selectedPlayerIdx = -1;
    }

    /** Assigne Spy à un joueur avec une façade. */
    public void assignSpyWithFacade(String uuid, BotcRole facade) {
        assignments.remove(uuid);
        // Same eviction rule as the Drunk variant, applied to the Spy and its facade role.
        assignments.entrySet().removeIf(e -> e.getValue() == BotcRole.SPY || e.getValue() == facade);
        assignments.put(uuid, BotcRole.SPY);
        if (facade != null) facadeAssignments.put(uuid, facade.name());
        selectedRole      = null;
        selectedPlayerIdx = -1;
    }

    /** Assigne Banshee à un joueur avec une façade optionnelle. */
    public void assignBansheeWithFacade(String uuid, BotcRole facade) {
        assignments.remove(uuid);
        // Same eviction rule as the Drunk variant, applied to the Banshee; a null facade leaves no
        // new facade entry.
        assignments.entrySet().removeIf(e -> e.getValue() == BotcRole.BANSHEE || e.getValue() == facade);
        assignments.put(uuid, BotcRole.BANSHEE);
        if (facade != null) facadeAssignments.put(uuid, facade.name());
        selectedRole      = null;
        selectedPlayerIdx = -1;
    }

    // ─── Rendu ────────────────────────────────────────────────────────────────

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) { /* assombrissement vanilla désactivé */ }

    /**
     * Works in two passes over the same layout: first fills, highlights, colour strips and
     * scrollbars (while rebuilding the hit rows), then all text. The y arithmetic in both passes
     * must stay in step with computeMaxScrolls and with each other.
     */
    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int cx = width / 2;

        // ── Fond du panneau ───────────────────────────────────────────────────
        g.fill(panelLeft, panelTop, panelRight, panelBottom, PANEL_BG);
        g.fill(panelLeft,      panelTop,       panelRight, panelTop + 2,    BORDER_COL);
        g.fill(panelLeft,      panelBottom - 2, panelRight, panelBottom,    BORDER_COL);
        g.fill(panelLeft,      panelTop,       panelLeft + 2, panelBottom,  BORDER_COL);
        g.fill(panelRight - 2, panelTop,       panelRight, panelBottom,      BORDER_COL);

        // ── Séparateur en-tête / contenu ──────────────────────────────────────
        g.fill(panelLeft + 8, panelTop + 66, panelRight - 8, panelTop + 67, BORDER_COL);
        // Séparateur vertical entre colonnes
        g.fill(lcRight + 6, panelTop + 66, lcRight + 7, panelBottom - 8, 0xFF2A2A2A);

        // ── Colonne rôles ─────────────────────────────────────────────────────
        roleRows.clear();
        // Starts above cTop by the scroll offset. A header or row is drawn only if it overlaps
        // [cTop, cBottom), i.e. y + height > cTop and y < cBottom.
        int y = cTop - roleScrollOffset;
        for (RoleType type : RoleType.values()) {
            List<BotcRole> ofType = getRolesOfType(type);
            if (ofType.isEmpty()) continue;

            // En-tête de groupe
            if (y + 16 > cTop && y < cBottom) {
                g.fill(lcLeft, y, lcRight, y + 16, 0xFF181818);
                g.fill(lcLeft, y + 16 - 2, lcRight, y + 16 - 1, type.getFillColor());
            }
            y += 18;

            for (BotcRole role : ofType) {
                if (y + ROW_H > cTop && y < cBottom) {
                    boolean sel     = (role == selectedRole);
                    // Hover is clamped to the band, so a half-visible row only reacts to the part
                    // inside it.
                    boolean hov     = mouseX >= lcLeft && mouseX < lcRight
                            && mouseY >= Math.max(y, cTop) && mouseY < Math.min(y + ROW_H, cBottom);
                    if (sel) {
                        g.fill(lcLeft, y,          lcRight, y + 1,          0xFF0077FF);
                        g.fill(lcLeft, y + ROW_H - 1, lcRight, y + ROW_H,   0xFF0077FF);
                    }
                    if (hov) g.fill(lcLeft + 4, y + 1, lcRight - 4, y + ROW_H - 1, 0xFF2A2A2A);
                    g.fill(lcLeft, y + 1, lcLeft + 3, y + ROW_H - 1, type.getFillColor());
                    // Only rows that pass the visibility test are recorded, so scrolled-out roles
                    // can't be clicked.
                    roleRows.add(new RoleRow(role, y));
                }
                y += ROW_H;
            }
            y += 2;
        }
        // Scrollbar colonne rôles
        if (roleMaxScroll > 0) {
            int trackH  = cBottom - cTop;
            // Thumb size shrinks as content grows, with a floor of 15 px. E.g. track 206 and max
            // 74 give 206*206/280 = 151, and at offset 74 thumbY = cTop + 74*55/74 = cTop + 55, so
            // the thumb's bottom reaches cBottom.
            int thumbH  = Math.max(15, trackH * trackH / (trackH + roleMaxScroll));
            int thumbY  = cTop + roleScrollOffset * (trackH - thumbH) / Math.max(1, roleMaxScroll);
            int sbX     = lcRight + 2;
            g.fill(sbX, cTop, sbX + 3, cBottom, 0xFF1A1A1A);
            g.fill(sbX, thumbY, sbX + 3, thumbY + thumbH, 0xFF666666);
        }

        // ── Colonne joueurs ───────────────────────────────────────────────────
        playerRows.clear();
        int py = cTop - playerScrollOffset;
        for (int i = 0; i < playerNames.size(); i++) {
            if (py + ROW_H > cTop && py < cBottom) {
                boolean sel     = (i == selectedPlayerIdx);
                // Looks up the uuid by the name's index, relying on the two lists being parallel.
                BotcRole assigned = assignments.get(playerUuids.get(i));
                boolean hasAssigned = assigned != null;
                boolean hov     = mouseX >= rcLeft && mouseX < rcRight
                        && mouseY >= Math.max(py, cTop) && mouseY < Math.min(py + ROW_H, cBottom);
                if (sel) {
                    g.fill(rcLeft, py,              rcRight, py + 1,        0xFF0077FF);
                    g.fill(rcLeft, py + ROW_H - 1, rcRight, py + ROW_H,    0xFF0077FF);
                }
                if (hov) g.fill(rcLeft + 4, py + 1, rcRight - 4, py + ROW_H - 1, 0xFF2A2A2A);
                // The colour strip shows the type of the assigned role; unassigned players get
                // none.
                if (hasAssigned) g.fill(rcLeft, py + 1, rcLeft + 3, py + ROW_H - 1, assigned.getType().getFillColor());
                playerRows.add(new PlayerRow(i, py));
            }
            py += ROW_H;
        }
        // Scrollbar colonne joueurs
        if (playerMaxScroll > 0) {
            int trackH  = cBottom - cTop;
            int thumbH  = Math.max(15, trackH * trackH / (trackH + playerMaxScroll));
            int thumbY  = cTop + playerScrollOffset * (trackH - thumbH) / Math.max(1, playerMaxScroll);
            int sbX     = rcRight + 2;
            g.fill(sbX, cTop, sbX + 3, cBottom, 0xFF1A1A1A);
            g.fill(sbX, thumbY, sbX + 3, thumbY + thumbH, 0xFF666666);
        }

        // ── Titre + sous-titre ────────────────────────────────────────────────
        g.drawCenteredString(font, "== Attribution des rôles ==",
                cx, panelTop + 10, TITLE_COL);
        g.drawCenteredString(font, "Conteur : " + storytellerName,
                cx, panelTop + 24, LABEL_COL);

        // ── En-têtes de colonnes ──────────────────────────────────────────────
        g.drawString(font, "Rôles (" + assignedCount() + "/" + roles.size() + ")",
                lcLeft, cTop - 12, LABEL_COL);
        g.drawString(font, "Joueurs (" + playerNames.size() + ")",
                rcLeft, cTop - 12, LABEL_COL);

        // ── Texte colonne rôles ───────────────────────────────────────────────
        y = cTop - roleScrollOffset;
        for (RoleType type : RoleType.values()) {
            List<BotcRole> ofType = getRolesOfType(type);
            if (ofType.isEmpty()) continue;

            // Texte en-tête de groupe
            if (y + 16 > cTop && y < cBottom)
                g.drawString(font, "[ " + type.getDisplayName() + " ]", lcLeft + 4, y + 4, type.getFillColor());
            y += 18;

            for (BotcRole role : ofType) {
                if (y + ROW_H > cTop && y < cBottom) {
                    // Montrer le joueur assigné inline
                    String uuid   = getUuidForRole(role);
                    String suffix = uuid != null ? " → " + getPlayerNameByUuid(uuid) : "";
                    boolean hov   = mouseX >= lcLeft && mouseX < lcRight
                            && mouseY >= Math.max(y, cTop) && mouseY < Math.min(y + ROW_H, cBottom);
                    // Rôle non affecté = gris, survol ou sélectionné = blanc
                    int rCol = (hov || uuid != null || role == selectedRole) ? 0xFFFFFFFF : 0xFFAAAAAA;
                    g.drawString(font, role.getDisplayName() + suffix, lcLeft + 6, y + 3, rCol);
                }
                y += ROW_H;
            }
            y += 2;
        }

        // ── Texte colonne joueurs ─────────────────────────────────────────────
        py = cTop - playerScrollOffset;
        for (int i = 0; i < playerNames.size(); i++) {
            if (py + ROW_H > cTop && py < cBottom) {
                String uuid = playerUuids.get(i);
                BotcRole role = assignments.get(uuid);
                String suffix = "";
                if (role != null) {
                    // For the three facade roles the facade's display name is added in
                    // parentheses. A stored name that doesn't parse, or an empty one, falls back
                    // to the plain role name.
                    if (role == BotcRole.DRUNK || role == BotcRole.SPY || role == BotcRole.BANSHEE) {
                        String facade = facadeAssignments.get(uuid);
                        if (facade != null && !facade.isEmpty()) {
                            try {
                                BotcRole fRole = BotcRole.valueOf(facade);
                                suffix = " → " + role.getDisplayName() + " (" + fRole.getDisplayName() + ")";
                            } catch (IllegalArgumentException ignored) {
                                suffix = " → " + role.getDisplayName();
                            }
                        } else {
                            suffix = " → " + role.getDisplayName();
                        }
                    } else {
                        suffix = " → " + role.getDisplayName();
                    }
                }
                boolean hov  = mouseX >= rcLeft && mouseX < rcRight
                        && mouseY >= Math.max(py, cTop) && mouseY < Math.min(py + ROW_H, cBottom);
                // Joueur sans rôle = gris, survol ou sélectionné = blanc
                int pCol = (hov || role != null || i == selectedPlayerIdx) ? 0xFFFFFFFF : 0xFFAAAAAA;
                g.drawString(font, playerNames.get(i) + suffix, rcLeft + 6, py + 3, pCol);
            }
            py += ROW_H;
        }

        // ── Instruction sélection ─────────────────────────────────────────────
        String hint;
        if (selectedRole != null)
            hint = "« " + selectedRole.getDisplayName() + " » sélectionné — cliquez sur un joueur pour assigner";
        else if (selectedPlayerIdx >= 0)
            hint = "« " + playerNames.get(selectedPlayerIdx) + " » sélectionné — cliquez sur un rôle pour assigner";
        else
            hint = "Clic gauche : sélectionner | Clic droit : désassigner";
        // Placed 4 px below the content band, above the Valider/Fermer buttons.
        g.drawCenteredString(font, hint, cx, cBottom + 4, 0xFF777777);

        // Drawing the widgets last puts the buttons above the panel.
        super.render(g, mouseX, mouseY, partialTick);
    }

    // ─── Gestion des clics ────────────────────────────────────────────────────

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Hit-tests against the rows from the last render. Any click inside a row returns true,
        // even when it only changes the selection.
        int x = (int) mx, y = (int) my;

        if (button == 0) {
            // ── Clic colonne rôles ─────────────────────────────────────────
            if (x >= lcLeft && x < lcRight && y >= cTop && y < cBottom) {
                for (RoleRow row : roleRows) {
                    if (y >= row.y() && y < row.y() + ROW_H) {
                        // A player is already selected, so this click assigns the clicked role to
                        // them.
                        if (selectedPlayerIdx >= 0) {
                            String uuid = playerUuids.get(selectedPlayerIdx);
                            BotcRole role = row.role();
                            if (role == BotcRole.DRUNK || role == BotcRole.SPY || role == BotcRole.BANSHEE) {
                                // Auto-assigner depuis la composition si disponible
                                BotcRole autoFacade = ClientGameData.getCompositionFacade(role);
                                if (autoFacade != null) {
                                    doAssign(uuid, role);
                                    facadeAssignments.put(uuid, autoFacade.name());
                                } else {
                                    // With no composition facade, the options are every Townsfolk
                                    // not in the composition, e.g. if Chef is in play it isn't
                                    // offered. A facade screen takes over with this screen and the
                                    // uuid, and nothing is assigned here; the selection stays as
                                    // it was.
                                    List<BotcRole> facadeOptions = getAllTownsfolk().stream()
                                            .filter(r -> !roles.contains(r))
                                            .collect(java.util.stream.Collectors.toList());
                                    if (role == BotcRole.DRUNK) {
                                        Minecraft.getInstance().setScreen(
                                                new BotcDrunkFacadeScreen(this, uuid, facadeOptions));
                                    } else if (role == BotcRole.SPY) {
                                        Minecraft.getInstance().setScreen(
                                                new BotcSpyFacadeScreen(this, uuid, facadeOptions));
                                    } else {
                                        // The Banshee reuses the Drunk facade screen, with BANSHEE
                                        // passed as the extra argument.
                                        Minecraft.getInstance().setScreen(
                                                new BotcDrunkFacadeScreen(this, uuid, facadeOptions, BotcRole.BANSHEE));
                                    }
                                }
                            } else {
                                doAssign(uuid, role);
                            }
                        } else {
                            // Clicking the selected role again clears it; selecting a role clears
                            // any selected player.
                            selectedRole = (selectedRole == row.role()) ? null : row.role();
                            selectedPlayerIdx = -1;
                        }
                        return true;
                    }
                }
            }
            // ── Clic colonne joueurs ───────────────────────────────────────
            if (x >= rcLeft && x < rcRight && y >= cTop && y < cBottom) {
                // Mirror of the role column: with a role already selected, clicking a player
                // assigns it, using the same facade rules.
                for (PlayerRow row : playerRows) {
                    if (y >= row.y() && y < row.y() + ROW_H) {
                        if (selectedRole != null) {
                            String uuid = playerUuids.get(row.idx());
                            if (selectedRole == BotcRole.DRUNK || selectedRole == BotcRole.SPY || selectedRole == BotcRole.BANSHEE) {
                                // Auto-assigner depuis la composition si disponible
                                BotcRole autoFacade = ClientGameData.getCompositionFacade(selectedRole);
                                if (autoFacade != null) {
                                    doAssign(uuid, selectedRole);
                                    facadeAssignments.put(uuid, autoFacade.name());
                                } else {
                                    List<BotcRole> facadeOptions = getAllTownsfolk().stream()
                                            .filter(r -> !roles.contains(r))
                                            .collect(java.util.stream.Collectors.toList());
                                    if (selectedRole == BotcRole.DRUNK) {
                                        Minecraft.getInstance().setScreen(
                                                new BotcDrunkFacadeScreen(this, uuid, facadeOptions));
                                    } else if (selectedRole == BotcRole.SPY) {
                                        Minecraft.getInstance().setScreen(
                                                new BotcSpyFacadeScreen(this, uuid, facadeOptions));
                                    } else {
                                        Minecraft.getInstance().setScreen(
                                                new BotcDrunkFacadeScreen(this, uuid, facadeOptions, BotcRole.BANSHEE));
                                    }
                                }
                            } else {
                                doAssign(uuid, selectedRole);
                            }
                        } else {
                            // Clicking the selected player again clears it; selecting a player
                            // clears any selected role.
                            selectedPlayerIdx = (selectedPlayerIdx == row.idx()) ? -1 : row.idx();
                            selectedRole = null;
                        }
                        return true;
                    }
                }
            }
        } else if (button == 1) {
            // ── Désassigner via clic droit sur rôle ───────────────────────
            if (x >= lcLeft && x < lcRight && y >= cTop && y < cBottom) {
                for (RoleRow row : roleRows) {
                    if (y >= row.y() && y < row.y() + ROW_H) {
                        // The map is keyed by uuid, so a role's holder is removed by value.
                        // facadeAssignments is not touched here or on player right-click.
                        assignments.entrySet().removeIf(e -> e.getValue() == row.role());
                        selectedRole = null; selectedPlayerIdx = -1;
                        return true;
                    }
                }
            }
            // ── Désassigner via clic droit sur joueur ─────────────────────
            if (x >= rcLeft && x < rcRight && y >= cTop && y < cBottom) {
                for (PlayerRow row : playerRows) {
                    if (y >= row.y() && y < row.y() + ROW_H) {
                        // Removes that player's role; clicking an unassigned player only clears
                        // the selection.
                        assignments.remove(playerUuids.get(row.idx()));
                        selectedRole = null; selectedPlayerIdx = -1;
                        return true;
                    }
                }
            }
        }
        // Clicks on no row, and other mouse buttons, go to Screen, which handles the buttons.
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // The column is chosen by x only, widened to include its scrollbar strip. lcRight + 12 is
        // panelLeft + 240, still left of rcLeft (panelLeft + 244), so the two ranges never
        // overlap.
        int x = (int) mx;
        if (x >= lcLeft && x < lcRight + 12) {
            // Positive sy (wheel up) lowers the offset by 28 px per notch, clamped to 0..max. E.g.
            // offset 10 scrolled up gives -18, stored as 0. The int cast truncates fractional
            // results.
            roleScrollOffset = (int) Math.max(0, Math.min(roleMaxScroll,
                    roleScrollOffset - sy * ROW_H * 2));
            return true;
        }
        if (x >= rcLeft && x < rcRight + 8) {
            playerScrollOffset = (int) Math.max(0, Math.min(playerMaxScroll,
                    playerScrollOffset - sy * ROW_H * 2));
            return true;
        }
        return super.mouseScrolled(mx, my, sx, sy);
    }

    /**
     * Returning false keeps a singleplayer game running while the screen is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
