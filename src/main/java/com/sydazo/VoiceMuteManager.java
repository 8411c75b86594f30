package com.sydazo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Gère le mute du chat vocal des joueurs (hors MJ et spectateurs).
 */
public class VoiceMuteManager {

    /**
     * Joueurs mutés. Ensemble synchronisé ; les copies et les opérations composées
     * (test puis modification) se font sous son verrou.
     */
    private static final Set<UUID> mutedPlayers = Collections.synchronizedSet(new LinkedHashSet<>());

    public static boolean isMuted(UUID playerUUID) {
        // The null guard is needed before contains. A single contains call on the synchronized set
        // is atomic on its own.
        return playerUUID != null && mutedPlayers.contains(playerUUID);
    }

    public static Set<UUID> getMuted() {
        synchronized (mutedPlayers) {
            // Iterating a synchronized set needs its lock, so the copy is made inside it.
            // LinkedHashSet keeps mute order.
            return new LinkedHashSet<>(mutedPlayers);
        }
    }

    // ── Mutations réservées aux joueurs ─────────────────────────────────────────

    public static boolean mute(MinecraftServer server, UUID targetUUID) {
        if (targetUUID == null) return false;
        // Storyteller and spectators can never be added. unmute has no such check, so an entry
        // left over from a role change can still be removed.
        if (GameManager.isStoryteller(targetUUID) || GameManager.isSpectator(targetUUID)) return false;
        boolean added = mutedPlayers.add(targetUUID);
        // Packets go out only when the set really changed. Muting a player twice returns false and
        // sends nothing.
        if (added) {
            syncToAdmins(server);
            syncSelfMuteTo(server, targetUUID);
        }
        return added;
    }

    public static boolean unmute(MinecraftServer server, UUID targetUUID) {
        if (targetUUID == null) return false;
        boolean removed = mutedPlayers.remove(targetUUID);
        if (removed) {
            // Si l'admin unmute le joueur, on supprime aussi son "want to speak" (le flag retourne à false)
            GameManager.clearWantsToSpeak(targetUUID);
            syncToAdmins(server);
            syncSelfMuteTo(server, targetUUID);
        }
        return removed;
    }

    /** Toggle mute d'un joueur. Retourne "isMuted" (état après le toggle). */
    public static boolean toggle(MinecraftServer server, UUID targetUUID) {
        if (targetUUID == null) return false;
        if (GameManager.isStoryteller(targetUUID) || GameManager.isSpectator(targetUUID)) return false;
        boolean nowMuted;
        // The test and the change happen under one lock, so two concurrent toggles cannot both see
        // the same state.
        synchronized (mutedPlayers) {
            if (mutedPlayers.contains(targetUUID)) {
                mutedPlayers.remove(targetUUID);
                nowMuted = false;
            } else {
                mutedPlayers.add(targetUUID);
                nowMuted = true;
            }
        }
        if (!nowMuted) GameManager.clearWantsToSpeak(targetUUID);
        // Sent unconditionally because every toggle that gets this far changes the state.
        syncToAdmins(server);
        syncSelfMuteTo(server, targetUUID);
        return nowMuted;
    }

    /** Mute tous les non-MJ/non-spectateurs connectés. Retourne leur nombre. */
    public static int muteAll(MinecraftServer server) {
        if (server == null) return 0;
        int count = 0;
        // Only online players are muted. Offline players keep whatever state they had.
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            UUID u = p.getUUID();
            if (GameManager.isStoryteller(u) || GameManager.isSpectator(u)) continue;
            if (mutedPlayers.add(u)) count++;
        }
        if (count > 0) {
            syncToAdmins(server);
            syncSelfMuteToAll(server);
        }
        return count;
    }

    /** Demute tout le monde. Retourne le nombre de joueurs qui étaient mutés. */
    public static int unmuteAll(MinecraftServer server) {
        int count;
        // Size and clear are done under one lock, so count matches exactly what was removed.
        synchronized (mutedPlayers) {
            count = mutedPlayers.size();
            mutedPlayers.clear();
        }
        // Reset aussi les want-to-speak (tout le monde repart de zéro)
        GameManager.clearAllWantsToSpeak();
        if (count > 0) {
            syncToAdmins(server);
            syncSelfMuteToAll(server);
        }
        return count;
    }

    /**
     * Mute tous les joueurs morts ayant un rôle attribué (hors MJ et spectateurs).
     * Retourne le nombre de joueurs ajoutés à mutedPlayers.
     */
    public static int muteAllDead(MinecraftServer server) {
        if (server == null) return 0;
        int count = 0;
        // Iterates assigned roles, so offline dead players are muted too. They get their self-mute
        // packet only from a later sync.
        for (UUID u : GameManager.getRoleAssignments().keySet()) {
            if (GameManager.isStoryteller(u) || GameManager.isSpectator(u)) continue;
            if (!GameManager.isDeadPlayer(u)) continue;
            if (mutedPlayers.add(u)) count++;
        }
        if (count > 0) {
            syncToAdmins(server);
            syncSelfMuteToAll(server);
        }
        return count;
    }

    // ── Sync vers un seul joueur (self-mute flag local) ─────────────────────────

    public static void syncSelfMuteTo(MinecraftServer server, UUID targetUUID) {
        if (server == null || targetUUID == null) return;
        ServerPlayer p = server.getPlayerList().getPlayer(targetUUID);
        if (p != null) {
            // Sends the state read now rather than a passed value, so the packet reflects any
            // change made meanwhile.
            PacketDistributor.sendToPlayer(p, new VoiceSelfMutePayload(mutedPlayers.contains(targetUUID)));
        }
    }

    private static void syncSelfMuteToAll(MinecraftServer server) {
        if (server == null) return;
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            UUID u = p.getUUID();
            PacketDistributor.sendToPlayer(p, new VoiceSelfMutePayload(mutedPlayers.contains(u)));
        }
    }

    // ── Sync vers les admins/spectateurs (liste de tous les joueurs + flags) ─────

    public static void syncToAdmins(MinecraftServer server) {
        if (server == null) return;

        List<String> uuids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<Integer> flags = new ArrayList<>();

        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            UUID u = p.getUUID();
            // Storyteller and spectators are left out of the list, matching the rule that they
            // cannot be muted.
            if (GameManager.isStoryteller(u) || GameManager.isSpectator(u)) continue;
            uuids.add(u.toString());
            names.add(p.getName().getString());
            // Flags combine bitwise. For example, a dead, muted player gets 1 | 2 = 3.
            int f = 0;
            if (GameManager.isDeadPlayer(u))      f |= VoiceMuteStatePayload.FLAG_DEAD;
            if (mutedPlayers.contains(u))         f |= VoiceMuteStatePayload.FLAG_MUTED;
            if (GameManager.wantsToSpeak(u))      f |= VoiceMuteStatePayload.FLAG_WANTS_SPEAK;
            flags.add(f);
        }

        VoiceMuteStatePayload payload = new VoiceMuteStatePayload(uuids, names, flags);

        // The same payload is sent to the storyteller and to each spectator. Recipients who are
        // offline are skipped.
        UUID mj = GameManager.getStorytellerUUID();
        if (mj != null) {
            ServerPlayer st = server.getPlayerList().getPlayer(mj);
            if (st != null) PacketDistributor.sendToPlayer(st, payload);
        }
        for (UUID specUUID : GameManager.getSpectatorUUIDs()) {
            ServerPlayer spec = server.getPlayerList().getPlayer(specUUID);
            if (spec != null) PacketDistributor.sendToPlayer(spec, payload);
        }
    }
}
