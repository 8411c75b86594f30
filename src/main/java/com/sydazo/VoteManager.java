package com.sydazo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * All vote state is static and server-wide, with one vote at a time. Ghost votes, butler unlocks,
 * curses, poisons and masking all survive from one vote to the next.
 */
public class VoteManager {

    public enum VoteState { CLOSED, OPEN }

    private static VoteState state = VoteState.CLOSED;
    /**
     * Holds each voter's effective choice, with any curse already applied. A dead voter only
     * appears here after spending a ghost vote.
     */
    private static final Map<UUID, Boolean> votes = new LinkedHashMap<>();
    /**
     * Spent ghost votes persist across votes. Only clearAll, resetGhostVote and clearDeathState
     * remove entries.
     */
    private static final Set<UUID> ghostVoteUsed = new HashSet<>();

    // ── Mécanique Majordome ─────────────────────────────────────────────
    // Un seul majordome à la fois : setButlerMaster vide la Map avant d'ajouter le nouveau.
    // Si aucun majordome n'est assigné, la Map est vide et aucun comportement majordome ne s'applique.
    private static final Map<UUID, UUID> butlerMasters = new HashMap<>(); // UUID majordome → UUID maître
    /**
     * Once unlocked, a butler stays unlocked for later votes until the butler is reassigned or
     * cleared.
     */
    private static final Set<UUID> butlerUnlocked = new HashSet<>();       // majordomes débloqués (maître a voté OUI)

    // ── Mécanique Banshee ───────────────────────────────────────────────
    private static String currentVoteTarget = null;
    /**
     * When empty, the eligibility check is skipped and stopVote uses the online players as the
     * pool.
     */
    private static final Set<UUID> eligibleVoters = new HashSet<>();
    /**
     * A listed player's OUI counts twice in the tally. A NON still counts once.
     */
    private static final Set<UUID> bansheeDoubleVote = new HashSet<>();

    // ── Malédictions ────────────────────────────────────────────────────
    // Le vote OUI d'un joueur maudit est compté NON.
    private static final Set<UUID> cursedPlayers = new HashSet<>();

    // ── Empoisonnements ─────────────────────────────────────────────────
    // Un Fanatique empoisonné n'est plus obligé de voter OUI.
    private static final Set<UUID> poisonedPlayers = new HashSet<>();

    // ── Vote caché (Conspirateur) ───────────────────────────────────────
    // hideVoteAll=true → tous les joueurs voient "détail caché", MJ voit quand même
    // hideVoteFor → joueurs à qui le détail du vote est masqué (MJ voit quand même)
    private static boolean hideVoteAll = false;
    private static final Set<UUID> hideVoteFor = new HashSet<>();

    // ── Lancement du vote ─────────────────────────────────────────────

    public static void startVote(MinecraftServer server, String targetName) {
        // Only the cast votes are reset. Ghost votes, butler unlocks, curses and masking carry
        // over.
        votes.clear();
        currentVoteTarget = targetName;
        state = VoteState.OPEN;

        // Vote vide au démarrage — affichage vide envoyé au client
        sendVoteDisplay(server, new LinkedHashMap<>());

        // A null or blank target gives the generic announcement.
        String msg = (targetName != null && !targetName.isBlank())
                ? "⚖ Vote pour l'exécution de " + targetName + " ! /vote oui ou /vote non. Les absents comptent non."
                : "⚖ Vote ouvert ! /vote oui ou /vote non. Les absents comptent non.";
        broadcast(server, msg, 0x55FF55);
    }

    // ── Clôture du vote ───────────────────────────────────────────────

    public static void stopVote(MinecraftServer server) {
        // Closed first, so registerVote returns CLOSED from here on.
        state = VoteState.CLOSED;

        // Absentee fill-ins and butler corrections go into a copy and never into the recorded
        // votes.
        Map<UUID, Boolean> fullVotes = new LinkedHashMap<>(votes);
        Set<UUID> pool = eligibleVoters.isEmpty()
                ? server.getPlayerList().getPlayers().stream()
                        .map(p -> p.getUUID())
                        .collect(java.util.stream.Collectors.toSet())
                : eligibleVoters;

        // Counts living non-storyteller players with a role, whether online or not. The Fanatic
        // rule compares this count against 5.
        long livingCount = GameManager.getRoleAssignments().keySet().stream()
                .filter(u -> !GameManager.isDeadPlayer(u) && !GameManager.isStoryteller(u))
                .count();

        // A living voter who did not vote counts as NON. A forced Fanatic counts as OUI, or as NON
        // if cursed. Dead players who did not vote are left out entirely.
        for (UUID uuid : pool) {
            if (GameManager.isStoryteller(uuid)) continue;
            if (GameManager.isDeadPlayer(uuid))  continue;
            if (fullVotes.containsKey(uuid)) continue;

            boolean fanaticForced = isFanaticForced(uuid, livingCount);
            fullVotes.put(uuid, fanaticForced ? getEffectiveChoice(uuid, true) : false);
        }

        // A locked butler's OUI becomes NON unless the master counts as OUI, which includes an
        // absent forced Fanatic filled in above (not a dead or cursed one). If the master counts as
        // OUI, the butler is unlocked for good and their vote stands.
        for (Map.Entry<UUID, UUID> butlerEntry : butlerMasters.entrySet()) {
            UUID butlerUUID = butlerEntry.getKey();
            UUID masterUUID = butlerEntry.getValue();
            if (butlerUnlocked.contains(butlerUUID)) continue;

            boolean masterVotedOui = Boolean.TRUE.equals(fullVotes.get(masterUUID));

            if (masterVotedOui) {
                butlerUnlocked.add(butlerUUID);
            } else {
                if (Boolean.TRUE.equals(fullVotes.get(butlerUUID))) {
                    fullVotes.put(butlerUUID, false);
                }
            }
        }

        // For example, three OUI with one Banshee among them and two NON gives "Oui : 4   Non :
        // 2".
        long oui = fullVotes.entrySet().stream()
                .filter(e -> e.getValue())
                .mapToLong(e -> bansheeDoubleVote.contains(e.getKey()) ? 2 : 1)
                .sum();
        long non = fullVotes.values().stream().filter(v -> !v).count();

        List<Map.Entry<UUID, Boolean>> sortedEntries = new ArrayList<>(fullVotes.entrySet());
        // Sorted by display name, ignoring case. The same order is used for the chat detail and
        // the client payload.
        sortedEntries.sort(Comparator.comparing(e -> resolveName(server, e.getKey()).toLowerCase()));

        String header = (currentVoteTarget != null && !currentVoteTarget.isBlank())
                ? "Résultat du vote pour l'exécution de " + currentVoteTarget + " :"
                : "Résultat du vote :";

        UUID mj = GameManager.getStorytellerUUID();

        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            UUID puuid = p.getUUID();
            boolean isMJ = puuid.equals(mj);
            // Le MJ ne subit jamais le masquage du Conspirateur
            // hideVoteAll masque tout le monde, hideVoteFor masque uniquement les joueurs ciblés
            boolean detailHidden = !isMJ && (hideVoteAll || hideVoteFor.contains(puuid));

            GameManager.notifyPlayer(p, "─────────────────────────", 0x888888);
            GameManager.notifyPlayer(p, header, 0xFFAA00);
            GameManager.notifyPlayer(p, "  ✋ Oui : " + oui + "   ✗ Non : " + non, 0xFFFFFF);
            if (detailHidden) {
                GameManager.notifyPlayer(p, "  (Détail caché par le Conspirateur)", 0xCCCCCC);
            } else {
                GameManager.notifyPlayer(p, "Détail :", 0xCCCCCC);
                for (Map.Entry<UUID, Boolean> e : sortedEntries) {
                    String name = resolveName(server, e.getKey());
                    boolean isOui = e.getValue();
                    boolean isDouble = isOui && bansheeDoubleVote.contains(e.getKey());
                    String symbol = isOui ? (isDouble ? "✋✋ oui ×2 (Banshee)" : "✋ oui") : "✗ non";
                    int color = isOui ? 0x55FF55 : 0xFF5555;
                    GameManager.notifyPlayer(p, "  " + name + " : " + symbol, color);
                }
            }
            GameManager.notifyPlayer(p, "─────────────────────────", 0x888888);
        }

        // LinkedHashMap keeps the sorted order in the payload.
        Map<UUID, Boolean> displayMap = new LinkedHashMap<>();
        for (Map.Entry<UUID, Boolean> e : sortedEntries) displayMap.put(e.getKey(), e.getValue());
        // Envoi filtré : les joueurs masqués reçoivent un vote vide (seuls le MJ et non-concernés voient le détail)
        sendVoteDisplayFiltered(server, displayMap);

        GameManager.syncGhostVoteToAll();
    }

    // ── Réinitialisation ──────────────────────────────────────────────

    public static void clearVotes(MinecraftServer server) {
        // Only the current votes and state are reset. Ghost votes, butlers, curses, poisons and
        // masking are kept.
        votes.clear();
        state = VoteState.CLOSED;
        sendVoteDisplay(server, new LinkedHashMap<>());
    }

    /**
     * Full reset of every vote mechanic, followed by an empty display sent to all players.
     */
    public static void clearAll(MinecraftServer server) {
        votes.clear();
        ghostVoteUsed.clear();
        butlerMasters.clear();
        butlerUnlocked.clear();
        bansheeDoubleVote.clear();
        cursedPlayers.clear();
        poisonedPlayers.clear();
        hideVoteAll = false;
        hideVoteFor.clear();
        eligibleVoters.clear();
        currentVoteTarget = null;
        state = VoteState.CLOSED;
        sendVoteDisplay(server, new LinkedHashMap<>());
    }

    /**
     * Replaces the previous list. An empty collection turns the eligibility check off.
     */
    public static void setEligibleVoters(Collection<UUID> voters) {
        eligibleVoters.clear();
        eligibleVoters.addAll(voters);
    }

    // ── Enregistrement d'un vote ──────────────────────────────────────

    public enum VoteResult { OK, VOTE_CANCELLED, CLOSED, DEAD_NO_GHOST, DEAD_ONLY_OUI, BUTLER_LOCKED, STORYTELLER, FANATIC_FORCED, NOT_ELIGIBLE }

    /**
     * The order of checks decides which refusal a player sees. A living player may vote again, and
     * their last choice replaces the earlier one.
     */
    public static VoteResult registerVote(ServerPlayer player, boolean choice) {
        if (state != VoteState.OPEN) return VoteResult.CLOSED;

        UUID uuid = player.getUUID();

        // Le conteur ne peut jamais voter
        if (GameManager.isStoryteller(uuid)) return VoteResult.STORYTELLER;

        // Vérifier que le joueur est dans la liste des votants autorisés
        if (!eligibleVoters.isEmpty() && !eligibleVoters.contains(uuid))
            return VoteResult.NOT_ELIGIBLE;

        // Règle du Fanatique : en tant que vivant, non-empoisonné, OUI obligatoire si > 5 vivants
        if (!choice && !GameManager.isDeadPlayer(uuid)) {
            // With six living players a NON is refused. With five it is accepted.
            long livingCount = GameManager.getRoleAssignments().keySet().stream()
                    .filter(u -> !GameManager.isDeadPlayer(u) && !GameManager.isStoryteller(u))
                    .count();
            if (isFanaticForced(uuid, livingCount)) return VoteResult.FANATIC_FORCED;
        }

        // Choix effectif : un OUI devient NON si le joueur est maudit
        boolean effectiveChoice = getEffectiveChoice(uuid, choice);

        // Mécanique vote fantôme — MJ notifié du changement de pouvoir
        if (GameManager.isDeadPlayer(uuid)) {
            if (!choice) {
                // Un 'non' d'un mort annule son vote OUI et lui rend son vote fantôme
                if (ghostVoteUsed.contains(uuid) && votes.containsKey(uuid)) {
                    ghostVoteUsed.remove(uuid);
                    votes.remove(uuid);
                    GameManager.syncDeadRolesToMJ();
                    GameManager.syncGhostVoteToAll();
                    return VoteResult.VOTE_CANCELLED;
                }
                return VoteResult.DEAD_ONLY_OUI;
            }
            // A dead player's OUI spends the ghost vote even when a curse stores it as NON.
            if (ghostVoteUsed.contains(uuid)) return VoteResult.DEAD_NO_GHOST;
            ghostVoteUsed.add(uuid);
            votes.put(uuid, effectiveChoice);
            GameManager.syncDeadRolesToMJ();
            return VoteResult.OK;
        }

        // Joueur vivant : vote enregistré
        votes.put(uuid, effectiveChoice);
        return VoteResult.OK;
    }

    // ── Mécanique Majordome ───────────────────────────────────────────

    public static void setButlerMaster(UUID butlerUUID, UUID masterUUID) {
        // Cleared first, so at most one butler exists and the new one starts locked.
        butlerMasters.clear();
        butlerUnlocked.clear();
        butlerMasters.put(butlerUUID, masterUUID);
    }

    public static void resetAllButlers() {
        butlerMasters.clear();
        butlerUnlocked.clear();
    }

    public static void clearButlerForPlayer(UUID butlerUUID) {
        butlerMasters.remove(butlerUUID);
        butlerUnlocked.remove(butlerUUID);
    }

    public static Map<UUID, UUID> getButlerMasters() {
        return java.util.Collections.unmodifiableMap(butlerMasters);
    }

    // ── Vote Fantôme ──────────────────────────────────────────────────

    public static boolean resetGhostVote(UUID uuid) {
        // Set.remove is true only when a ghost vote had been spent.
        boolean removed = ghostVoteUsed.remove(uuid);
        if (removed) {
            votes.remove(uuid);
            GameManager.syncDeadRolesToMJ();
            GameManager.syncGhostVoteToAll();
        }
        return removed;
    }

    /**
     * Drops the player's ghost vote use, Banshee double and current vote, with no sync sent to
     * clients.
     */
    public static void clearDeathState(UUID uuid) {
        ghostVoteUsed.remove(uuid);
        bansheeDoubleVote.remove(uuid);
        votes.remove(uuid);
    }

    // ── Mécanique Banshee ─────────────────────────────────────────────

    public static void setBansheeDoubleVote(UUID uuid) {
        bansheeDoubleVote.add(uuid);
    }

    // ── Malédictions ─────────────────────────────────────────────────

    /** Maudit un joueur : son vote OUI sera compté NON */
    public static void cursePlayer(UUID uuid) { cursedPlayers.add(uuid); }

    /** Lève la malédiction d'un joueur */
    public static void uncursePlayer(UUID uuid) { cursedPlayers.remove(uuid); }

    /** Lève toutes les malédictions */
    public static void clearAllCurses() { cursedPlayers.clear(); }

    /** Vrai si le joueur est actuellement maudit */
    public static boolean isCursed(UUID uuid) {
        return cursedPlayers.contains(uuid);
    }

    /** Retourne un joueur maudit (ou null) */
    public static UUID getCurrentlyCursed() {
        // With several cursed players, which one is returned follows HashSet order and is not
        // fixed.
        return cursedPlayers.isEmpty() ? null : cursedPlayers.iterator().next();
    }

    // ── Vote caché (Conspirateur) ─────────────────────────────────────

    /** Active ou désactive le masquage du détail du vote pour TOUS les joueurs (non-MJ). */
    public static void setHideVoteAll(boolean v) {
        hideVoteAll = v;
        if (v) hideVoteFor.clear(); // bulk masque tout le monde — cibles individuelles redondantes
    }

    /** Vrai si le vote est masqué pour tous les joueurs (bulk Conspirateur). */
    public static boolean isHideVoteAll() { return hideVoteAll; }

    /** Bascule le masquage du détail du vote pour un joueur. Retourne true si masqué après l'opération. */
    public static boolean toggleHideVoteFor(UUID uuid) {
        // Un toggle individuel invalide le bulk — sinon le joueur resterait masqué
        // après le retrait de cible (hideVoteAll=true le maintiendrait masqué involontairement)
        hideVoteAll = false;
        if (hideVoteFor.remove(uuid)) return false;
        hideVoteFor.add(uuid);
        return true;
    }

    /** Vrai si le détail du vote est masqué individuellement pour ce joueur (cible Conspirateur). */
    public static boolean isHideVoteFor(UUID uuid) { return hideVoteFor.contains(uuid); }

    /** Retourne l'ensemble des joueurs à qui le détail du vote est masqué individuellement (lecture seule). */
    public static Set<UUID> getHideVoteFor() { return java.util.Collections.unmodifiableSet(hideVoteFor); }

    /** Désactive complètement le masquage (bulk + ciblé). */
    public static void clearHideVote() { hideVoteAll = false; hideVoteFor.clear(); }

    /** Empoisonne un joueur : un Fanatique empoisonné n'est plus obligé de voter OUI */
    public static void poisonPlayer(UUID uuid) { poisonedPlayers.add(uuid); }

    /** Lève l'empoisonnement d'un joueur */
    public static void unpoisonPlayer(UUID uuid) { poisonedPlayers.remove(uuid); }

    /** Lève tous les empoisonnements */
    public static void clearAllPoisons() { poisonedPlayers.clear(); }

    /** Vrai si le joueur est actuellement empoisonné */
    public static boolean isPoisoned(UUID uuid) { return poisonedPlayers.contains(uuid); }

    /** Retourne l'ensemble des joueurs empoisonnés (lecture seule) */
    public static Set<UUID> getPoisonedPlayers() { return java.util.Collections.unmodifiableSet(poisonedPlayers); }

    /** Retourne l'ensemble des joueurs maudits (lecture seule) */
    public static Set<UUID> getCursedPlayers() { return java.util.Collections.unmodifiableSet(cursedPlayers); }

    /** @deprecated Utilisez getPoisonedPlayers(). Retourne un joueur empoisonné quelconque (ou null). */
    @Deprecated
    public static UUID getCurrentlyPoisoned() {
        return poisonedPlayers.isEmpty() ? null : poisonedPlayers.iterator().next();
    }

    // ── Accesseurs ────────────────────────────────────────────────────

    /** Retourne le majordome assigné (ou null si aucun assigné) */
    public static UUID getCurrentButler() {
        // setButlerMaster keeps at most one entry, so this is that single butler.
        return butlerMasters.isEmpty() ? null : butlerMasters.keySet().iterator().next();
    }

    /**
     * Names of dead players' roles whose ghost vote is still unspent.
     */
    public static List<String> getRolesWithGhostVote(
            Map<UUID, BotcRole> deadPlayers) {
        List<String> result = new ArrayList<>();
        for (Map.Entry<UUID, BotcRole> e : deadPlayers.entrySet()) {
            if (!ghostVoteUsed.contains(e.getKey())) result.add(e.getValue().name());
        }
        return result;
    }

    public static Map<UUID, Boolean> getGhostVoteMapByUUID(
            Collection<UUID> deadUUIDs) {
        Map<UUID, Boolean> result = new LinkedHashMap<>();
        // True means the ghost vote is still available.
        for (UUID uuid : deadUUIDs) result.put(uuid, !ghostVoteUsed.contains(uuid));
        return result;
    }

    public static VoteState getState() { return state; }

    // ── Sync réseau ───────────────────────────────────────────────────

    /**
     * Envoie un affichage de vote vide au joueur.
     */
    public static void syncToPlayer(ServerPlayer player) {
        // Always sends an empty display, never the current votes.
        PacketDistributor.sendToPlayer(player, new VotePayload(new LinkedHashMap<>()));
    }

    private static void sendVoteDisplay(MinecraftServer server, Map<UUID, Boolean> voteMap) {
        if (server == null) return;
        VotePayload payload = new VotePayload(voteMap);
        for (ServerPlayer p : server.getPlayerList().getPlayers())
            PacketDistributor.sendToPlayer(p, payload);
    }

    /**
     * Envoie le résultat du vote en masquant les votes pour les joueurs concernés.
     * Les joueurs dont le vote est masqué reçoivent une map vide ; le MJ et les autres reçoivent le vote complet.
     */
    private static void sendVoteDisplayFiltered(MinecraftServer server, Map<UUID, Boolean> voteMap) {
        if (server == null) return;
        // Both payloads are built once and shared by all recipients.
        VotePayload fullPayload  = new VotePayload(voteMap);
        VotePayload emptyPayload = new VotePayload(new LinkedHashMap<>());
        UUID mj = GameManager.getStorytellerUUID();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            UUID puuid = p.getUUID();
            boolean isMJ = puuid.equals(mj);
            // hideVoteAll masque tout le monde (sauf MJ), hideVoteFor masque uniquement les cibles individuelles
            boolean hidden = !isMJ && (hideVoteAll || hideVoteFor.contains(puuid));
            PacketDistributor.sendToPlayer(p, hidden ? emptyPayload : fullPayload);
        }
    }

    // ── Helpers privés ────────────────────────────────────────────────

    private static boolean isFanaticForced(UUID uuid, long livingCount) {
        BotcRole role = GameManager.getRoleAssignments().get(uuid);
        // Forced only for an unpoisoned Fanatic while more than five players, so six or more, are
        // alive.
        return role == BotcRole.FANATIC && !isPoisoned(uuid) && livingCount > 5;
    }

    /**
     * Retourne le choix effectif selon les malédictions actives.
     * Un OUI d'un joueur maudit devient NON.
     */
    private static boolean getEffectiveChoice(UUID uuid, boolean choice) {
        // Only OUI is turned around. A cursed NON stays NON.
        return choice && cursedPlayers.contains(uuid) ? false : choice;
    }

    private static void broadcast(MinecraftServer server, String text, int color) {
        GameManager.notifyAll(server, text, color);
    }

    private static String resolveName(MinecraftServer server, UUID uuid) {
        ServerPlayer p = server.getPlayerList().getPlayer(uuid);
        if (p != null) return p.getName().getString();
        // Offline players are named from the profile cache, or by UUID text when neither lookup
        // finds a name.
        return server.getProfileCache() != null
                ? server.getProfileCache().get(uuid).map(pr -> pr.getName()).orElse(uuid.toString())
                : uuid.toString();
    }
}
