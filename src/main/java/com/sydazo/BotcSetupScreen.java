/*
 * Lets the storyteller build a Blood on the Clocktower role composition and deal those roles to
 * players, in a three-column client screen: every role to toggle, the current composition, and the
 * player list. The constructor seeds the state from the given lists and from ClientGameData. init
 * scales the panel by the HUD scale and lays out the columns and buttons. render redraws
 * everything each frame and records where the visible rows are. mouseClicked hit-tests those
 * recorded rows, so a role and a player are paired by two clicks, one in each of the last two
 * columns, through doAssign. Buttons generate a random composition or a random deal, and onClose
 * stores the composition client-side and sends the composition and assignments to the server.
 */
package com.sydazo;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.PacketDistributor;

/** Écran Storyteller BOTC avec 3 colonnes : rôles disponibles, composition, assignation joueurs. */
@OnlyIn(Dist.CLIENT)
public class BotcSetupScreen extends Screen {

    // ── Géométrie ──────────────────────────────────────────────────────────────
    private static final int PANEL_W   = 620;
    /**
     * Together with PANEL_W these are unscaled sizes; init multiplies them by the HUD scale, and
     * all other panel geometry is derived from the scaled values.
     */
    private static final int PANEL_H   = 342;
    /**
     * Row, header and gap heights drive both the drawing walks in render and the scroll totals, so
     * changing one shifts every column's layout and scroll range together.
     */
    private static final int ROW_H     = 13;
    private static final int HEADER_H  = 16;
    private static final int GROUP_GAP = 3;

    // ── Couleurs ───────────────────────────────────────────────────────────────
    private static final int PANEL_BG  = 0xFF0A0A0A;
    private static final int BORDER_COL = 0xFF8B0000;
    private static final int TITLE_COL  = 0xFFCC2222;
    private static final int LABEL_COL  = 0xFFFFAA00;

    // ── État partagé ───────────────────────────────────────────────────────────
    private final String        storytellerName;
    /**
     * Insertion-ordered, so within each role type the composition column lists roles in the order
     * they were added.
     */
    private final Set<BotcRole> composition            = new LinkedHashSet<>();
    /**
     * Maps a composition role to the townsfolk role picked as its facade; only roles that have a
     * facade get an entry, and onClose sends these alongside the role names.
     */
    private final Map<BotcRole, BotcRole> facadeSelections = new HashMap<>();
    /**
     * Parallel to playerUuids: index i in one list describes the same player as index i in the
     * other, which PlayerRow indexes and the click handlers rely on.
     */
    private final List<String>  playerNames           = new ArrayList<>();
    private final List<String>  playerUuids           = new ArrayList<>();
    /**
     * Player UUID to role; doAssign keeps this one-to-one, so a role is held by at most one player
     * and a player holds at most one role.
     */
    private final Map<String, BotcRole> assignments   = new LinkedHashMap<>();
    /**
     * Holds enum names as strings rather than roles, so render converts them back with valueOf and
     * skips any name it cannot parse.
     */
    private final Map<String, String>   playerFacades = new LinkedHashMap<>(); // uuid → facadeRole.name()

    // Sélection en cours
    private BotcRole selectedCompoRole = null;   // click 1 = colonne composition
    /**
     * At most one of the two selections is set at a time: the first click stores it, and a click
     * in the other column completes the assignment through doAssign, which clears both.
     */
    private int      selectedPlayerIdx = -1;     // click 1 = colonne joueurs

    /**
     * Column 1 scroll in pixels, kept within 0 to maxScroll by mouseScrolled.
     */
    private int scrollOffset    = 0;
    private int maxScroll       = 0;
    /**
     * Player count used by generateRandomCompo; the minus and plus buttons keep it between 7 and
     * 20.
     */
    private int randomN         = 10;
    /**
     * Shown below the columns while errorTicks is positive; tick counts it down once per call.
     */
    private String errorMessage = null;
    private int    errorTicks   = 0;

    // Scroll indépendant colonne 2 (rôles par type) et colonne 3 (joueurs)
    private int rcScrollOffset  = 0;
    /**
     * Unlike maxScroll, these maxima are recomputed in render every frame, because the composition
     * and the player count can change while the screen is open.
     */
    private int rcMaxScroll     = 0;
    private int pcScrollOffset  = 0;
    private int pcMaxScroll     = 0;

    /**
     * Each record stores the screen y of a row drawn in the last frame, so mouseClicked hit-tests
     * against what was actually visible.
     */
    private record RoleRow(BotcRole role, int y) {}
    private record CompoRow(BotcRole role, int y) {}
    private record PlayerRow(int idx, int y) {}

    private final List<RoleRow>   rowPositions  = new ArrayList<>();
    private final List<CompoRow>  compoRows     = new ArrayList<>();
    private final List<PlayerRow> playerRows    = new ArrayList<>();

    // ── Coordonnées panel dynamiques (calculées dans init) ───────────────────
    private int panelW, panelH, panelLeft, panelTop, panelRight, panelBottom;
    /**
     * Left and right edges of the available-roles, composition and player columns, set in init
     * from the scaled panel width.
     */
    private int lcLeft, lcRight, rcLeft, rcRight, pcLeft, pcRight;
    /**
     * Top and bottom of the scrolling content area shared by all three columns.
     */
    private int cTop, cBottom;

    /**
     * Opens with a starting composition only: no players, assignments or player facades.
     */
    public BotcSetupScreen(String storytellerName, Collection<BotcRole> initialCompo) {
        this(storytellerName, initialCompo, Collections.emptyList(), Collections.emptyList(), Collections.emptyMap(), Collections.emptyMap());
    }

    /**
     * The collections' contents are copied into this screen's own lists and maps, so later edits
     * here do not change the caller's collections.
     */
    public BotcSetupScreen(String storytellerName, Collection<BotcRole> initialCompo,
                            List<String> playerNames, List<String> playerUuids,
                            Map<String, String> existingAssignments, Map<String, String> existingFacades) {
        super(Component.literal("Configuration BOTC"));
        this.storytellerName = storytellerName;
        this.composition.addAll(initialCompo);
        for (BotcRole r : composition) {
            // Each starting role takes the facade already stored client-side for it, if there is
            // one.
            BotcRole f = ClientGameData.getCompositionFacade(r);
            if (f != null) facadeSelections.put(r, f);
        }
        this.playerNames.addAll(playerNames);
        this.playerUuids.addAll(playerUuids);
        for (Map.Entry<String, String> e : existingAssignments.entrySet()) {
            // Role names that are not BotcRole constants are dropped instead of failing the whole
            // screen.
            try { assignments.put(e.getKey(), BotcRole.valueOf(e.getValue())); }
            catch (IllegalArgumentException ignored) {}
        }
        // existingFacades may be null here; empty facade strings are skipped so playerFacades
        // holds only non-empty names.
        if (existingFacades != null) {
            for (Map.Entry<String, String> e : existingFacades.entrySet()) {
                if (e.getValue() != null && !e.getValue().isEmpty())
                    playerFacades.put(e.getKey(), e.getValue());
            }
        }
    }

    @Override
    protected void init() {
        // ── Calcul panel (scalé par l'échelle du HUD) ─────────────────────────
        float scale = ClientGameData.getHudScale();
        panelW = Math.round(PANEL_W * scale);
        panelH = Math.round(PANEL_H * scale);
        panelLeft   = this.width  / 2 - panelW / 2;
        panelTop    = this.height / 2 - panelH / 2;
        panelRight  = panelLeft + panelW;
        panelBottom = panelTop  + panelH;

        // Example at scale 1.0: (620 - 32) / 3 = 196, giving three 196-pixel columns with 8-pixel
        // gaps and 8 pixels of margin on the left and right.
        int colW = (panelW - 32) / 3;   // 8px marges ext + 16px entre les 2 séparateurs
        lcLeft  = panelLeft  + 8;
        lcRight = lcLeft  + colW;
        rcLeft  = lcRight + 8;
        rcRight = rcLeft  + colW;
        pcLeft  = rcRight + 8;
        pcRight = pcLeft  + colW;

        // Leaves 52 pixels above for the title, storyteller name and column headings, and 62 below
        // for the controls; at scale 1.0 the content area is 342 - 114 = 228 pixels tall.
        cTop    = panelTop  + 52;
        cBottom = panelBottom - 62;

        // Must run after cTop and cBottom are set, since the visible height is subtracted from the
        // column 1 total.
        computeMaxScroll();

        // The button rows sit at fixed offsets from the panel bottom and the window center; only
        // the panel itself is scaled.
        int bY = panelBottom - 32;
        int rY = panelBottom - 56;
        int cx = this.width / 2;

        // Boutons en bas du panel
        addRenderableWidget(Button.builder(Component.literal("-"), btn -> randomN = Math.max(7, randomN - 1))
            .bounds(cx - 220, rY, 20, 20).build());
        addRenderableWidget(Button.builder(Component.literal("+"), btn -> randomN = Math.min(20, randomN + 1))
            .bounds(cx - 175, rY, 20, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Generer"), btn -> generateRandomCompo())
            .bounds(cx - 150, rY, 80, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Aleatoire"), btn -> randomizeAssignments())
            .bounds(cx + 120, rY, 100, 20).build());
        // Empties the composition, facades, assignments and both selections, but keeps the player
        // list and scroll offsets.
        addRenderableWidget(Button.builder(Component.literal("Reinitialiser"), btn -> {
                composition.clear(); facadeSelections.clear();
                assignments.clear(); playerFacades.clear();
                selectedCompoRole = null; selectedPlayerIdx = -1;
            })
            .bounds(cx - 160, bY, 100, 20).build());
        // Validate and Close both go through onClose, which saves and sends the current state.
        addRenderableWidget(Button.builder(Component.literal("Valider"), btn -> onClose())
            .bounds(cx - 52, bY, 100, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Fermer"), btn -> onClose())
            .bounds(cx + 56, bY, 100, 20).build());
    }

    /**
     * Deals the composition to players at random: both lists are shuffled with one SecureRandom
     * and paired by index. With 10 roles and 8 players, all 8 players get a role and 2 roles stay
     * unassigned; with more players than roles, the extra players get nothing. Earlier assignments
     * and player facades are dropped first.
     */
    private void randomizeAssignments() {
        assignments.clear();
        playerFacades.clear();
        List<BotcRole> roles = new ArrayList<>(composition);
        List<String> uuids = new ArrayList<>(playerUuids);
        SecureRandom rng = new SecureRandom();
        Collections.shuffle(roles, rng);
        Collections.shuffle(uuids, rng);
        int n = Math.min(roles.size(), uuids.size());
        for (int i = 0; i < n; i++) {
            BotcRole r = roles.get(i);
            String u = uuids.get(i);
            assignments.put(u, r);
            BotcRole compFacade = facadeSelections.get(r);
            // A player dealt a facade role gets that role's composition facade copied in as their
            // own.
            if (compFacade != null) playerFacades.put(u, compFacade.name());
        }
        selectedCompoRole = null;
        selectedPlayerIdx = -1;
    }

    /**
     * Linear scan that returns the first player holding the role, or null when the role is
     * unassigned; since doAssign keeps assignments one-to-one, at most one player can match.
     */
    private String getUuidForRoleAssigned(BotcRole role) {
        for (Map.Entry<String, BotcRole> e : assignments.entrySet()) {
            if (e.getValue() == role) return e.getKey();
        }
        return null;
    }

    /**
     * Removes both the player's previous role and the role's previous holder before storing the
     * pair, which keeps assignments one-to-one. The player's facade is set from the composition
     * facade, or removed when the role has none. Both selections are cleared so the next click
     * starts fresh.
     */
    private void doAssign(String uuid, BotcRole role) {
        assignments.remove(uuid);
        assignments.entrySet().removeIf(e -> e.getValue() == role);
        assignments.put(uuid, role);
        BotcRole compFacade = facadeSelections.get(role);
        playerFacades.put(uuid, compFacade != null ? compFacade.name() : "");
        if (playerFacades.get(uuid).isEmpty()) playerFacades.remove(uuid);
        selectedCompoRole = null;
        selectedPlayerIdx = -1;
    }

    private void computeMaxScroll() {
        int total = 0;
        for (RoleType type : RoleType.values()) {
            // This sum must match the column 1 layout in render: per type, a header plus gap, one
            // row per role, then a closing gap. Only init calls this, since column 1 lists every
            // role whatever the composition.
            total += HEADER_H + GROUP_GAP;
            for (BotcRole role : BotcRole.values()) {
                if (role.getType() == type) total += ROW_H;
            }
            total += GROUP_GAP;
        }
        // Example: a 500-pixel list in a 228-pixel area gives maxScroll 272; a list shorter than
        // the area gives 0.
        maxScroll = Math.max(0, total - (cBottom - cTop));
    }

    /**
     * Mirrors the column 2 layout: each role type present in the composition costs a 14-pixel
     * header, one row per role and a closing gap, and types with no roles cost nothing.
     */
    private void computeRcMaxScroll() {
        int total = 0;
        for (RoleType type : RoleType.values()) {
            List<BotcRole> ofType = new ArrayList<>();
            for (BotcRole role : composition) if (role.getType() == type) ofType.add(role);
            if (ofType.isEmpty()) continue;
            total += 14 + ofType.size() * ROW_H + GROUP_GAP;
        }
        rcMaxScroll = Math.max(0, total - (cBottom - cTop));
        // Clamping the offset keeps the column from staying scrolled past its end after roles are
        // removed.
        rcScrollOffset = Math.min(rcScrollOffset, rcMaxScroll);
    }

    /**
     * Returns every role of one type, sorted by display name; mouseClicked uses it to build facade
     * options.
     */
    private List<BotcRole> getRolesOfType(RoleType type) {
        List<BotcRole> result = new ArrayList<>();
        for (BotcRole r : BotcRole.values()) if (r.getType() == type) result.add(r);
        result.sort(Comparator.comparing(BotcRole::getDisplayName));
        return result;
    }

    /**
     * Builds a random composition for randomN players: one demon, then minion, outsider and
     * townsfolk counts that follow the player count, then townsfolk chosen so their power scores
     * match the evil side.
     */
    private void generateRandomCompo() {
        // ── 1. Composition aléatoire ─────────────────────────────────────────
        int n     = randomN;
        // Counts step in cycles of three players. Example n = 10: cycle 1, pos 0, so 2 minions, 0
        // outsiders and 10 - 1 - 2 - 0 = 7 townsfolk; n = 8 gives 1 minion, 1 outsider and 5
        // townsfolk; n = 20 gives 5 minions, 1 outsider and 13 townsfolk.
        int cycle = (n - 7) / 3;
        int pos   = (n - 7) % 3;
        int nMinions  = cycle + 1;
        int nOut      = pos;
        int nTown     = n - 1 - nMinions - nOut;

        List<BotcRole> demonPool  = new ArrayList<>();
        List<BotcRole> minionPool = new ArrayList<>();
        List<BotcRole> outsiderPool = new ArrayList<>();
        List<BotcRole> strongInfo = new ArrayList<>();
        List<BotcRole> otherTown  = new ArrayList<>();
        // Townsfolk are split into strong info roles (INFO category with power score at least 15)
        // and the rest, so the balancing step can count the strong ones.
        for (BotcRole r : BotcRole.values()) {
            switch (r.getType()) {
                case DEMON     -> demonPool.add(r);
                case MINION    -> minionPool.add(r);
                case OUTSIDER  -> outsiderPool.add(r);
                case TOWNSFOLK -> {
                    if (r.getCategory() == RoleCategory.INFO && r.getPowerScore() >= 15)
                        strongInfo.add(r);
                    else otherTown.add(r);
                }
                default -> {}
            }
        }
        Random rng = new Random();
        Collections.shuffle(demonPool,    rng);
        Collections.shuffle(minionPool,   rng);
        Collections.shuffle(outsiderPool, rng);

        // Takes at most one demon, and none when the pool is empty; the townsfolk count above
        // already reserved one seat for it.
        List<BotcRole> pickedDemons = new ArrayList<>(demonPool.subList(0, Math.min(1, demonPool.size())));

        // Takes fewer than nMinions minions when the pool is smaller.
        List<BotcRole> pickedMinions = new ArrayList<>(minionPool.subList(0, Math.min(nMinions, minionPool.size())));
        // When the Baron is drawn, up to two townsfolk seats become outsider seats, limited by the
        // outsiders still available and by keeping at least three townsfolk. Example n = 10 with
        // at least two outsiders in the pool: add = min(2, min(pool, 4)) = 2, giving 2 outsiders
        // and 5 townsfolk.
        if (pickedMinions.contains(BotcRole.BARON)) {
            int add = Math.min(2, Math.min(outsiderPool.size() - nOut, nTown - 3));
            if (add > 0) { nOut += add; nTown -= add; }
        }
        // Déviation stochastique : 0=80%, 1=15%, 2=4%, 3=1%
        int r100 = rng.nextInt(100);
        // r100 from 0 to 79 gives 0, from 80 to 94 gives 1, from 95 to 98 gives 2, and 99 gives 3
        // extra outsiders.
        int dev = r100 < 80 ? 0 : r100 < 95 ? 1 : r100 < 99 ? 2 : 3;
        // The same limits as the Baron step cap the deviation; a negative limit becomes 0, so this
        // step never removes outsiders.
        int maxDev = Math.min(outsiderPool.size() - nOut, nTown - 3);
        dev = Math.min(dev, Math.max(0, maxDev));
        nOut += dev; nTown -= dev;

        List<BotcRole> pickedOutsiders = new ArrayList<>(outsiderPool.subList(0, Math.min(nOut, outsiderPool.size())));

        // ── 2. Équilibrage du camp bon via power scores ──────────────────────
        int evilScore      = pickedDemons.stream().mapToInt(BotcRole::getPowerScore).sum()
                           + pickedMinions.stream().mapToInt(BotcRole::getPowerScore).sum();
        int outsiderScore  = pickedOutsiders.stream().mapToInt(BotcRole::getPowerScore).sum();
        // Les outsiders comptent comme du Bon — cible = ce qu'il reste à couvrir
        int townTarget = evilScore - outsiderScore;

        // Choisir les rôles town de façon à matcher townTarget, avec priorité info_strong==2
        List<BotcRole> allTown = new ArrayList<>(strongInfo);
        allTown.addAll(otherTown);
        List<BotcRole> bestTown  = null;
        int bestDelta    = Integer.MAX_VALUE;
        int bestInfoGap  = Integer.MAX_VALUE; // écart au nombre idéal d'info_strong (2)

        // Scores up to 500 random townsfolk sets. The first attempt always becomes the best so
        // far, so bestTown is set before the loop ends. Candidates are ranked first by the gap to
        // the power target, then by the distance from two strong info roles.
        for (int attempt = 0; attempt < 500; attempt++) {
            Collections.shuffle(allTown, rng);
            List<BotcRole> candidate = new ArrayList<>(allTown.subList(0, Math.min(nTown, allTown.size())));
            int score    = candidate.stream().mapToInt(BotcRole::getPowerScore).sum();
            int delta    = Math.abs(score - townTarget);
            int infoCount = (int) candidate.stream()
                .filter(r -> r.getCategory() == RoleCategory.INFO && r.getPowerScore() >= 15)
                .count();
            int infoGap  = Math.abs(infoCount - 2);

            // Critère : power score en priorité, puis écart au nombre d'info_strong
            if (bestTown == null || delta < bestDelta
                    || (delta == bestDelta && infoGap < bestInfoGap)) {
                bestDelta   = delta;
                bestInfoGap = infoGap;
                bestTown    = new ArrayList<>(candidate);
            }
            // On s'arrête dès qu'on a un delta acceptable (±5) ET 1 à 3 info_strong
            if (delta <= 5 && infoGap <= 1) break;
        }

        // The new composition replaces the old one entirely, and all facades are cleared so they
        // can be picked again below.
        composition.clear();
        facadeSelections.clear();
        composition.addAll(pickedDemons);
        composition.addAll(pickedMinions);
        composition.addAll(pickedOutsiders);
        composition.addAll(bestTown);
        // Players holding a role left out of the new composition are freed, with their facades.
        assignments.values().retainAll(composition);
        playerFacades.keySet().retainAll(assignments.keySet());
        // Also clears a null selection harmlessly, since the set contains no null.
        if (!composition.contains(selectedCompoRole)) selectedCompoRole = null;

        // Each facade role in the new composition gets a random townsfolk that is neither in the
        // composition nor already another role's facade. The roles are handled in turn, so two
        // facade roles never share a facade; when no candidate is left, the role gets no facade.
        BotcRole[] facadeRoles = {BotcRole.DRUNK, BotcRole.SPY, BotcRole.BANSHEE};
        for (BotcRole fr : facadeRoles) {
            if (composition.contains(fr)) {
                List<BotcRole> candidates = new ArrayList<>();
                for (BotcRole r : BotcRole.values())
                    if (r.getType() == RoleType.TOWNSFOLK && !composition.contains(r) && !facadeSelections.containsValue(r))
                        candidates.add(r);
                if (!candidates.isEmpty())
                    facadeSelections.put(fr, candidates.get(rng.nextInt(candidates.size())));
            }
        }
    }

    /**
     * A null facade removes only the facade mapping and leaves the role in the composition; a
     * non-null facade adds the role if it is missing and records the facade, replacing any earlier
     * one.
     */
    public void setRoleFacade(BotcRole role, BotcRole facade) {
        if (facade == null) {
            facadeSelections.remove(role);
        } else {
            composition.add(role);
            facadeSelections.put(role, facade);
        }
    }

    /**
     * Left empty so that no default background is drawn; render paints the panel itself.
     */
    @Override
    public void renderBackground(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {}

    /**
     * Draws in two passes, all fills first and all text after, and both passes walk the same
     * layout, so a change to row heights or gaps in one pass must be made in the other. The fill
     * pass also rebuilds the row lists that mouseClicked hit-tests.
     */
    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        int cx = this.width / 2;

        RoleType[] types = RoleType.values();
        // Groups the composition roles by type in RoleType order, each group in composition
        // insertion order; the fill and text passes of column 2 both reuse it.
        List<List<BotcRole>> byType = new ArrayList<>();
        for (RoleType type : types) {
            List<BotcRole> ofType = new ArrayList<>();
            for (BotcRole role : composition) if (role.getType() == type) ofType.add(role);
            byType.add(ofType);
        }

        // ── Cadre ─────────────────────────────────────────────────────────────
        gfx.fill(panelLeft, panelTop, panelRight, panelBottom, PANEL_BG);
        gfx.fill(panelLeft,      panelTop,       panelRight, panelTop + 2,    BORDER_COL);
        gfx.fill(panelLeft,      panelBottom -2, panelRight, panelBottom,     BORDER_COL);
        gfx.fill(panelLeft,      panelTop,       panelLeft + 2,  panelBottom, BORDER_COL);
        gfx.fill(panelRight - 2, panelTop,       panelRight,     panelBottom, BORDER_COL);

        // Séparateur sous titre (à y = +38)
        gfx.fill(panelLeft + 8, panelTop + 38, panelRight - 8, panelTop + 39, BORDER_COL);

        // Séparateurs verticaux entre colonnes
        gfx.fill(lcRight + 3, panelTop + 38, lcRight + 4, panelBottom - 8, 0xFF2A2A2A);
        gfx.fill(rcRight + 3, panelTop + 38, rcRight + 4, panelBottom - 8, 0xFF2A2A2A);

        // ═══════════════════════════════════════════════════════════════════════
        // COLONNE 1 : Rôles disponibles
        // ═══════════════════════════════════════════════════════════════════════
        rowPositions.clear();
        int y = cTop - scrollOffset;
        for (RoleType type : types) {
            // Headers and rows are drawn only when they overlap the content area, but y still
            // advances past hidden ones so positions stay in step with scrollOffset.
            if (y + HEADER_H > cTop && y < cBottom) {
                gfx.fill(lcLeft, y, lcRight, y + HEADER_H, 0xFF181818);
                gfx.fill(lcLeft, y + HEADER_H - 2, lcRight, y + HEADER_H - 1, type.getFillColor());
            }
            y += HEADER_H + GROUP_GAP;
            List<BotcRole> sorted = new ArrayList<>();
            for (BotcRole role : BotcRole.values()) if (role.getType() == type) sorted.add(role);
            sorted.sort(Comparator.comparing(BotcRole::getDisplayName));

            for (BotcRole role : sorted) {
                boolean sel = composition.contains(role);
                // The hover bounds are clipped to the content area, so a row that is partly
                // scrolled out responds only on its visible part.
                boolean hov = mouseX >= lcLeft && mouseX < lcRight
                           && mouseY >= Math.max(y, cTop) && mouseY < Math.min(y + ROW_H, cBottom);
                if (y + ROW_H > cTop && y < cBottom) {
                    if      (sel) gfx.fill(lcLeft, y, lcRight, y + ROW_H, 0xFF00BB44);
                    else if (hov) gfx.fill(lcLeft + 4, y + 1, lcRight - 4, y + ROW_H - 1, 0xFF2A2A2A);
                    gfx.fill(lcLeft, y + 1, lcLeft + 3, y + ROW_H - 1, type.getFillColor());
                    rowPositions.add(new RoleRow(role, y));
                }
                y += ROW_H;
            }
            y += GROUP_GAP;
        }

        // Scrollbar colonne 1
        if (maxScroll > 0) {
            int trackH = cBottom - cTop;
            // The thumb shrinks as the overflow grows, with a floor of 15 pixels. Example: trackH
            // 228 and maxScroll 300 give thumbH = 51984 / 528 = 98; at full scroll, thumbY = cTop
            // + 300 * 130 / 300 = cTop + 130, so the thumb ends exactly at cBottom.
            int thumbH = Math.max(15, trackH * trackH / (trackH + maxScroll));
            int thumbY = cTop + scrollOffset * (trackH - thumbH) / maxScroll;
            gfx.fill(lcRight + 2, cTop,  lcRight + 6, cBottom,        0xFF1A1A1A);
            gfx.fill(lcRight + 2, thumbY, lcRight + 6, thumbY + thumbH, 0xFF666666);
        }

        // ═══════════════════════════════════════════════════════════════════════
        // COLONNE 2 : Composition
        // ═══════════════════════════════════════════════════════════════════════
        compoRows.clear();
        // Recomputed every frame because clicks and buttons change the composition between frames.
        computeRcMaxScroll();
        int ry = cTop - rcScrollOffset;
        for (int i = 0; i < types.length; i++) {
            List<BotcRole> ofType = byType.get(i);
            if (ofType.isEmpty()) continue;

            // Type headers in this column are 13 pixels tall and advance by 14, matching
            // computeRcMaxScroll; they are clipped to the content area.
            if (ry + 13 > cTop && ry < cBottom) {
                gfx.fill(rcLeft, Math.max(ry, cTop), rcRight, Math.min(ry + 13, cBottom), 0xFF181818);
                gfx.fill(rcLeft, Math.max(ry, cTop), rcLeft + 3, Math.min(ry + 13, cBottom), types[i].getFillColor());
            }
            ry += 14;

            for (BotcRole role : ofType) {
                boolean selRow = (role == selectedCompoRole);
                boolean hov = mouseX >= rcLeft && mouseX < rcRight
                           && mouseY >= Math.max(ry, cTop) && mouseY < Math.min(ry + ROW_H, cBottom);
                if (ry + ROW_H > cTop && ry < cBottom) {
                    if (selRow) {
                        int selColor = 0xFF0077FF;
                        gfx.fill(rcLeft, ry,            rcRight, ry + 1,         selColor);
                        gfx.fill(rcLeft, ry + ROW_H - 1, rcRight, ry + ROW_H,    selColor);
                    }
                    if (hov) gfx.fill(rcLeft + 4, ry + 1, rcRight - 4, ry + ROW_H - 1, 0xFF2A2A2A);
                    compoRows.add(new CompoRow(role, ry));
                }
                ry += ROW_H;
            }
            ry += GROUP_GAP;
        }

        // Scrollbar colonne 2
        if (rcMaxScroll > 0) {
            int trackH = cBottom - cTop;
            int thumbH = Math.max(15, trackH * trackH / (trackH + rcMaxScroll));
            int thumbY = cTop + rcScrollOffset * (trackH - thumbH) / Math.max(1, rcMaxScroll);
            int sbX = rcRight - 4;
            gfx.fill(sbX, cTop,  sbX + 3, cBottom,        0xFF1A1A1A);
            gfx.fill(sbX, thumbY, sbX + 3, thumbY + thumbH, 0xFF666666);
        }

        // ═══════════════════════════════════════════════════════════════════════
        // COLONNE 3 : Joueurs
        // ═══════════════════════════════════════════════════════════════════════
        playerRows.clear();
        // Example: 20 players take 260 pixels, so in a 228-pixel area the column scrolls by up to
        // 32.
        pcMaxScroll = Math.max(0, playerNames.size() * ROW_H - (cBottom - cTop));
        int py = cTop - pcScrollOffset;

        for (int i = 0; i < playerNames.size(); i++) {
            if (py + ROW_H > cTop && py < cBottom) {
                boolean selRow = (i == selectedPlayerIdx);
                boolean hov = mouseX >= pcLeft && mouseX < pcRight
                           && mouseY >= Math.max(py, cTop) && mouseY < Math.min(py + ROW_H, cBottom);
                if (selRow) {
                    int selColor = 0xFF0077FF;
                    gfx.fill(pcLeft, py,            pcRight, py + 1,         selColor);
                    gfx.fill(pcLeft, py + ROW_H - 1, pcRight, py + ROW_H,   selColor);
                }
                if (hov) gfx.fill(pcLeft + 4, py + 1, pcRight - 4, py + ROW_H - 1, 0xFF2A2A2A);
                // PlayerRow keeps the list index, so a click maps back to both playerNames and
                // playerUuids.
                playerRows.add(new PlayerRow(i, py));
            }
            py += ROW_H;
        }

        // Scrollbar colonne 3
        if (pcMaxScroll > 0) {
            int trackH = cBottom - cTop;
            int thumbH = Math.max(15, trackH * trackH / (trackH + pcMaxScroll));
            int thumbY = cTop + pcScrollOffset * (trackH - thumbH) / Math.max(1, pcMaxScroll);
            int sbX = pcRight - 4;
            gfx.fill(sbX, cTop,  sbX + 3, cBottom,        0xFF1A1A1A);
            gfx.fill(sbX, thumbY, sbX + 3, thumbY + thumbH, 0xFF666666);
        }

        // ═══════════════════════════════════════════════════════════════════════
        // TEXTES (tous, après les fills)
        // ═══════════════════════════════════════════════════════════════════════

        // Titres
        gfx.drawCenteredString(font, "== Blood on the Clocktower ==", cx, panelTop + 10, TITLE_COL);
        gfx.drawCenteredString(font, "Conteur : " + storytellerName, cx, panelTop + 24, LABEL_COL);

        // En-têtes colonnes
        gfx.drawString(font, "Roles disponibles", lcLeft, cTop - 12, LABEL_COL);
        gfx.drawString(font, "Composition (" + composition.size() + ")", rcLeft, cTop - 12, LABEL_COL);
        gfx.drawString(font, "Joueurs (" + assignments.size() + "/" + playerNames.size() + ")",
            pcLeft, cTop - 12, LABEL_COL);

        // Textes colonne 1
        y = cTop - scrollOffset;
        for (RoleType type : types) {
            if (y + HEADER_H > cTop && y < cBottom)
                gfx.drawString(font, "[ " + type.getDisplayName() + " ]", lcLeft + 4, y + 4, type.getFillColor());
            y += HEADER_H + GROUP_GAP;
            List<BotcRole> sorted = new ArrayList<>();
            for (BotcRole role : BotcRole.values()) if (role.getType() == type) sorted.add(role);
            sorted.sort(Comparator.comparing(BotcRole::getDisplayName));
            for (BotcRole role : sorted) {
                if (y + ROW_H > cTop && y < cBottom) {
                    boolean sel = composition.contains(role);
                    gfx.drawString(font, (sel ? "[x] " : "[ ] ") + role.getDisplayName(),
                        lcLeft + 6, y + 2, sel ? 0xFFFFFFFF : 0xFFAAAAAA);
                }
                y += ROW_H;
            }
            y += GROUP_GAP;
        }

        // Textes colonne 2
        ry = cTop - rcScrollOffset;
        boolean hasAny = false;
        for (int i = 0; i < types.length; i++) {
            List<BotcRole> ofType = byType.get(i);
            if (ofType.isEmpty()) continue;
            hasAny = true;
            if (ry + 13 > cTop && ry < cBottom)
                gfx.drawString(font, "  " + types[i].getDisplayName() + "  x" + ofType.size(),
                    rcLeft + 4, Math.max(ry, cTop) + 2, types[i].getFillColor());
            ry += 14;
            for (BotcRole role : ofType) {
                if (ry + ROW_H > cTop && ry < cBottom) {
                    // Marks each composition role by whether any player currently holds it.
                    boolean assigned = assignments.containsValue(role);
                    String marker = assigned ? "\u2714" : "\u2718"; // ✔ ou ✘
                    int markerColor = assigned ? 0xFF55FF55 : 0xFFFF5555;
                    gfx.drawString(font, marker, rcLeft + 6, ry + 1, markerColor);
                    String text = role.getDisplayName();
                    BotcRole f = facadeSelections.get(role);
                    if (f != null) text += " (" + f.getDisplayName() + ")";
                    int textColor = assigned ? 0xFFFFFFFF : 0xFFCCCCCC;
                    gfx.drawString(font, text, rcLeft + 18, ry + 1, textColor);
                }
                ry += ROW_H;
            }
            ry += GROUP_GAP;
        }
        if (!hasAny)
            gfx.drawCenteredString(font, "Aucun role selectionne", (rcLeft + rcRight) / 2, cTop + 10, 0xFF555555);

        // Textes colonne 3
        py = cTop - pcScrollOffset;
        for (int i = 0; i < playerNames.size(); i++) {
            if (py + ROW_H > cTop && py < cBottom) {
                // Index i must exist in playerUuids as well as in playerNames.
                String uuid = playerUuids.get(i);
                BotcRole role = assignments.get(uuid);
                String text = playerNames.get(i);
                int col = 0xFFAAAAAA;
                if (role != null) {
                    int campCol = role.getType().getFillColor();
                    gfx.drawString(font, "\u25CF", pcLeft + 6, py + 2, campCol);
                    String facade = playerFacades.get(uuid);
                    String roleLabel = role.getDisplayName();
                    // Facades are stored as enum names; a name that does not parse is ignored and
                    // the role is shown without a facade.
                    if (facade != null && !facade.isEmpty()) {
                        try { roleLabel += " (" + BotcRole.valueOf(facade).getDisplayName() + ")"; }
                        catch (IllegalArgumentException ignored) {}
                    }
                    text += " \u2192 " + roleLabel;
                    col = 0xFFFFFFFF;
                    gfx.drawString(font, text, pcLeft + 16, py + 2, col);
                } else {
                    gfx.drawString(font, text, pcLeft + 16, py + 2, col);
                }
            }
            py += ROW_H;
        }
        if (playerNames.isEmpty())
            gfx.drawCenteredString(font, "Aucun joueur", (pcLeft + pcRight) / 2, cTop + 10, 0xFF555555);

        // Contrôles bas de panel
        gfx.drawString(font, "Compo :", cx - 270, panelBottom - 50, 0xFFCCCCCC);
        gfx.drawCenteredString(font, randomN + "j", cx - 188, panelBottom - 50, LABEL_COL);
        // The error stays visible only while errorTicks counts down from the value set by a
        // rejected click.
        if (errorMessage != null && errorTicks > 0)
            gfx.drawCenteredString(font, errorMessage, this.width / 2, panelBottom - 68, 0xFFFF5555);

        // Called last so the buttons draw on top of the panel.
        super.render(gfx, mouseX, mouseY, partialTick);
    }

    /**
     * Counts the error display down by one per call, so a message set to 80 disappears after 80
     * calls.
     */
    public void tick() {
        if (errorTicks > 0) errorTicks--;
    }

    /**
     * Left clicks edit the composition and assignments, and right clicks unassign. Each handled
     * click returns true; any other click falls through to the default screen handling, which
     * includes the buttons.
     */
    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        int x = (int) mx;
        int y = (int) my;

        if (button == 0) {
            // ── Colonne 1 : toggle composition ────────────────────────────────
            if (x >= lcLeft && x < lcRight && y >= cTop && y < cBottom) {
                for (RoleRow row : rowPositions) {
                    if (y >= row.y() && y < row.y() + ROW_H) {
                        // Removing a role also drops its facade, its selection, and its holder's
                        // assignment and player facade, so no player keeps a role outside the
                        // composition.
                        if (composition.contains(row.role())) {
                            composition.remove(row.role());
                            facadeSelections.remove(row.role());
                            if (selectedCompoRole == row.role()) selectedCompoRole = null;
                            String prevUuid = null;
                            for (Map.Entry<String, BotcRole> en : assignments.entrySet()) {
                                if (en.getValue() == row.role()) { prevUuid = en.getKey(); break; }
                            }
                            if (prevUuid != null) { assignments.remove(prevUuid); playerFacades.remove(prevUuid); }
                            return true;
                        }
                        // A role currently serving as another role's facade cannot be added; the
                        // click sets an error message for 80 ticks instead.
                        BotcRole usedBy = null;
                        for (Map.Entry<BotcRole, BotcRole> entry : facadeSelections.entrySet()) {
                            if (entry.getValue() == row.role()) { usedBy = entry.getKey(); break; }
                        }
                        if (usedBy != null) {
                            errorMessage = "Impossible : " + row.role().getDisplayName() + " est la façade de " + usedBy.getDisplayName();
                            errorTicks = 80;
                            return true;
                        }
                        // DRUNK, SPY and BANSHEE are not added here. Instead, a facade screen
                        // opens with this screen as its parent, offering townsfolk that are
                        // neither in the composition nor another role's facade. BANSHEE reuses the
                        // drunk facade screen, with its role passed in.
                        if (row.role() == BotcRole.DRUNK || row.role() == BotcRole.SPY || row.role() == BotcRole.BANSHEE) {
                            final List<BotcRole> options = getRolesOfType(RoleType.TOWNSFOLK).stream()
                                .filter(r -> !composition.contains(r))
                                .filter(r -> !facadeSelections.containsValue(r))
                                .collect(Collectors.toList());
                            if (row.role() == BotcRole.DRUNK) {
                                Minecraft.getInstance().setScreen(new BotcDrunkFacadeSetupScreen(this, options));
                            } else if (row.role() == BotcRole.SPY) {
                                Minecraft.getInstance().setScreen(new BotcSpyFacadeSetupScreen(this, options));
                            } else {
                                Minecraft.getInstance().setScreen(new BotcDrunkFacadeSetupScreen(this, options, BotcRole.BANSHEE));
                            }
                        } else {
                            composition.add(row.role());
                        }
                        return true;
                    }
                }
            }

            // ── Colonne 2 : sélection rôle composition ou assignation ────────
            if (x >= rcLeft && x < rcRight && y >= cTop && y < cBottom) {
                for (CompoRow row : compoRows) {
                    if (y >= row.y() && y < row.y() + ROW_H) {
                        // If a player is already selected, this click completes the assignment;
                        // otherwise it toggles this role as the pending selection and clears any
                        // player selection.
                        if (selectedPlayerIdx >= 0) {
                            doAssign(playerUuids.get(selectedPlayerIdx), row.role());
                        } else {
                            selectedCompoRole = (selectedCompoRole == row.role()) ? null : row.role();
                            selectedPlayerIdx = -1;
                        }
                        return true;
                    }
                }
            }

            // ── Colonne 3 : sélection joueur ou assignation ───────────────────
            if (x >= pcLeft && x < pcRight && y >= cTop && y < cBottom) {
                for (PlayerRow row : playerRows) {
                    if (y >= row.y() && y < row.y() + ROW_H) {
                        // Mirrors column 2: a pending role is assigned to this player; otherwise
                        // the player's selection toggles.
                        if (selectedCompoRole != null) {
                            doAssign(playerUuids.get(row.idx()), selectedCompoRole);
                        } else {
                            selectedPlayerIdx = (selectedPlayerIdx == row.idx()) ? -1 : row.idx();
                            selectedCompoRole = null;
                        }
                        return true;
                    }
                }
            }

        } else if (button == 1) {
            // ── Click droit colonne 2 : désassigner ──────────────────────────
            if (x >= rcLeft && x < rcRight && y >= cTop && y < cBottom) {
                for (CompoRow row : compoRows) {
                    if (y >= row.y() && y < row.y() + ROW_H) {
                        // A right click on a role frees whichever player holds it, if any, and
                        // clears both selections even when nothing was assigned.
                        String u = getUuidForRoleAssigned(row.role());
                        if (u != null) { assignments.remove(u); playerFacades.remove(u); }
                        selectedCompoRole = null;
                        selectedPlayerIdx = -1;
                        return true;
                    }
                }
            }
            // ── Click droit colonne 3 : désassigner ──────────────────────────
            if (x >= pcLeft && x < pcRight && y >= cTop && y < cBottom) {
                for (PlayerRow row : playerRows) {
                    if (y >= row.y() && y < row.y() + ROW_H) {
                        // A right click on a player removes their role and facade; the role stays
                        // in the composition.
                        String u = playerUuids.get(row.idx());
                        assignments.remove(u); playerFacades.remove(u);
                        selectedCompoRole = null;
                        selectedPlayerIdx = -1;
                        return true;
                    }
                }
            }
        }

        return super.mouseClicked(mx, my, button);
    }

    /**
     * Scrolls the column under the pointer by two rows, 26 pixels, per unit of vertical scroll,
     * clamped to that column's range; a positive sy scrolls toward the top. Events outside the
     * content area go to the default handler.
     */
    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        int ix = (int) mx;
        int iy = (int) my;
        if (iy >= cTop && iy < cBottom) {
            if (ix >= lcLeft && ix < lcRight) {
                scrollOffset = (int) Math.max(0, Math.min(maxScroll, scrollOffset - sy * ROW_H * 2));
                return true;
            }
            if (ix >= rcLeft && ix < rcRight) {
                rcScrollOffset = (int) Math.max(0, Math.min(rcMaxScroll, rcScrollOffset - sy * ROW_H * 2));
                return true;
            }
            if (ix >= pcLeft && ix < pcRight) {
                pcScrollOffset = (int) Math.max(0, Math.min(pcMaxScroll, pcScrollOffset - sy * ROW_H * 2));
                return true;
            }
        }
        return super.mouseScrolled(mx, my, sx, sy);
    }

    /**
     * Saves the composition client-side, then sends the server the role names with a parallel
     * facade list that holds an empty string where a role has no facade. Example: two roles where
     * only the second has a facade give facades ["", facadeName].
     */
    @Override
    public void onClose() {
        ClientGameData.setComposition(composition);

        List<String> names  = new ArrayList<>();
        List<String> facades = new ArrayList<>();
        Map<String, String> compFacades = new LinkedHashMap<>();
        for (BotcRole r : composition) {
            names.add(r.name());
            BotcRole f = facadeSelections.get(r);
            facades.add(f != null ? f.name() : "");
            // compFacades keeps only the roles that have a facade, unlike the parallel list above.
            if (f != null) compFacades.put(r.name(), f.name());
        }
        ClientGameData.setCompositionFacades(compFacades);
        PacketDistributor.sendToServer(new SetCompositionPayload(names, facades));

        // Assignments are sent only when at least one exists, as three index-aligned lists of
        // UUID, role name and facade name, with an empty string for no facade.
        if (!assignments.isEmpty()) {
            List<String> aUuids = new ArrayList<>();
            List<String> aRoles = new ArrayList<>();
            List<String> aFacades = new ArrayList<>();
            for (Map.Entry<String, BotcRole> e : assignments.entrySet()) {
                aUuids.add(e.getKey());
                aRoles.add(e.getValue().name());
                String f = playerFacades.getOrDefault(e.getKey(), "");
                aFacades.add(f == null ? "" : f);
            }
            PacketDistributor.sendToServer(new SaveAssignmentsPayload(aUuids, aRoles, aFacades));
        }
        super.onClose();
    }

    /**
     * Returning false keeps the game from pausing while this screen is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
