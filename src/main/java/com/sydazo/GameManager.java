package com.sydazo;

import com.sydazo.block.NobleChairBlockEntity;
import com.sydazo.block.RoomPlaqueBlockEntity;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.network.PacketDistributor;

public class GameManager {

    // ═══ État de la partie ══════════════════════════════════════════════

    private static GameState state = GameState.LOBBY;
    private static UUID storytellerUUID = null;
    private static String storytellerName = null;
    private static MinecraftServer cachedServer = null;
    /**
     * A LinkedHashSet keeps each role at most once, in insertion order, and the screens and
     * payloads follow that order.
     */
    private static final Set<BotcRole> composition = new LinkedHashSet<>();
    /**
     * Insertion order decides which Chef, Scarlet Woman or Devourer is found first.
     */
    private static final Map<UUID, BotcRole> roleAssignments = new LinkedHashMap<>();
    /** Personnages fantômes pour l'Ivrogne (UUID → rôle Citadin) */
    private static final Map<UUID, BotcRole> drunkFacades = new HashMap<>();
    /** Personnages fantômes pour l'Espion (UUID → rôle Citadin) */
    private static final Map<UUID, BotcRole> spyFacades = new HashMap<>();
    /** Personnages fantômes pour la Banshee (UUID → rôle Citadin) */
    private static final Map<UUID, BotcRole> bansheeFacades = new HashMap<>();
    /**
     * Décoy du Voyant choisi pour tromper le Fortune Teller
     * (seer UUID → decoy player UUID). Tiré au moment de la distribution.
     */
    private static final Map<UUID, UUID> fortuneTellerDecoys = new HashMap<>();
    /**
     * Personnages de base par défaut, fixés avec la composition
     * (rôle → facade Citadin). Sert de fallback quand un Ivrogne / Espion /
     * Banshee n'a pas de facade choisie au moment de l'attribution.
     */
    private static final Map<BotcRole, BotcRole> defaultFacades = new HashMap<>();
    /** Spectateurs (observateurs) : UUID → mode de jeu d'origine avant la mise en spectateur. */
    private static final Map<UUID, GameType> spectators = new LinkedHashMap<>();

    public static boolean isSpectator(UUID uuid) {
        return spectators.containsKey(uuid);
    }

    public static Set<UUID> getSpectatorUUIDs() {
        return Collections.unmodifiableSet(spectators.keySet());
    }

    /**
     * Ajoute un joueur comme spectateur : mode spectateur, et retrait de tout
     * rôle / état de partie déjà attribué.
     */
    public static boolean addSpectator(ServerPlayer player) {
        UUID uuid = player.getUUID();
        if (spectators.containsKey(uuid)) return false;
        // The current game mode is stored before switching, so removeSpectator and reset can
        // restore it.
        spectators.put(uuid, player.gameMode.getGameModeForPlayer());
        player.setGameMode(GameType.SPECTATOR);
        // These removals take the player out of roles, facades, deaths, seating, speech requests,
        // protection and Devourer state.
        roleAssignments.remove(uuid);
        drunkFacades.remove(uuid);
        spyFacades.remove(uuid);
        bansheeFacades.remove(uuid);
        deadPlayers.remove(uuid);
        hiddenDeadPlayers.remove(uuid);
        seatingPositions.remove(uuid);
        seatingOrder.remove(uuid);
        wantsToSpeak.remove(uuid);
        protectedPlayers.remove(uuid);
        nonDemonHiddenKills.remove(uuid);
        acidTemporary.remove(uuid);
        // The stomach is keyed by role type, so the player is found and removed by value.
        devourerStomach.values().removeIf(u -> u.equals(uuid));
        VoiceMuteManager.unmute(cachedServer, uuid);
        // Observer views are resent only once a game with a storyteller and a composition exists.
        if (cachedServer != null && storytellerUUID != null && !composition.isEmpty()) {
            syncAssignmentsToStoryteller();
            syncDeadRolesToMJ();
            syncWantsToSpeak();
        }
        return true;
    }

    public static boolean removeSpectator(ServerPlayer player) {
        GameType prev = spectators.remove(player.getUUID());
        // The game mode is restored and the client gets a player's view again. Any role removed
        // on entry is not given back.
        if (prev == null) return false;
        player.setGameMode(prev);
        PacketDistributor.sendToPlayer(player, new GameResetPayload());
        syncGhostVoteToAll();
        syncPlayerCountToAll();
        syncTimerToAll();
        syncWantsToSpeak();
        ChatMuteHandler.syncToAll(cachedServer);
        return true;
    }

    /** Placement des joueurs autour de la table : liste ordonnée des joueurs assis. */
    private static final List<UUID> seatingOrder = new ArrayList<>();
    /** Placement joueur → position du bloc chaise portant sa tête. */
    private static final Map<UUID, BlockPos> seatingPositions = new LinkedHashMap<>();

    // ═══ Cycle de vie : création ════════════════════════════════════════

    public static boolean createGame(ServerPlayer storyteller) {
        // Only a running game blocks a new one. The caller becomes storyteller, and the cached
        // server is used by every later sync.
        if (state == GameState.RUNNING) return false;

        state = GameState.RUNNING;
        storytellerUUID = storyteller.getUUID();
        storytellerName = storyteller.getName().getString();
        cachedServer = storyteller.getServer();

        MinecraftServer server = storyteller.getServer();
        if (server != null) {
            Component msg = Component.literal("================================")
                    .withStyle(s -> s.withColor(0xAA0000));
            Component title = Component.literal("  Partie BOTC creee !")
                    .withStyle(s -> s.withColor(0xFF5555).withBold(true));
            Component conteur = Component.literal("  Conteur : " + storytellerName)
                    .withStyle(s -> s.withColor(0xFFAA00));
            notifyAll(server, msg);
            notifyAll(server, title);
            notifyAll(server, conteur);
            notifyAll(server, msg);
        }
        return true;
    }

    // ═══ Cycle de vie : setup ═══════════════════════════════════════════

    public static void openSetupFor(ServerPlayer player) {
        MinecraftServer server = player.getServer();

        // Participants = tous les joueurs en ligne hors conteur et spectateurs
        List<String> pNames = new ArrayList<>();
        List<String> pUuids = new ArrayList<>();
        if (server != null) {
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                if (!isStoryteller(p.getUUID()) && !isSpectator(p.getUUID())) {
                    pNames.add(p.getName().getString());
                    pUuids.add(p.getUUID().toString());
                }
            }
        }
        // Dernières attributions
        List<String> aUuids = new ArrayList<>();
        List<String> aRoles = new ArrayList<>();
        List<String> aFacades = new ArrayList<>();
        // The three attribution lists are parallel. The facade slot is empty for roles without
        // one, and for a Drunk, Spy or Banshee without an individual facade.
        for (Map.Entry<UUID, BotcRole> e : roleAssignments.entrySet()) {
            aUuids.add(e.getKey().toString());
            aRoles.add(e.getValue().name());
            BotcRole f = null;
            if (e.getValue() == BotcRole.DRUNK) f = drunkFacades.get(e.getKey());
            else if (e.getValue() == BotcRole.SPY) f = spyFacades.get(e.getKey());
            else if (e.getValue() == BotcRole.BANSHEE) f = bansheeFacades.get(e.getKey());
            aFacades.add(f != null ? f.name() : "");
        }
        PacketDistributor.sendToPlayer(player,
                new OpenSetupScreenPayload(storytellerName != null ? storytellerName : "?",
                        pNames, pUuids, aUuids, aRoles, aFacades));
    }

    // ═══ Cycle de vie : placement (Noble Chairs + plaques) ════════════════════

    public static void openSeatScreenFor(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        if (server == null) return;
        net.minecraft.server.level.ServerLevel level = player.level() instanceof net.minecraft.server.level.ServerLevel sl
                ? sl : server.overworld();

        List<NobleChairBlockEntity> chairs = new ArrayList<>(NobleChairBlockEntity.getChairsInLevel(level));
        if (chairs.isEmpty()) {
            notifyPlayer(player, "❌ Aucune Noble Chair trouvée dans ce niveau.", 0xFF5555);
            return;
        }

        // Trier les chaises selon l'angle autour de leur centroïde
        double cx = chairs.stream().mapToDouble(c -> c.getBlockPos().getX()).average().orElse(0);
        double cz = chairs.stream().mapToDouble(c -> c.getBlockPos().getZ()).average().orElse(0);
        chairs.sort(Comparator.comparingDouble(ch -> {
            double dx = ch.getBlockPos().getX() - cx, dz = ch.getBlockPos().getZ() - cz;
            double deg = Math.toDegrees(Math.atan2(dz, dx));
            return (deg + 360) % 360;
        }));
        List<Integer> xs = new ArrayList<>(), ys = new ArrayList<>(), zs = new ArrayList<>();
        List<String> assigned = new ArrayList<>();
        for (NobleChairBlockEntity ch : chairs) {
            BlockPos pos = ch.getBlockPos();
            xs.add(pos.getX());
            ys.add(pos.getY());
            zs.add(pos.getZ());
            // An empty string marks a free chair in the list that runs parallel to xs, ys and zs.
            String occUuid = "";
            for (Map.Entry<UUID, BlockPos> e : seatingPositions.entrySet()) {
                if (e.getValue().equals(pos)) { occUuid = e.getKey().toString(); break; }
            }
            assigned.add(occUuid);
        }
        // Joueurs en ligne (hors conteur et spectateurs)
        List<String> pNames = new ArrayList<>();
        List<String> pUuids = new ArrayList<>();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (isStoryteller(p.getUUID()) || isSpectator(p.getUUID())) continue;
            pNames.add(p.getName().getString());
            pUuids.add(p.getUUID().toString());
        }
        // Morts et rôles actuels pour l'écran de placement
        List<String> deadUuids = new ArrayList<>();
        for (UUID u : deadPlayers.keySet()) deadUuids.add(u.toString());
        for (UUID u : hiddenDeadPlayers.keySet()) deadUuids.add(u.toString());
        List<String> pRoles = new ArrayList<>();
        for (String uuidStr : pUuids) {
            try {
                BotcRole role = roleAssignments.get(UUID.fromString(uuidStr));
                pRoles.add(role != null ? role.getDisplayName() : "");
            } catch (IllegalArgumentException e) {
                pRoles.add("");
            }
        }
        PacketDistributor.sendToPlayer(player,
                new OpenSeatScreenPayload(xs, ys, zs, assigned, pNames, pUuids, deadUuids, pRoles));
    }

    /**
     * The lists are parallel: entry i seats uuids[i] on the chair at (xs[i], ys[i], zs[i]). Only
     * the overworld is searched. Every chair head is cleared first, so chairs left out of the
     * lists end up empty.
     */
    public static void applySeatAssignments(List<Integer> xs, List<Integer> ys, List<Integer> zs, List<String> uuids) {
        if (cachedServer == null) return;
        net.minecraft.server.level.ServerLevel level = cachedServer.overworld();
        List<NobleChairBlockEntity> chairs = new ArrayList<>(NobleChairBlockEntity.getChairsInLevel(level));
        if (chairs.isEmpty()) return;

        for (NobleChairBlockEntity ch : chairs) ch.setHeadStack(ItemStack.EMPTY);

        Map<UUID, BlockPos> newMap = new LinkedHashMap<>();
        // The shortest list bounds the loop. Extra entries in the longer lists are ignored.
        int n = Math.min(Math.min(xs.size(), ys.size()), Math.min(zs.size(), uuids.size()));
        for (int i = 0; i < n; i++) {
            String us = uuids.get(i);
            // A blank or malformed UUID leaves that chair free instead of failing the whole
            // update.
            if (us == null || us.isEmpty()) continue;
            UUID u;
            try { u = UUID.fromString(us); } catch (IllegalArgumentException e) { continue; }
            BlockPos pos = new BlockPos(xs.get(i), ys.get(i), zs.get(i));
            // Vérifier que la chaise existe réellement
            NobleChairBlockEntity chair = chairs.stream()
                    .filter(ch -> ch.getBlockPos().equals(pos)).findFirst().orElse(null);
            // Positions that match no existing chair are dropped without notice.
            if (chair != null) {
                // Une seule chaise par joueur et un seul joueur par chaise
                newMap.values().removeIf(p -> p.equals(pos));
                newMap.remove(u);
                newMap.put(u, pos);
                ServerPlayer p = cachedServer.getPlayerList().getPlayer(u);
                // An offline player stays seated in the map, but his chair shows no head.
                if (p != null) {
                    ItemStack head = new ItemStack(Items.PLAYER_HEAD);
                    head.set(DataComponents.PROFILE, new ResolvableProfile(p.getGameProfile()));
                    chair.setHeadStack(head);
                }
            }
        }
        // Ordre autour de la table — trier selon l'angle autour du centroïde
        double cx = chairs.stream().mapToDouble(c -> c.getBlockPos().getX()).average().orElse(0);
        double cz = chairs.stream().mapToDouble(c -> c.getBlockPos().getZ()).average().orElse(0);
        List<Map.Entry<UUID, BlockPos>> entries = new ArrayList<>(newMap.entrySet());
        // This uses the same angle rule as openSeatScreenFor, around the centroid of all chairs,
        // not only the occupied ones. seatingOrder therefore runs clockwise around the table, and
        // the Chef and Empath neighbour checks read it as a ring.
        entries.sort(Comparator.comparingDouble(en -> {
            double dx = en.getValue().getX() - cx, dz = en.getValue().getZ() - cz;
            double deg = Math.toDegrees(Math.atan2(dz, dx));
            return (deg + 360) % 360;
        }));
        List<UUID> orderedUuids = new ArrayList<>();
        for (var e : entries) orderedUuids.add(e.getKey());
        setSeating(newMap, orderedUuids);

        // ── Attribution des plaques de salle dans le même ordre que les chaises ──
        ensurePlaqueChunksLoaded(level);
        List<RoomPlaqueBlockEntity> plaques = new ArrayList<>(RoomPlaqueBlockEntity.getPlaquesInLevel(level));
        for (RoomPlaqueBlockEntity pl : plaques) pl.setHeadStack(ItemStack.EMPTY);
        if (!plaques.isEmpty() && !orderedUuids.isEmpty()) {
            double pcx = plaques.stream().mapToDouble(pl -> pl.getBlockPos().getX()).average().orElse(0);
            double pcz = plaques.stream().mapToDouble(pl -> pl.getBlockPos().getZ()).average().orElse(0);
            // Plaques are sorted around their own centroid and paired index by index with
            // seatingOrder. The i-th plaque clockwise gets the i-th seated player clockwise.
            // Surplus plaques stay empty and surplus players get no plaque.
            plaques.sort(Comparator.comparingDouble(pl -> {
                double dx = pl.getBlockPos().getX() - pcx, dz = pl.getBlockPos().getZ() - pcz;
                double deg = Math.toDegrees(Math.atan2(dz, dx));
                return (deg + 360) % 360;
            }));
            int m = Math.min(plaques.size(), orderedUuids.size());
            for (int i = 0; i < m; i++) {
                ServerPlayer p = cachedServer.getPlayerList().getPlayer(orderedUuids.get(i));
                if (p != null) {
                    ItemStack head = new ItemStack(Items.PLAYER_HEAD);
                    head.set(DataComponents.PROFILE, new ResolvableProfile(p.getGameProfile()));
                    plaques.get(i).setHeadStack(head);
                }
            }
        }
    }

    /** S'assure que les chunks des plaques sont chargés pour que les block entities soient accessibles. */
    private static void ensurePlaqueChunksLoaded(net.minecraft.server.level.ServerLevel level) {
        // Positions en mémoire + positions persistées (les plaques peuvent être dans des chunks non chargés)
        Set<BlockPos> positions = new LinkedHashSet<>(RoomPlaqueBlockEntity.getAllPositions());
        positions.addAll(PlaqueSavedData.get(level).getPositions());
        for (BlockPos pos : positions) {
            level.getChunkAt(pos); // force le chargement du chunk
        }
    }

    // ═══ Cycle de vie : attribution des rôles ═════════════════════════════════

    public static void openAssignScreenFor(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        if (server == null) return;

        List<String> roleNames = new ArrayList<>(composition.stream().map(Enum::name).toList());
        List<String> pNames = new ArrayList<>();
        List<String> pUuids = new ArrayList<>();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (isStoryteller(p.getUUID()) || isSpectator(p.getUUID())) continue;
            pNames.add(p.getName().getString());
            pUuids.add(p.getUUID().toString());
        }
        List<String> aUuids = new ArrayList<>();
        List<String> aRoles = new ArrayList<>();
        List<String> aFacades = new ArrayList<>();
        for (Map.Entry<UUID, BotcRole> e : roleAssignments.entrySet()) {
            aUuids.add(e.getKey().toString());
            aRoles.add(e.getValue().name());
            if (e.getValue() == BotcRole.DRUNK) {
                BotcRole f = drunkFacades.get(e.getKey());
                aFacades.add(f != null ? f.name() : "");
            } else if (e.getValue() == BotcRole.SPY) {
                BotcRole f = spyFacades.get(e.getKey());
                aFacades.add(f != null ? f.name() : "");
            } else if (e.getValue() == BotcRole.BANSHEE) {
                BotcRole f = bansheeFacades.get(e.getKey());
                aFacades.add(f != null ? f.name() : "");
            } else {
                aFacades.add("");
            }
        }
        PacketDistributor.sendToPlayer(player,
                new OpenAssignScreenPayload(storytellerName != null ? storytellerName : "?",
                        roleNames, pNames, pUuids, aUuids, aRoles, aFacades));
    }

    /**
     * This replaces all assignments and facades. The three lists are parallel. facadeNames bounds
     * the loop like the others, so a shorter facade list assigns fewer players, and a null one
     * assigns none.
     */
    public static void applyAssignments(List<String> uuids, List<String> roleNames, List<String> facadeNames) {
        roleAssignments.clear();
        drunkFacades.clear();
        spyFacades.clear();
        bansheeFacades.clear();
        int n = Math.min(uuids.size(), Math.min(roleNames.size(),
                facadeNames != null ? facadeNames.size() : 0));
        for (int i = 0; i < n; i++) {
            try {
                UUID uuid = UUID.fromString(uuids.get(i));
                // The storyteller and spectators never receive a role, whatever the client sent.
                if (isSpectator(uuid) || isStoryteller(uuid)) continue;
                BotcRole role = BotcRole.valueOf(roleNames.get(i));
                roleAssignments.put(uuid, role);
                if (role == BotcRole.DRUNK) {
                    String f = facadeNames.get(i);
                    // An empty facade falls back to the default chosen with the composition. A
                    // named facade must be a Townsfolk role. An unknown or non-Townsfolk name
                    // leaves the player with no facade and no fallback.
                    if (f == null || f.isEmpty()) {
                        // fallback : personnage de base choisi au setup
                        BotcRole def = defaultFacades.get(BotcRole.DRUNK);
                        if (def != null) drunkFacades.put(uuid, def);
                    } else {
                        try {
                            BotcRole facadeRole = BotcRole.valueOf(f);
                            if (facadeRole.getType() == RoleType.TOWNSFOLK) drunkFacades.put(uuid, facadeRole);
                        } catch (IllegalArgumentException ignored) {}
                    }
                } else if (role == BotcRole.SPY) {
                    String f = facadeNames.get(i);
                    if (f == null || f.isEmpty()) {
                        BotcRole def = defaultFacades.get(BotcRole.SPY);
                        if (def != null) spyFacades.put(uuid, def);
                    } else {
                        try {
                            BotcRole facadeRole = BotcRole.valueOf(f);
                            if (facadeRole.getType() == RoleType.TOWNSFOLK) spyFacades.put(uuid, facadeRole);
                        } catch (IllegalArgumentException ignored) {}
                    }
                } else if (role == BotcRole.BANSHEE) {
                    String f = facadeNames.get(i);
                    if (f == null || f.isEmpty()) {
                        BotcRole def = defaultFacades.get(BotcRole.BANSHEE);
                        if (def != null) bansheeFacades.put(uuid, def);
                    } else {
                        try {
                            BotcRole facadeRole = BotcRole.valueOf(f);
                            if (facadeRole.getType() == RoleType.TOWNSFOLK) bansheeFacades.put(uuid, facadeRole);
                        } catch (IllegalArgumentException ignored) {}
                    }
                }
            } catch (IllegalArgumentException ignored) {}
        }
        syncAssignmentsToStoryteller();
    }

    /** Envoie les données d'attribution au conteur et aux spectateurs (lecture seule). */
    public static void syncAssignmentsToStoryteller() {
        if (cachedServer == null || storytellerUUID == null) return;
        List<ServerPlayer> observers = getObservers();
        // Nothing is built while no observer is online.
        if (observers.isEmpty()) return;

        List<String> pNames = new ArrayList<>();
        List<String> rNames = new ArrayList<>();
        List<String> fNames = new ArrayList<>();
        // Après distribution, montrer les attributions d'origine
        if (!originalRoleAssignments.isEmpty()) {
            for (Map.Entry<UUID, BotcRole> e : originalRoleAssignments.entrySet()) {
                ServerPlayer p = cachedServer.getPlayerList().getPlayer(e.getKey());
                pNames.add(p != null ? p.getName().getString() : e.getKey().toString());
                rNames.add(e.getValue().name());
                if (e.getValue() == BotcRole.DRUNK) {
                    BotcRole f = originalDrunkFacades.get(e.getKey());
                    fNames.add(f != null ? f.name() : "");
                } else if (e.getValue() == BotcRole.SPY) {
                    BotcRole f = originalSpyFacades.get(e.getKey());
                    fNames.add(f != null ? f.name() : "");
                } else if (e.getValue() == BotcRole.BANSHEE) {
                    BotcRole f = originalBansheeFacades.get(e.getKey());
                    fNames.add(f != null ? f.name() : "");
                } else {
                    fNames.add("");
                }
            }
        } else {
            for (Map.Entry<UUID, BotcRole> e : roleAssignments.entrySet()) {
                ServerPlayer p = cachedServer.getPlayerList().getPlayer(e.getKey());
                pNames.add(p != null ? p.getName().getString() : e.getKey().toString());
                rNames.add(e.getValue().name());
                if (e.getValue() == BotcRole.DRUNK) {
                    BotcRole f = drunkFacades.get(e.getKey());
                    fNames.add(f != null ? f.name() : "");
                } else if (e.getValue() == BotcRole.SPY) {
                    BotcRole f = spyFacades.get(e.getKey());
                    fNames.add(f != null ? f.name() : "");
                } else if (e.getValue() == BotcRole.BANSHEE) {
                    BotcRole f = bansheeFacades.get(e.getKey());
                    fNames.add(f != null ? f.name() : "");
                } else {
                    fNames.add("");
                }
            }
        }
        StorytellerRoleSyncPayload roleSync = new StorytellerRoleSyncPayload(pNames, rNames, fNames);
        // Aussi resynchroniser la composition
        List<String> compNames = new ArrayList<>();
        List<String> compFacades = new ArrayList<>();
        for (BotcRole r : composition) {
            compNames.add(r.name());
            BotcRole f = defaultFacades.get(r);
            compFacades.add(f != null ? f.name() : "");
        }
        SyncCompositionPayload compSync = new SyncCompositionPayload(compNames, compFacades);
        // Resynchroniser les décoys du Voyant
        FortuneTellerDecoyPayload decoySync = null;
        if (!fortuneTellerDecoys.isEmpty()) {
            List<String> seerNames = new ArrayList<>();
            List<String> decoyNames = new ArrayList<>();
            for (Map.Entry<UUID, UUID> e : fortuneTellerDecoys.entrySet()) {
                seerNames.add(resolveName(cachedServer, e.getKey()));
                decoyNames.add(resolveName(cachedServer, e.getValue()));
            }
            decoySync = new FortuneTellerDecoyPayload(seerNames, decoyNames);
        }
        for (ServerPlayer obs : observers) {
            PacketDistributor.sendToPlayer(obs, roleSync);
            PacketDistributor.sendToPlayer(obs, compSync);
            if (decoySync != null) PacketDistributor.sendToPlayer(obs, decoySync);
        }
        // Resynchroniser aussi les états de partie
        syncPoisonToStoryteller();
        syncCurseToStoryteller();
        syncProtectedToStoryteller();
        syncFaucheuseTokensToStoryteller();
        syncVigomortisToStoryteller();
        syncNightCounterToAll();
    }

    // ═══ Composition ════════════════════════════════════════════════════

    public static void setComposition(List<String> roleNames, List<String> facadeNames) {
        composition.clear();
        defaultFacades.clear();
        // facadeNames is index-aligned with roleNames. Roles past its end, or all roles when it is
        // null, are added without a default facade. Because composition is a set, a repeated role
        // keeps its first position, and a later valid facade for it replaces the earlier one.
        int n = Math.min(roleNames.size(), facadeNames != null ? facadeNames.size() : 0);
        for (int i = 0; i < roleNames.size(); i++) {
            try {
                BotcRole r = BotcRole.valueOf(roleNames.get(i));
                composition.add(r);
                if (i < n) {
                    String f = facadeNames.get(i);
                    if (f != null && !f.isEmpty()) {
                        try {
                            BotcRole fac = BotcRole.valueOf(f);
                            // Only a Townsfolk role can be a default facade. Anything else is
                            // dropped.
                            if (fac.getType() == RoleType.TOWNSFOLK) defaultFacades.put(r, fac);
                        } catch (IllegalArgumentException ignored) {}
                    }
                }
            } catch (IllegalArgumentException ignored) {}
        }
    }

    public static Set<BotcRole> getComposition() { return Collections.unmodifiableSet(composition); }

    /**
     * Génère et applique une composition aléatoire selon le nombre de joueurs,
     * remplace la composition actuelle et renvoie la composition (null si moins de 7 joueurs).
     * Étrangers ajustés (Baron, écart aléatoire), puis le reste en citadins.
     */
    public static List<BotcRole> generateRandomComposition(int n) {
        // Below seven players nothing is generated and the current composition is left as it was.
        if (n < 7) return null;
        // Un Démon ; Sbires +1 toutes les 3 personnes ; Étrangers = position dans le cycle
        int cycle = (n - 7) / 3, pos = (n - 7) % 3;
        int nDemons = 1, nMinions = cycle + 1, nOut = pos, nTown = n - nDemons - nMinions - nOut;
        List<BotcRole> demonPool = new ArrayList<>(), minionPool = new ArrayList<>(), outsiderPool = new ArrayList<>();
        List<BotcRole> strongInfo = new ArrayList<>(), otherTown = new ArrayList<>();
        for (BotcRole r : BotcRole.values()) {
            switch (r.getType()) {
                case DEMON -> demonPool.add(r);
                case MINION -> minionPool.add(r);
                case OUTSIDER -> outsiderPool.add(r);
                case TOWNSFOLK -> {
                    // Townsfolk are split so the draw below can aim for about two strong info
                    // roles. A strong info role is in the INFO category with a power score of at
                    // least 15.
                    if (r.getCategory() == RoleCategory.INFO && r.getPowerScore() >= 15) strongInfo.add(r);
                    else otherTown.add(r);
                }
            }
        }
        Random rng = new Random();
        Collections.shuffle(demonPool, rng); Collections.shuffle(minionPool, rng); Collections.shuffle(outsiderPool, rng);
        List<BotcRole> pickedDemons = new ArrayList<>(demonPool.subList(0, Math.min(nDemons, demonPool.size())));
        List<BotcRole> pickedMinions = new ArrayList<>(minionPool.subList(0, Math.min(nMinions, minionPool.size())));
        // Baron : jusqu'à +2 Étrangers
        if (pickedMinions.contains(BotcRole.BARON)) {
            // The Baron adds at most two Outsiders. It never adds more than the Outsider pool
            // still holds, and never so many that fewer than three Townsfolk remain. Example: n =
            // 7 with a Baron has nTown 5, so add = min(2, pool size, 2) = 2, leaving 2 Outsiders
            // and 3 Townsfolk.
            int add = Math.min(2, Math.min(outsiderPool.size() - nOut, nTown - 3));
            if (add > 0) { nOut += add; nTown -= add; }
        }
        // Écart aléatoire d'Étrangers : 0 (80 %), 1 (15 %), 2 (4 %), 3 (1 %)
        int r100 = rng.nextInt(100);
        int dev = (r100 < 80) ? 0 : (r100 < 95) ? 1 : (r100 < 99) ? 2 : 3;
        // The random deviation uses the same two caps, recomputed after the Baron bonus. Together
        // they still leave at least three Townsfolk and never ask for more Outsiders than exist.
        // Math.max turns a negative cap into a deviation of zero.
        int maxDev = Math.min(outsiderPool.size() - nOut, nTown - 3);
        dev = Math.min(dev, Math.max(0, maxDev));
        nOut += dev; nTown -= dev;
        List<BotcRole> pickedOutsiders = new ArrayList<>(outsiderPool.subList(0, Math.min(nOut, outsiderPool.size())));
        int evilScore = pickedDemons.stream().mapToInt(BotcRole::getPowerScore).sum()
                + pickedMinions.stream().mapToInt(BotcRole::getPowerScore).sum();
        int outsiderScore = pickedOutsiders.stream().mapToInt(BotcRole::getPowerScore).sum();
        // Score cible des citadins pour équilibrer au total
        int townTarget = evilScore - outsiderScore;
        // Sélection des citadins : jusqu'à 500 tirages, visant le score cible et ~2 rôles d'info forts
        List<BotcRole> allTown = new ArrayList<>(strongInfo); allTown.addAll(otherTown);
        List<BotcRole> bestTown = null; int bestDelta = Integer.MAX_VALUE, bestInfoGap = Integer.MAX_VALUE;
        // Up to 500 random draws of nTown Townsfolk are made. The draw whose score is closest to
        // the target wins. On a tie, the draw whose count of strong info roles is nearer two wins.
        // The loop stops early once a draw is within 5 of the target and holds one to three strong
        // info roles. If fewer Townsfolk exist than nTown, every draw is smaller than asked.
        for (int attempt = 0; attempt < 500; attempt++) {
            Collections.shuffle(allTown, rng);
            List<BotcRole> candidate = new ArrayList<>(allTown.subList(0, Math.min(nTown, allTown.size())));
            int score = candidate.stream().mapToInt(BotcRole::getPowerScore).sum();
            int delta = Math.abs(score - townTarget);
            int infoCount = (int) candidate.stream().filter(r ->
                    r.getCategory() == RoleCategory.INFO && r.getPowerScore() >= 15).count();
            int infoGap = Math.abs(infoCount - 2);
            if (bestTown == null || delta < bestDelta
                    || (delta == bestDelta && infoGap < bestInfoGap)) {
                bestDelta = delta; bestInfoGap = infoGap; bestTown = new ArrayList<>(candidate);
            }
            if (delta <= 5 && infoGap <= 1) break;
        }
        List<BotcRole> picked = new ArrayList<>();
        picked.addAll(pickedDemons); picked.addAll(pickedMinions);
        picked.addAll(pickedOutsiders); picked.addAll(bestTown);
        // The pools partition BotcRole.values(), so picked holds no duplicates. The set keeps them
        // in the order Demons, Minions, Outsiders, Townsfolk. Default facades are dropped because
        // they belonged to the previous composition.
        composition.clear(); defaultFacades.clear(); composition.addAll(picked);
        syncCompositionToStoryteller();
        return picked;
    }

    /** Envoie la composition au conteur et aux spectateurs (lecture seule). */
    public static void syncCompositionToStoryteller() {
        if (cachedServer == null || storytellerUUID == null) return;
        List<ServerPlayer> observers = getObservers();
        if (observers.isEmpty()) return;
        List<String> compNames = new ArrayList<>();
        List<String> compFacades = new ArrayList<>();
        for (BotcRole r : composition) {
            compNames.add(r.name());
            BotcRole f = defaultFacades.get(r);
            compFacades.add(f != null ? f.name() : "");
        }
        SyncCompositionPayload payload = new SyncCompositionPayload(compNames, compFacades);
        for (ServerPlayer obs : observers) {
            PacketDistributor.sendToPlayer(obs, payload);
        }
    }

    // ═══ Rôles ══════════════════════════════════════════════════════════

    /** Mélange et affecte aléatoirement les rôles aux joueurs. Retourne le nombre de joueurs. */
    public static int randomizeRoles(MinecraftServer server) {
        List<ServerPlayer> players = new ArrayList<>(server.getPlayerList().getPlayers().stream()
                .filter(p -> !isStoryteller(p.getUUID()) && !isSpectator(p.getUUID())).toList());
        // Players and roles are shuffled independently with SecureRandom and then paired by index.
        // Extra players get no role, and extra roles go unused. Individual facades are cleared,
        // and only default facades are applied.
        List<BotcRole> roles = new ArrayList<>(composition);
        SecureRandom rng = new SecureRandom();
        Collections.shuffle(players, rng);
        Collections.shuffle(roles, rng);
        roleAssignments.clear();
        drunkFacades.clear();
        spyFacades.clear();
        bansheeFacades.clear();
        int n = Math.min(players.size(), roles.size());
        for (int i = 0; i < n; i++) {
            roleAssignments.put(players.get(i).getUUID(), roles.get(i));
            if (roles.get(i) == BotcRole.DRUNK) {
                BotcRole def = defaultFacades.get(BotcRole.DRUNK);
                if (def != null) drunkFacades.put(players.get(i).getUUID(), def);
            } else if (roles.get(i) == BotcRole.SPY) {
                BotcRole def = defaultFacades.get(BotcRole.SPY);
                if (def != null) spyFacades.put(players.get(i).getUUID(), def);
            } else if (roles.get(i) == BotcRole.BANSHEE) {
                BotcRole def = defaultFacades.get(BotcRole.BANSHEE);
                if (def != null) bansheeFacades.put(players.get(i).getUUID(), def);
            }
        }
        return n;
    }

    /** Attribue un rôle spécifique à un joueur. */
    public static void assignRole(UUID playerUUID, BotcRole role) {
        if (isSpectator(playerUUID) || isStoryteller(playerUUID)) return;
        // The facade maps are not updated here.
        roleAssignments.put(playerUUID, role);
    }

    /** Retourne les attributions actuelles (lecture seule). */
    public static Map<UUID, BotcRole> getRoleAssignments() {
        return Collections.unmodifiableMap(roleAssignments);
    }

    /**
     * Retourne les noms des joueurs (formatés « nom (ROLE) ») qui ont un rôle
     * faux-personnage (Ivrogne / Espion / Banshee) sans facade individuelle
     * ni facade par défaut dans la composition.
     */
    public static List<String> getMissingFacades(MinecraftServer server) {
        List<String> missing = new ArrayList<>();
        for (Map.Entry<UUID, BotcRole> e : roleAssignments.entrySet()) {
            BotcRole role = e.getValue();
            boolean needsFacade = (role == BotcRole.DRUNK)
                    || (role == BotcRole.SPY)
                    || (role == BotcRole.BANSHEE);
            if (!needsFacade) continue;
            boolean hasFacade =
                    (role == BotcRole.DRUNK && drunkFacades.containsKey(e.getKey()))
                            || (role == BotcRole.SPY && spyFacades.containsKey(e.getKey()))
                            || (role == BotcRole.BANSHEE && bansheeFacades.containsKey(e.getKey()));
            if (!hasFacade) {
                // Comparer aussi avec la facade par défaut de la composition
                hasFacade = defaultFacades.containsKey(role);
            }
            if (!hasFacade) {
                missing.add(resolveName(server, e.getKey()) + " (" + role.name() + ")");
            }
        }
        return missing;
    }

    /** Envoie les rôles aux joueurs, tire les décoys du Voyant, et attribue les plaques. */
    public static int distributeRoles(MinecraftServer server) {
        // Snapshot des joueurs éligibles au vote (hors conteur et spectateurs)
        Set<UUID> eligible = server.getPlayerList().getPlayers().stream()
                .map(Entity::getUUID)
                .filter(uuid -> !isStoryteller(uuid) && !isSpectator(uuid))
                .collect(java.util.stream.Collectors.toSet());
        // The eligible voter set is taken from the players online at this moment.
        VoteManager.setEligibleVoters(eligible);
        // Le compteur de nuits repart à 1.
        nightCounter = 1;
        syncNightCounterToAll();
        // Snapshot des assignations originales (pour la révélation en fin de partie)
        originalRoleAssignments.clear();
        originalRoleAssignments.putAll(roleAssignments);
        originalDrunkFacades.clear();
        originalDrunkFacades.putAll(drunkFacades);
        originalSpyFacades.clear();
        originalSpyFacades.putAll(spyFacades);
        originalBansheeFacades.clear();
        originalBansheeFacades.putAll(bansheeFacades);

        int count = 0;
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            BotcRole role = roleAssignments.get(p.getUUID());
            if (role != null) {
                // A Drunk with a facade gets an empty base role and the facade as role, so the
                // client is never told DRUNK. Without an individual facade the composition's
                // default facade stands in, as getMissingFacades allows; with neither he sees DRUNK.
                if (role == BotcRole.DRUNK) {
                    // Ivrogne : ne reçoit que son personnage fantôme s'il en a un
                    BotcRole f = drunkFacades.getOrDefault(p.getUUID(), defaultFacades.get(BotcRole.DRUNK));
                    if (f != null) {
                        sendRoleAssignToPlayer(p, "", f.name(), "");
                    } else {
                        sendRoleAssignToPlayer(p, role.name(), role.name(), "");
                    }
                } else if (role == BotcRole.SPY) {
                    // Espion : reçoit son vrai rôle, sans facade
                    sendRoleAssignToPlayer(p, role.name(), role.name(), "");
                } else if (role == BotcRole.BANSHEE) {
                    // Banshee : sait qu'elle est Banshee, avec sa facade Citadin
                    BotcRole f = bansheeFacades.get(p.getUUID());
                    sendRoleAssignToPlayer(p, role.name(), role.name(), f != null ? f.name() : "");
                } else {
                    sendRoleAssignToPlayer(p, role.name(), role.name(), "");
                }
                // Donner un livre et plume à chaque joueur ayant un rôle
                try {
                    ItemStack book = new ItemStack(Items.WRITABLE_BOOK);
                    try { p.getInventory().add(book); }
                    catch (NoSuchMethodError | Exception ignored) {
                        // Fallback — mettre en main
                        try { p.setItemSlot(EquipmentSlot.MAINHAND, book); } catch (Exception ignore) {}
                    }
                } catch (Exception ignored) {}
                count++;
            }
        }
        // ── Générer le décoy du Fortune Teller pour chaque voyant ──
        fortuneTellerDecoys.clear();
        // Decoy candidates look like Townsfolk: either real Townsfolk, or a Drunk, Spy or Banshee
        // whose individual facade, or else default facade, is Townsfolk. This is the same rule as
        // isFortuneTellerCandidate.
        List<UUID> candidates = new ArrayList<>();
        for (Map.Entry<UUID, BotcRole> e : roleAssignments.entrySet()) {
            UUID uid = e.getKey();
            BotcRole r = e.getValue();
            if (r == null) continue;
            if (r.getType() == RoleType.TOWNSFOLK) {
                candidates.add(uid);
            } else if (r == BotcRole.DRUNK) {
                BotcRole f = drunkFacades.get(uid);
                if (f != null && f.getType() == RoleType.TOWNSFOLK) candidates.add(uid);
                else {
                    BotcRole d = defaultFacades.get(BotcRole.DRUNK);
                    if (d != null && d.getType() == RoleType.TOWNSFOLK) candidates.add(uid);
                }
            } else if (r == BotcRole.SPY) {
                BotcRole f = spyFacades.get(uid);
                if (f != null && f.getType() == RoleType.TOWNSFOLK) candidates.add(uid);
                else {
                    BotcRole d = defaultFacades.get(BotcRole.SPY);
                    if (d != null && d.getType() == RoleType.TOWNSFOLK) candidates.add(uid);
                }
            } else if (r == BotcRole.BANSHEE) {
                BotcRole f = bansheeFacades.get(uid);
                if (f != null && f.getType() == RoleType.TOWNSFOLK) candidates.add(uid);
                else {
                    BotcRole d = defaultFacades.get(BotcRole.BANSHEE);
                    if (d != null && d.getType() == RoleType.TOWNSFOLK) candidates.add(uid);
                }
            }
        }
        List<UUID> seers = roleAssignments.entrySet().stream()
                .filter(e -> e.getValue() == BotcRole.FORTUNE_TELLER)
                .map(Map.Entry::getKey).toList();
        for (UUID seer : seers) {
            // Each Fortune Teller draws independently from the candidates minus himself, so two
            // Fortune Tellers can get the same decoy. A seer with no other candidate gets none.
            List<UUID> pool = new ArrayList<>(candidates);
            pool.remove(seer);
            if (pool.isEmpty()) continue;
            Collections.shuffle(pool, new SecureRandom());
            fortuneTellerDecoys.put(seer, pool.get(0));
        }
        // Notifier le conteur des décoys
        if (cachedServer != null && storytellerUUID != null && !fortuneTellerDecoys.isEmpty()) {
            ServerPlayer mj = cachedServer.getPlayerList().getPlayer(storytellerUUID);
            if (mj != null) {
                List<String> seerNames = new ArrayList<>();
                List<String> decoyNames = new ArrayList<>();
                for (Map.Entry<UUID, UUID> e : fortuneTellerDecoys.entrySet()) {
                    seerNames.add(resolveName(server, e.getKey()));
                    decoyNames.add(resolveName(server, e.getValue()));
                }
                PacketDistributor.sendToPlayer(mj,
                        new FortuneTellerDecoyPayload(seerNames, decoyNames));
            }
        }
        // Synchroniser le compteur de joueurs pour tous
        syncPlayerCountToAll();
        // Première nuit : info Chef au conteur
        try { sendFirstNightChefInfo(server); } catch (Exception ignored) {}
        // ── Attribution aléatoire des plaques de salle aux joueurs ayant un rôle ──
        net.minecraft.server.level.ServerLevel level = server.overworld();
        ensurePlaqueChunksLoaded(level);
        List<RoomPlaqueBlockEntity> plaques = new ArrayList<>(RoomPlaqueBlockEntity.getPlaquesInLevel(level));
        if (!plaques.isEmpty()) {
            // Vider les plaques precedentes
            for (RoomPlaqueBlockEntity pl : plaques) pl.setHeadStack(ItemStack.EMPTY);
            // Collecter les joueurs en ligne ayant un rôle
            List<ServerPlayer> assignedPlayers = new ArrayList<>();
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                if (roleAssignments.containsKey(p.getUUID())) assignedPlayers.add(p);
            }
            Collections.shuffle(assignedPlayers, new SecureRandom());
            int m = Math.min(plaques.size(), assignedPlayers.size());
            for (int i = 0; i < m; i++) {
                ItemStack head = new ItemStack(Items.PLAYER_HEAD);
                head.set(DataComponents.PROFILE, new ResolvableProfile(assignedPlayers.get(i).getGameProfile()));
                plaques.get(i).setHeadStack(head);
            }
        }
        // ── Notifier le conteur : détecter joueurs sans siège ──
        if (storytellerUUID != null) {
            ServerPlayer mj = server.getPlayerList().getPlayer(storytellerUUID);
            if (mj != null) {
                Set<UUID> seatedSet = new HashSet<>(seatingOrder);
                List<String> unseated = new ArrayList<>();
                // Every role holder missing from seatingOrder is listed, offline players included.
                for (UUID u : roleAssignments.keySet()) {
                    if (!seatedSet.contains(u)) unseated.add(resolveName(server, u));
                }
                if (!unseated.isEmpty()) {
                    mj.sendSystemMessage(Component.literal(
                            "⚠ Joueurs sans siège : " + String.join(", ", unseated))
                            .withStyle(s -> s.withColor(0xFFAA00)));
                }
            }
        }
        // Cacher les pseudos au-dessus des joueurs
        setNameTagsVisible(server, false);
        return count;
    }

    /**
     * Règle la visibilité des pseudos au-dessus des joueurs via les équipes
     * du scoreboard (conteur, vivants, morts), et range le conteur et les
     * joueurs vivants dans leurs équipes.
     */
    public static void setNameTagsVisible(MinecraftServer server, boolean visible) {
        if (server == null) return;
        net.minecraft.server.ServerScoreboard scoreboard = server.getScoreboard();
        net.minecraft.world.scores.Team.Visibility vis = visible
                ? net.minecraft.world.scores.Team.Visibility.ALWAYS
                : net.minecraft.world.scores.Team.Visibility.NEVER;

        // Équipe conteur : couleur bleue
        net.minecraft.world.scores.PlayerTeam mjTeam = scoreboard.getPlayerTeam("botc_mj");
        // Teams are created on first use and reused after that. Colour and visibility are
        // reapplied on each call.
        if (mjTeam == null) mjTeam = scoreboard.addPlayerTeam("botc_mj");
        mjTeam.setColor(net.minecraft.ChatFormatting.BLUE);
        mjTeam.setNameTagVisibility(vis);

        // Équipe des vivants
        net.minecraft.world.scores.PlayerTeam botcTeam = scoreboard.getPlayerTeam("botc");
        if (botcTeam == null) botcTeam = scoreboard.addPlayerTeam("botc");
        botcTeam.setNameTagVisibility(vis);

        // Équipe des morts : couleur rouge
        net.minecraft.world.scores.PlayerTeam mortTeam = scoreboard.getPlayerTeam("mort");
        if (mortTeam == null) mortTeam = scoreboard.addPlayerTeam("mort");
        mortTeam.setColor(net.minecraft.ChatFormatting.RED);
        mortTeam.setNameTagVisibility(vis);

        // Conteur -> équipe "botc_mj"
        if (storytellerUUID != null) {
            ServerPlayer mj = server.getPlayerList().getPlayer(storytellerUUID);
            if (mj != null) {
                scoreboard.addPlayerToTeam(mj.getScoreboardName(), mjTeam);
            }
        }
        // Joueurs vivants -> équipe "botc"
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (isDeadPlayer(p.getUUID())) continue;
            if (isStoryteller(p.getUUID())) continue;
            scoreboard.addPlayerToTeam(p.getScoreboardName(), botcTeam);
        }
    }

    /** Efface le placement et les têtes sur les chaises + plaques de salle. */
    public static void clearSeating() {
        seatingPositions.clear();
        seatingOrder.clear();
        if (cachedServer != null) {
            net.minecraft.server.level.ServerLevel level = cachedServer.overworld();
            for (NobleChairBlockEntity ch : NobleChairBlockEntity.getChairsInLevel(level)) {
                ch.setHeadStack(ItemStack.EMPTY);
            }
            // Plaque chunks are loaded first so plaques outside loaded chunks are emptied too.
            ensurePlaqueChunksLoaded(level);
            for (RoomPlaqueBlockEntity pl : RoomPlaqueBlockEntity.getPlaquesInLevel(level)) {
                pl.setHeadStack(ItemStack.EMPTY);
            }
        }
    }

    /** Enregistre le placement des joueurs autour de la table (ordonné pour les adjacences). */
    public static void setSeating(Map<UUID, BlockPos> seatMap, List<UUID> orderedUuids) {
        // Positions and order are both replaced. A null order leaves seatingOrder empty, which
        // turns off the Chef and Empath info.
        seatingPositions.clear();
        seatingPositions.putAll(seatMap);
        seatingOrder.clear();
        if (orderedUuids != null) {
            seatingOrder.addAll(orderedUuids);
        }
    }

    public static List<UUID> getSeatingOrder() { return Collections.unmodifiableList(seatingOrder); }

    public static Optional<BlockPos> getSeatPosition(UUID uuid) {
        return Optional.ofNullable(seatingPositions.get(uuid));
    }

    // ── Infos automatiques : Chef & Empath ─────────────────────

    private static boolean isEvilRole(BotcRole role) {
        if (role == null) return false;
        RoleType t = role.getType();
        return t == RoleType.DEMON || t == RoleType.MINION;
    }

    /** Chef : paires adjacentes de joueurs mauvais (Démons et Sbires) parmi les joueurs VIVANTS autour de la table. */
    public static int countEvilPairsAroundTable() {
        // The table is a ring, so the last seat neighbours the first. A pair with a dead member is
        // skipped, which means living players separated by a dead seat are not treated as
        // neighbours. Roles are read through getRoleForNomination, so a Spy showing a Townsfolk
        // facade counts as good. Example: seats Demon, Minion, Townsfolk, Spy with a Townsfolk
        // facade give one pair. Without that facade, (Spy, Demon) also counts, giving two.
        if (seatingOrder.isEmpty()) return 0;
        int n = seatingOrder.size();
        int pairs = 0;
        for (int i = 0; i < n; i++) {
            UUID a = seatingOrder.get(i), b = seatingOrder.get((i + 1) % n);
            if (isDeadPlayer(a) || isDeadPlayer(b)) continue;
            BotcRole ra = getRoleForNomination(a), rb = getRoleForNomination(b);
            if (ra != null && rb != null && isEvilRole(ra) && isEvilRole(rb)) pairs++;
        }
        return pairs;
    }

    /** Empath : voisins vivants mauvais [0..2] (démons et sbires) autour de la table. */
    public static int empathAdjacentEvilCount(UUID empathUuid) {
        // Each side walks outward past dead players and stops at the first living one, so the
        // result is 0 to 2. Example: order E, X (dead), M (Minion), T, D (Demon) gives right
        // neighbour M and left neighbour D, so 2. A walk that comes back round to the Empath stops
        // with nothing counted. Roles are read through getRoleForNomination, as for the Chef.
        if (seatingOrder.isEmpty()) return 0;
        int idx = seatingOrder.indexOf(empathUuid);
        if (idx < 0) return 0;
        int n = seatingOrder.size();
        int count = 0;
        for (int i = 1; i < n; i++) {
            UUID left = seatingOrder.get((idx - i + n) % n);
            if (left.equals(empathUuid)) break;
            if (isDeadPlayer(left)) continue;
            BotcRole rleft = getRoleForNomination(left);
            if (rleft != null && isEvilRole(rleft)) count++;
            break;
        }
        for (int i = 1; i < n; i++) {
            UUID right = seatingOrder.get((idx + i) % n);
            if (right.equals(empathUuid)) break;
            if (isDeadPlayer(right)) continue;
            BotcRole rright = getRoleForNomination(right);
            if (rright != null && isEvilRole(rright)) count++;
            break;
        }
        return count;
    }

    /** Envoie l'info Chef au MJ à la première nuit. */
    public static void sendFirstNightChefInfo(MinecraftServer server) {
        if (server == null) return;
        if (seatingOrder.isEmpty()) return;
        // Only the first Chef in assignment order is reported, and only when seating exists and
        // that Chef is alive.
        UUID chefUuid = roleAssignments.entrySet().stream()
                .filter(e -> e.getValue() == BotcRole.CHEF)
                .map(Map.Entry::getKey).findFirst().orElse(null);
        if (chefUuid == null || isDeadPlayer(chefUuid)) return;
        int pairs = countEvilPairsAroundTable();
        UUID mj = storytellerUUID;
        if (mj != null) {
            ServerPlayer mjp = server.getPlayerList().getPlayer(mj);
            if (mjp != null) {
                String chefName = server.getPlayerList().getPlayer(chefUuid) != null
                        ? server.getPlayerList().getPlayer(chefUuid).getName().getString() : chefUuid.toString();
                notifyPlayer(mjp, "Chef: " + chefName + " — paires de D\u00e9mons autour de la table : " + pairs,
                        0xFFAA00);
            }
        }
    }

    /** Envoie l'info Empath au MJ chaque nuit. */
    public static void sendNightlyEmpathInfos(MinecraftServer server) {
        if (server == null) return;
        if (seatingOrder.isEmpty()) return;
        UUID mj = storytellerUUID;
        ServerPlayer mjp = mj != null
                ? server.getPlayerList().getPlayer(mj) : null;
        // This walks seatingOrder, so an unseated Empath gets no info. The check uses the actual
        // assignment, so a Drunk shown as Empath is not reported here.
        for (UUID uuid : seatingOrder) {
            BotcRole r = roleAssignments.get(uuid);
            if (r == BotcRole.EMPATH && !isDeadPlayer(uuid)) {
                int c = empathAdjacentEvilCount(uuid);
                String name = server.getPlayerList().getPlayer(uuid) != null
                        ? server.getPlayerList().getPlayer(uuid).getName().getString() : uuid.toString();
                String line = "Empathe: " + name + " — m\u00e9chants adjacents : " + c;
                if (mjp != null) notifyPlayer(mjp, line, 0xFFAA00);
            }
        }
    }

    // ═══ État ═══════════════════════════════════════════════════════════

    public static GameState getState() { return state; }
    /**
     * This is never true while no storyteller is set. uuid itself must not be null.
     */
    public static boolean isStoryteller(UUID uuid) { return uuid.equals(storytellerUUID); }
    public static String getStorytellerName() { return storytellerName; }

    // ═══ Joueurs morts (par rôle de base) ═══════════════════════════════

    private static final Map<UUID, BotcRole> deadPlayers = new LinkedHashMap<>();
    /** Morts cachés, pas encore révélés */
    private static final Map<UUID, BotcRole> hiddenDeadPlayers = new LinkedHashMap<>();
    /** Suivi des joueurs déjà nominés cette partie */
    private static final Set<UUID> alreadyNominated = new HashSet<>();
    /** Tokens Faucheuse (UUID → 1 si choisi) */
    private static final Map<UUID, Integer> faucheuseTokens = new LinkedHashMap<>();
    /** Joueurs protégés — leur prochaine mort est annulée */
    private static final Set<UUID> protectedPlayers = new LinkedHashSet<>();
    /** Sbires tués par le Vigormortis qui gardent leur pouvoir */
    private static final Set<UUID> vigomortisPreserved = new LinkedHashSet<>();
    /** Estomac du Dévoreur : un seul joueur par type de rôle */
    private static final Map<RoleType, UUID> devourerStomach = new EnumMap<>(RoleType.class);
    /** Joueurs "acide" temporaires, rejetés par un estomac déjà occupé pour leur type. */
    private static final Set<UUID> acidTemporary = new LinkedHashSet<>();
    /** Le Dévoreur vivant a sélectionné "Digérer" → résolu par revealHiddenDeaths. */
    private static boolean devourerDigestionPending = false;
    /** True when the Imp died but the storyteller hasn't assigned a new Imp yet. */
    private static volatile boolean pendingImpTransfer = false;
    /** Successeur du Diablotin si celui-ci meurt. */
    private static UUID pendingDemonTargetUUID = null;
    /** Morts cachés non-démon (digestion du Dévoreur). */
    private static final Set<UUID> nonDemonHiddenKills = new HashSet<>();

    /** Résultat d'une tentative d'ingestion par le Dévoreur. */
    public enum DevourerIngestResult {
        /** Cible enregistrée dans l'estomac. */
        INGESTED,
        /** Estomac déjà occupé pour ce type — la cible est rejetée et devient acide temporairement. */
        SPAT_OUT,
        /** Cible sans rôle / inconnu. */
        NO_ROLE,
        /** La cible est déjà dans l'estomac — sélection refusée. */
        ALREADY_INSIDE,
        /** Le Dévoreur ne peut pas se manger lui-même. */
        IS_DEVOURER,
        /** Cible déjà morte — pas d'overlay d'acide. */
        IS_DEAD,
    }

    /** True si la cible est sous acide (soit dans l'estomac, soit temporaire). */
    public static boolean isAcid(UUID uuid) {
        return acidTemporary.contains(uuid) || devourerStomach.containsValue(uuid);
    }

    /** Vue immuable de l'estomac Dévoreur (type → UUID). */
    public static Map<RoleType, UUID> getDevourerStomachView() {
        return Collections.unmodifiableMap(devourerStomach);
    }

    /** Tente d'ingérer {@code targetUUID}. */
    public static DevourerIngestResult devourerIngest(UUID targetUUID) {
        // Checks run in this order. A missing, Devourer, dead or already-swallowed target never
        // becomes acid, and those cases are refused before the stomach slot is consulted.
        if (targetUUID == null) return DevourerIngestResult.NO_ROLE;
        // The base role comes from the distribution snapshot when one exists, so later role
        // changes do not change which slot is used.
        BotcRole baseRole = getBaseRole(targetUUID);
        if (baseRole == null) return DevourerIngestResult.NO_ROLE;
        if (baseRole == BotcRole.DEVOURER) return DevourerIngestResult.IS_DEVOURER;
        if (isDeadPlayer(targetUUID)) return DevourerIngestResult.IS_DEAD;
        if (devourerStomach.containsValue(targetUUID)) return DevourerIngestResult.ALREADY_INSIDE;
        // The stomach holds one player per role type, keyed by the base role's type, not by any
        // facade. Example: with a Townsfolk already inside, a second Townsfolk is spat out and
        // only marked as temporary acid.
        RoleType camp = baseRole.getType();
        if (devourerStomach.containsKey(camp)) {
            // Spat out: déjà un joueur du même type dans l'estomac → acide temporaire
            acidTemporary.add(targetUUID);
            syncAcidToStoryteller();
            return DevourerIngestResult.SPAT_OUT;
        }
        devourerStomach.put(camp, targetUUID);
        // A target swallowed after being spat out earlier stops being temporary acid, but stays
        // acid through the stomach.
        acidTemporary.remove(targetUUID); // nettoyer éventuel acide temporaire préexistant
        syncDevourerStomachToStoryteller();
        syncAcidToStoryteller();
        return DevourerIngestResult.INGESTED;
    }

    /** Marque la digestion du Dévoreur ; résolue par revealHiddenDeaths. */
    public static boolean devourerDigest() {
        // This only sets a flag. The stomach turns into deaths at the next revealHiddenDeaths. It
        // always returns true.
        devourerDigestionPending = true;
        return true;
    }

    public static boolean isDevourerDigestionPending() { return devourerDigestionPending; }

    /** Vide l'estomac + acides — appelé quand le Dévoreur meurt. */
    private static void releaseDevourerStomach() {
        // The sync packets are skipped when there is nothing to release.
        if (devourerStomach.isEmpty() && acidTemporary.isEmpty() && !devourerDigestionPending) return;
        devourerStomach.clear();
        acidTemporary.clear();
        devourerDigestionPending = false;
        syncDevourerStomachToStoryteller();
        syncAcidToStoryteller();
    }

    /** Retire {@code uuid} de l'estomac/acides quand il meurt (le Dévoreur garde les autres). */
    private static void removeFromStomachIfPresent(UUID uuid) {
        // Only this player's entry goes. Other stomach slots stay filled.
        boolean changed = devourerStomach.values().removeIf(u -> u.equals(uuid));
        if (changed) syncDevourerStomachToStoryteller();
        // The acid list is built from the stomach too, so it is resent when either changed.
        if (acidTemporary.remove(uuid) || changed) syncAcidToStoryteller();
    }

    /**
     * Vide tous les acides temporaires.
     * Les entrées DANS l'estomac du Dévoreur sont conservées.
     */
    public static void clearTemporaryAcid() {
        if (acidTemporary.isEmpty()) return;
        acidTemporary.clear();
        syncAcidToStoryteller();
    }

    /**
     * Envoie aux observateurs la liste des joueurs en état « acide » :
     * les temporaires + les joueurs DANS l'estomac du Dévoreur.
     */
    public static void syncAcidToStoryteller() {
        if (cachedServer == null) return;
        List<String> names = new ArrayList<>();
        for (UUID u : acidTemporary) names.add(resolveName(cachedServer, u));
        // A player who is both inside the stomach and temporary acid is listed once.
        for (UUID u : devourerStomach.values()) {
            if (!acidTemporary.contains(u)) names.add(resolveName(cachedServer, u));
        }
        AcidSyncPayload payload = new AcidSyncPayload(names);
        for (ServerPlayer p : getObservers()) {
            PacketDistributor.sendToPlayer(p, payload);
        }
    }

    /** Envoie aux observateurs l'état courant de l'estomac du Dévoreur (type + nom). */
    public static void syncDevourerStomachToStoryteller() {
        if (cachedServer == null) return;
        List<String> camps = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Map.Entry<RoleType, UUID> e : devourerStomach.entrySet()) {
            camps.add(e.getKey().name());
            names.add(resolveName(cachedServer, e.getValue()));
        }
        DevourerStomachSyncPayload payload =
                new DevourerStomachSyncPayload(camps, names);
        for (ServerPlayer p : getObservers()) {
            PacketDistributor.sendToPlayer(p, payload);
        }
    }

    /** Retourne true si le joueur est préservé par le Vigormortis. */
    public static boolean isVigomortisPreserved(UUID uuid) { return vigomortisPreserved.contains(uuid); }

    /** Bascule la préservation Vigormortis sur un joueur ; retourne true si préservé après l'opération. */
    public static boolean toggleVigomortis(UUID uuid) {
        boolean added;
        if (vigomortisPreserved.contains(uuid)) { vigomortisPreserved.remove(uuid); added = false; }
        else { vigomortisPreserved.add(uuid); added = true; }
        syncVigomortisToStoryteller();
        return added;
    }

    /** Envoie l'état Vigormortis aux observateurs. */
    public static void syncVigomortisToStoryteller() {
        if (cachedServer == null) return;
        List<String> names = new ArrayList<>();
        for (UUID uuid : vigomortisPreserved) names.add(resolveName(cachedServer, uuid));
        VigomortisSyncPayload payload = new VigomortisSyncPayload(names);
        for (ServerPlayer p : getObservers()) {
            PacketDistributor.sendToPlayer(p, payload);
        }
    }

    /** Mort forcée visible, sans protection ni effet de rôle (debug). */
    public static boolean debugForceKill(UUID uuid) {
        if (deadPlayers.containsKey(uuid)) return false;
        BotcRole role = roleAssignments.get(uuid);
        // A player without a role is given the first BotcRole constant so the death can be
        // recorded. That role stays in roleAssignments afterwards and counts in the totals.
        // Protection and role effects are bypassed.
        if (role == null) {
            role = BotcRole.values()[0];
            roleAssignments.put(uuid, role);
        }
        deadPlayers.put(uuid, role);
        addToMortTeam(uuid);
        syncPlayerCountToAll();
        return true;
    }

    /** Force la réanimation ; enlève des deadPlayers ou hiddenDeadPlayers (debug). */
    public static boolean debugForceRevive(UUID uuid) {
        // A visibly dead player is removed from deadPlayers only, and the hidden map is not
        // consulted.
        if (deadPlayers.remove(uuid) == null && hiddenDeadPlayers.remove(uuid) == null) return false;
        syncPlayerCountToAll();
        return true;
    }

    // ═══ "Veut parler" ══════════════════════════════════════════════════

    private static final Set<UUID> wantsToSpeak = new LinkedHashSet<>();

    public static boolean wantsToSpeak(UUID uuid) { return wantsToSpeak.contains(uuid); }

    public static boolean toggleWantsToSpeak(UUID uuid) {
        boolean added;
        if (wantsToSpeak.contains(uuid)) { wantsToSpeak.remove(uuid); added = false; }
        else { wantsToSpeak.add(uuid); added = true; }
        syncWantsToSpeak();
        return added;
    }

    public static void clearAllWantsToSpeak() {
        if (wantsToSpeak.isEmpty()) return;
        wantsToSpeak.clear();
        syncWantsToSpeak();
    }

    /** Retire un joueur de la liste "veut parler" ; notifie tous les clients. */
    public static boolean clearWantsToSpeak(UUID uuid) {
        if (!wantsToSpeak.remove(uuid)) return false;
        syncWantsToSpeak();
        return true;
    }

    /** Envoie la liste "veut parler" a tous les joueurs. */
    public static void syncWantsToSpeak() {
        // Outside a game cachedServer is null, so the current server from ServerLifecycleHooks is
        // used instead.
        MinecraftServer server = cachedServer != null ? cachedServer : net.neoforged.neoforge.server.ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        List<String> uuids = new ArrayList<>();
        for (UUID u : wantsToSpeak) uuids.add(u.toString());
        WantsToSpeakPayload payload = new WantsToSpeakPayload(uuids);
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            PacketDistributor.sendToPlayer(p, payload);
        }
        // The voice screen marks the players who asked to speak.
        VoiceMuteManager.syncToAdmins(server);
    }

    /** Nettoie l'état éphémère en fin de discussion : poisons, malédictions, Butlers, vote caché, protections, acides temporaires, wantsToSpeak. */
    public static void clearMeetingResetState() {
        VoteManager.clearAllPoisons();
        VoteManager.clearAllCurses();
        VoteManager.resetAllButlers();
        VoteManager.clearHideVote();
        protectedPlayers.clear();
        wantsToSpeak.clear();
        // clearTemporaryAcid sends its own acid sync. Stomach entries are kept.
        clearTemporaryAcid();
        // Sync vers les clients
        syncPoisonToStoryteller();
        syncCurseToStoryteller();
        syncProtectedToStoryteller();
        syncWantsToSpeak();
        syncButlerMastersToStoryteller();
    }

    /** Retourne true si le joueur est actuellement protégé. */
    public static boolean isProtected(UUID uuid) { return protectedPlayers.contains(uuid); }

    /** Bascule la protection sur un joueur ; retourne true si protégé après l'opération. */
    public static boolean toggleProtection(UUID uuid) {
        boolean added;
        if (protectedPlayers.contains(uuid)) { protectedPlayers.remove(uuid); added = false; }
        else { protectedPlayers.add(uuid); added = true; }
        syncProtectedToStoryteller();
        return added;
    }

    /** Toggle un token Faucheuse pour le joueur ; retourne le nouveau nombre (0 ou 1). */
    public static int toggleFaucheuseToken(UUID uuid) {
        // A token is either present or absent, so a second call removes it. The stored value is
        // always 1.
        if (faucheuseTokens.containsKey(uuid)) {
            faucheuseTokens.remove(uuid);
            syncFaucheuseTokensToStoryteller();
            return 0;
        }
        faucheuseTokens.put(uuid, 1);
        syncFaucheuseTokensToStoryteller();
        return 1;
    }

    /** Retourne le nombre de tokens Faucheuse sur un joueur. */
    public static int getFaucheuseTokenCount(UUID uuid) { return faucheuseTokens.getOrDefault(uuid, 0); }

    /** Activation de la Faucheuse ; tue (mort cachée) ses cibles vivantes + reset tous les tokens. */
    public static List<String> activateFaucheuse(MinecraftServer server) {
        // Targets are copied and all tokens cleared before killing. The kills are hidden and go
        // through killPlayerHiddenByDemon, so Banshee and Vigormortis tracking apply. Only players
        // actually marked are returned.
        List<UUID> targets = new ArrayList<>(faucheuseTokens.keySet());
        faucheuseTokens.clear();
        syncFaucheuseTokensToStoryteller();
        List<String> targeted = new ArrayList<>();
        for (UUID uuid : targets) {
            if (!isDeadPlayer(uuid)) {
                if (killPlayerHiddenByDemon(uuid)) targeted.add(resolveName(server, uuid));
            }
        }
        return targeted;
    }

    // ═══ Spiritualiste, Banshee, Reclus ═════════════════════════════════

    /** Spiritualiste : map UUID -> rôle précédent. */
    private static final Map<UUID, BotcRole> spiritualistPreviousRoles = new HashMap<>();
    /** Spiritualiste : map UUID -> UUID du joueur dont il a pris le rôle. */
    private static final Map<UUID, UUID> spiritualistTakenFrom = new HashMap<>();
    /** Banshee : UUIDs tués par le Démon. */
    private static final Set<UUID> bansheeKilledByImp = new HashSet<>();
    /** Reclus : UUID à empoisonner au début de la prochaine nuit. */
    private static UUID reclusPendingPoison = null;
    /** Reclus : joueur actuellement empoisonné par le Reclus. */
    private static UUID reclusPoisonedPlayer = null;

    /** Déclare le joueur UUID pour empoisonnement la prochaine nuit (Reclus). */
    public static void setReclusPendingPoison(UUID uuid) { reclusPendingPoison = uuid; }

    /** Snapshot des assignations originales (pour la révélation en fin de partie). */
    private static final Map<UUID, BotcRole> originalRoleAssignments = new LinkedHashMap<>();
    private static final Map<UUID, BotcRole> originalDrunkFacades = new HashMap<>();
    private static final Map<UUID, BotcRole> originalSpyFacades = new HashMap<>();
    private static final Map<UUID, BotcRole> originalBansheeFacades = new HashMap<>();
    /**
     * The counter is 0 outside a game, and distributeRoles sets it to 1.
     */
    private static int nightCounter = 0;
    private static boolean isDay = false;

    // ── Timer partagé ────────────────────────────────────────────────────
    private static long timerEndMillis = 0;
    private static boolean timerPaused = false;
    private static long timerPausedRemaining = 0;

    /**
     * timerEndMillis is an epoch time in milliseconds, and 0 means no countdown is running. While
     * paused, the end is 0 and the time left is held in timerPausedRemaining.
     */
    public static void setTimer(long endMillis) {
        timerEndMillis = endMillis;
        timerPaused = false;
        timerPausedRemaining = 0;
        syncTimerToAll();
    }

    public static void stopTimer() {
        timerEndMillis = 0;
        timerPaused = false;
        timerPausedRemaining = 0;
        syncTimerToAll();
    }

    /** Toggle pause/resume. Retourne true si mis en pause, false si repris. */
    public static boolean pauseTimer() {
        if (timerPaused) {
            // Resume
            timerEndMillis = System.currentTimeMillis() + timerPausedRemaining;
            timerPaused = false;
            timerPausedRemaining = 0;
        } else {
            // Pause
            timerPausedRemaining = Math.max(0, timerEndMillis - System.currentTimeMillis());
            timerEndMillis = 0;
            timerPaused = true;
        }
        syncTimerToAll();
        return timerPaused;
    }

    public static void addTimer(long millis) {
        // While paused, this extends the stored remainder. While running, it moves the end. While
        // stopped, it starts a countdown of that length. A negative value shortens the time.
        if (timerPaused) {
            timerPausedRemaining += millis;
        } else if (timerEndMillis > 0) {
            timerEndMillis += millis;
        } else {
            // Timer non actif → lancer
            timerEndMillis = System.currentTimeMillis() + millis;
            timerPaused = false;
        }
        syncTimerToAll();
    }

    public static void syncTimerToAll() {
        if (cachedServer == null) return;
        TimerPayload payload = new TimerPayload(timerEndMillis, timerPaused, timerPausedRemaining);
        for (ServerPlayer p : cachedServer.getPlayerList().getPlayers()) {
            PacketDistributor.sendToPlayer(p, payload);
        }
    }

    public static boolean isDay() { return isDay; }

    public static void setIsDay(boolean day) {
        isDay = day;
        syncNightCounterToAll();
    }

    /**
     * True when the Imp has died but no new Imp has been assigned yet.
     */
    public static boolean isPendingImpTransfer() { return pendingImpTransfer; }

    public static void clearPendingImpTransfer() {
        pendingImpTransfer = false;
        syncPendingImpTransferToMJ(cachedServer);
    }

    private static void syncPendingImpTransferToMJ(MinecraftServer server) {
        if (server == null || storytellerUUID == null) return;
        ServerPlayer mj = server.getPlayerList().getPlayer(storytellerUUID);
        if (mj != null) {
            PacketDistributor.sendToPlayer(mj,
                    new ImpTransferPendingPayload(pendingImpTransfer));
        }
    }

    /** Successeur du Diablotin si celui-ci meurt hors réunion. */
    public static void setPendingDemonTarget(UUID uuid) { pendingDemonTargetUUID = uuid; }

    /**
     * Called when a Demon dies.
     * Femme Écarlate vivante → devient Diablotin, sauf en réunion avec moins de 5 joueurs vivants.
     * Sinon, si le Diablotin meurt hors réunion : transfert au successeur en attente,
     * ou pendingImpTransfer si aucun successeur vivant.
     */
    private static void handleDemonDeath(MinecraftServer server, BotcRole demonRole) {
        // Callers record the death before calling, so aliveCount already excludes the dying Demon.
        // Hidden deaths also count as dead.
        boolean isMeeting = MeetingManager.isMeetingActive();
        long aliveCount = roleAssignments.keySet().stream().filter(u -> !isDeadPlayer(u)).count();

        // ── Femme Écarlate ─────────────────────────────────
        UUID scarletUUID = null;
        // The first living Scarlet Woman in assignment order is used, whatever kind of Demon died.
        for (Map.Entry<UUID, BotcRole> e : roleAssignments.entrySet()) {
            if (e.getValue() == BotcRole.SCARLET_WOMAN && !isDeadPlayer(e.getKey())) {
                scarletUUID = e.getKey(); break;
            }
        }
        if (scarletUUID != null) {
            // En réunion, la Femme Écarlate exige au moins 5 joueurs vivants
            if (isMeeting && aliveCount < 5) {
                pendingDemonTargetUUID = null;
                notifyPlayer(storytellerUUID, "La Femme Ecarlate n'est pas activee : il reste moins de 5 joueurs. Vous pouvez mettre fin a la partie.", 0xFFAA00);
                return;
            }
            roleAssignments.put(scarletUUID, BotcRole.IMP);
            pendingDemonTargetUUID = null;
            if (server != null) {
                ServerPlayer sw = server.getPlayerList().getPlayer(scarletUUID);
                if (sw != null) {
                    notifyPlayer(sw, "Femme Ecarlate activee \u2014 vous etes maintenant le Diablotin !", 0xFF5555);
                    // Base stays SCARLET_WOMAN on the client, with IMP as the current role.
                    sendRoleAssignToPlayer(sw, BotcRole.SCARLET_WOMAN.name(), BotcRole.IMP.name(), "");
                }
            }
            String swName = server != null ? resolveName(server, scarletUUID) : scarletUUID.toString();
            notifyPlayer(storytellerUUID, "Femme Ecarlate activee \u2014 " + swName + " devient Diablotin.", 0xFF5555);
            syncAssignmentsToStoryteller();
            return;
        }
        // ── Transfert Imp : si Imp mort et le successeur est encore vivant, transfert direct ──
        if (demonRole == BotcRole.IMP && !isMeeting) {
            UUID successorUUID = pendingDemonTargetUUID;
            pendingDemonTargetUUID = null;
            // The successor must still be alive and must hold a role. Otherwise the choice is
            // deferred to the storyteller.
            if (successorUUID != null && !isDeadPlayer(successorUUID) && roleAssignments.containsKey(successorUUID)) {
                // Transfert automatique — pas d'intervention du conteur
                BotcRole oldRole = roleAssignments.get(successorUUID);
                roleAssignments.put(successorUUID, BotcRole.IMP);
                if (server != null) {
                    ServerPlayer sp = server.getPlayerList().getPlayer(successorUUID);
                    if (sp != null) {
                        notifyPlayer(sp, "Vous etes le nouveau Diablotin !", 0xFF5555);
                        // The base name sent is the successor's previous role, with IMP as the
                        // current role.
                        sendRoleAssignToPlayer(sp,
                                oldRole != null ? oldRole.name() : BotcRole.IMP.name(),
                                BotcRole.IMP.name(), "");
                    }
                }
                String spName = server != null ? resolveName(server, successorUUID) : successorUUID.toString();
                notifyPlayer(storytellerUUID, "Transfert confirme \u2014 " + spName + " est le nouveau Diablotin.", 0xFF5555);
                syncAssignmentsToStoryteller();
                return;
            }
            // Pas de successeur vivant : différer, le conteur doit choisir
            pendingImpTransfer = true;
            syncPendingImpTransferToMJ(server);
            notifyPlayer(storytellerUUID,
                    "Le Diablotin est mort sans successeur. Utilisez /botc demon <joueur> pour choisir le nouveau Diablotin.",
                    0xFF5555);
        }
    }

    // ── Mort / résurrection ───────────────────────────────────────────────────

    public static boolean killPlayer(UUID uuid) {
        BotcRole role = roleAssignments.get(uuid);
        // Only living role holders can die; anyone already dead, visibly or hidden, is rejected. A
        // protected player keeps living, and the protection is used up.
        if (role == null || isDeadPlayer(uuid)) return false;
        // Vérifier protection AVANT tout ajout à deadPlayers :
        // si protégé, la protection est consommée et la mort annulée.
        if (protectedPlayers.remove(uuid)) {
            syncProtectedToStoryteller();
            String name = cachedServer != null ? resolveName(cachedServer, uuid) : uuid.toString();
            notifyPlayer(storytellerUUID, "🛡 " + name + " était protégé(e) — mort annulée.", 0xFFAA00);
            return false; // mort bloquée — aucun état de mort n'a été appliqué
        }
        // The death is recorded before role effects and handleDemonDeath run, because those count
        // living players from deadPlayers.
        deadPlayers.put(uuid, role);
        addToMortTeam(uuid);
        // Armure de cuir rouge pour les morts
        if (cachedServer != null) {
            ServerPlayer p = cachedServer.getPlayerList().getPlayer(uuid);
            if (p != null) {
                try {
                    // The dead are dressed in red-dyed leather chestplate, leggings and boots,
                    // replacing whatever was in those slots. Errors are ignored so the death still
                    // goes through.
                    for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
                        ItemStack armor = new ItemStack(slot == EquipmentSlot.CHEST ? Items.LEATHER_CHESTPLATE : slot == EquipmentSlot.LEGS ? Items.LEATHER_LEGGINGS : Items.LEATHER_BOOTS);
                        armor.set(DataComponents.DYED_COLOR, new net.minecraft.world.item.component.DyedItemColor(0xFF0000, false));
                        p.setItemSlot(slot, armor);
                    }
                } catch (Exception ignored) {}
            }
        }
        // Nullifier la curse figee si le Dark Mage meurt
        if (role == BotcRole.DARK_MAGE) { VoteManager.clearAllCurses(); syncCurseToStoryteller(); }
        // Nullifier le maître du Butler si le Butler meurt
        else if (role == BotcRole.BUTLER) { VoteManager.clearButlerForPlayer(uuid); syncButlerMastersToStoryteller(); }
        // Dévoreur mort : vider son estomac et les acides
        else if (role == BotcRole.DEVOURER) releaseDevourerStomach();
        // Si le joueur était dans l'estomac du Dévoreur, retirer son entrée
        removeFromStomachIfPresent(uuid);
        // Mort d'un Démon : Femme Écarlate ou transfert du Diablotin
        if (role != null && role.getType() == RoleType.DEMON) {
            handleDemonDeath(cachedServer, role);
        }
        syncDeadRolesToMJ();
        syncGhostVoteToAll();
        syncPlayerCountToAll();
        return true;
    }

    /** Marque un joueur comme mort caché, révélé plus tard par revealHiddenDeaths. */
    public static boolean killPlayerHidden(UUID uuid) {
        BotcRole role = roleAssignments.get(uuid);
        if (role == null) return false;
        // Anyone already dead, visibly or hidden, is rejected. Stomach changes, succession, the
        // mort team and armour wait for revealHiddenDeaths. Only the Dark Mage curse and the
        // Butler master are cleared at once.
        if (deadPlayers.containsKey(uuid) || hiddenDeadPlayers.containsKey(uuid)) return false;
        hiddenDeadPlayers.put(uuid, role);
        // Nullifier la curse figee si le Dark Mage meurt (meme cachee)
        if (role == BotcRole.DARK_MAGE) { VoteManager.clearAllCurses(); syncCurseToStoryteller(); }
        // Nullifier le maître du Butler si le Butler meurt (meme cache)
        else if (role == BotcRole.BUTLER) { VoteManager.clearButlerForPlayer(uuid); syncButlerMastersToStoryteller(); }
        syncTargetedToStoryteller();
        return true;
    }

    /**
     * Tue un joueur avec le tracking Démon (pour la Banshee et le Vigormortis).
     * Utilise killPlayerHidden pour que le mort reste caché jusqu'à sa révélation.
     */
    public static boolean killPlayerHiddenByDemon(UUID uuid) {
        if (!killPlayerHidden(uuid)) return false;
        BotcRole role = roleAssignments.get(uuid);
        if (role == BotcRole.BANSHEE) {
            bansheeKilledByImp.add(uuid);
            VoteManager.setBansheeDoubleVote(uuid);
        }
        // Vigormortis : si un sbire meurt tant que le Vigormortis est vivant, il préserve son pouvoir.
        if (role != null && role.getType() == RoleType.MINION) {
            // isDeadPlayer includes hidden deaths. A Vigormortis already marked for death,
            // including one who is the victim of this very call, does not preserve anyone.
            boolean vigormortisAlive = roleAssignments.entrySet().stream()
                    .anyMatch(e -> e.getValue() == BotcRole.VIGORMORTIS && !isDeadPlayer(e.getKey()));
            if (vigormortisAlive) {
                vigomortisPreserved.add(uuid);
                syncVigomortisToStoryteller();
                String name = cachedServer != null ? resolveName(cachedServer, uuid) : uuid.toString();
                notifyPlayer(storytellerUUID, "🧪 " + name + " (sbire) garde son pouvoir — tué par le Vigormortis.", 0xFF55FF);
            }
        }
        return true;
    }

    /** Tue un joueur immédiatement pendant le jour (mort visible, sans protection). */
    public static boolean killPlayerDay(UUID uuid) {
        BotcRole role = roleAssignments.get(uuid);
        // There is no protection check and no hidden stage, so the death is visible immediately. A
        // player already dead, visibly or hidden, is rejected.
        if (role == null || isDeadPlayer(uuid)) return false;
        deadPlayers.put(uuid, role);
        // Nullifier la curse figee si le Dark Mage meurt (pendant le jour)
        if (role == BotcRole.DARK_MAGE) { VoteManager.clearAllCurses(); syncCurseToStoryteller(); }
        // Nullifier le maître du Butler si le Butler meurt
        else if (role == BotcRole.BUTLER) { VoteManager.clearButlerForPlayer(uuid); syncButlerMastersToStoryteller(); }
        // Dévoreur mort pendant le jour : même décharge de l'estomac
        else if (role == BotcRole.DEVOURER) releaseDevourerStomach();
        // Mort pendant le jour : retirer de la digestion mais ne pas tout libérer
        removeFromStomachIfPresent(uuid);
        // Mort d'un Démon : Femme Écarlate ou transfert du Diablotin
        if (role != null && role.getType() == RoleType.DEMON) {
            handleDemonDeath(cachedServer, role);
        }
        addToMortTeam(uuid);
        // Armure de cuir rouge pour les morts
        if (cachedServer != null) {
            ServerPlayer p = cachedServer.getPlayerList().getPlayer(uuid);
            if (p != null) {
                try {
                    for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
                        ItemStack armor = new ItemStack(slot == EquipmentSlot.CHEST ? Items.LEATHER_CHESTPLATE : slot == EquipmentSlot.LEGS ? Items.LEATHER_LEGGINGS : Items.LEATHER_BOOTS);
                        armor.set(DataComponents.DYED_COLOR, new net.minecraft.world.item.component.DyedItemColor(0xFF0000, false));
                        p.setItemSlot(slot, armor);
                    }
                } catch (Exception ignored) {}
            }
        }
        syncDeadRolesToMJ();
        syncGhostVoteToAll();
        syncPlayerCountToAll();
        return true;
    }

    /** Ajoute le joueur dans l'equipe 'mort' (couleur rouge), si elle existe. */
    private static void addToMortTeam(UUID uuid) {
        if (cachedServer == null) return;
        ServerPlayer player = cachedServer.getPlayerList().getPlayer(uuid);
        if (player == null) return;
        // This does nothing for offline players, or before setNameTagsVisible has created the
        // "mort" team.
        net.minecraft.world.scores.PlayerTeam mortTeam = cachedServer.getScoreboard().getPlayerTeam("mort");
        if (mortTeam != null) {
            cachedServer.getScoreboard().addPlayerToTeam(player.getScoreboardName(), mortTeam);
        }
    }

    /** Retire le joueur de l'equipe 'mort' quand il est reanime. */
    private static void removeFromMortTeam(UUID uuid) {
        if (cachedServer == null) return;
        ServerPlayer player = cachedServer.getPlayerList().getPlayer(uuid);
        if (player == null) return;
        net.minecraft.world.scores.PlayerTeam mortTeam = cachedServer.getScoreboard().getPlayerTeam("mort");
        if (mortTeam != null) {
            cachedServer.getScoreboard().removePlayerFromTeam(player.getScoreboardName(), mortTeam);
        }
    }

    /**
     * Tue un joueur par le Diablotin (mort visible, via killPlayer).
     * Retourne true seulement si la victime est la Banshee (double vote activé).
     */
    public static boolean killPlayerByImp(UUID uuid) {
        // false means that protection blocked the death, that the victim was already dead, or
        // that the victim was not the Banshee. The result alone cannot tell them apart.
        if (!killPlayer(uuid)) return false; // mort bloquee par protection ou deja mort
        BotcRole role = roleAssignments.get(uuid);
        if (role == BotcRole.BANSHEE) {
            bansheeKilledByImp.add(uuid);
            VoteManager.setBansheeDoubleVote(uuid);
            return true; // Banshee tuee — double vote
        }
        return false; // autre rôle
    }

    /** Retourne true si la Banshee a été tuée par le Démon (pour double vote). */
    public static boolean isBansheeKilledByImp(UUID uuid) { return bansheeKilledByImp.contains(uuid); }

    /** Retourne true si le joueur a déjà été nominé pendant la partie. */
    public static boolean wasNominatedBefore(UUID uuid) { return alreadyNominated.contains(uuid); }

    /** Marque un joueur comme nomine pendant la partie. */
    public static void markNominated(UUID uuid) { alreadyNominated.add(uuid); }

    /** Reanime un joueur cache ou visible. Retourne true si le joueur etait mort. */
    public static boolean revivePlayer(UUID uuid) {
        boolean wasVisible = deadPlayers.containsKey(uuid);
        boolean wasHidden = hiddenDeadPlayers.containsKey(uuid);
        if (!wasVisible && !wasHidden) return false;
        if (wasVisible) {
            deadPlayers.remove(uuid);
            removeFromMortTeam(uuid);
        } else {
            hiddenDeadPlayers.remove(uuid);
            syncTargetedToStoryteller();
        }
        bansheeKilledByImp.remove(uuid);
        // The Banshee double vote and other vote-side death state are cleared through VoteManager.
        VoteManager.clearDeathState(uuid);
        // Renvoyer le rôle au réanimé, sauf si son rôle actuel diffère du rôle
        // d'origine (pour ne pas exposer un changement de rôle).
        if (cachedServer != null) {
            ServerPlayer p = cachedServer.getPlayerList().getPlayer(uuid);
            if (p != null) {
                BotcRole original = originalRoleAssignments.get(uuid);
                BotcRole current = roleAssignments.get(uuid);
                if (original == null || current == null || original == current) {
                    syncRoleToPlayer(p);
                }
            }
        }
        syncDeadRolesToMJ();
        syncGhostVoteToAll();
        syncPlayerCountToAll();
        return true;
    }

    public static boolean isDead(BotcRole role) { return deadPlayers.containsValue(role) || hiddenDeadPlayers.containsValue(role); }
    public static boolean isDeadPlayer(UUID uuid) { return deadPlayers.containsKey(uuid) || hiddenDeadPlayers.containsKey(uuid); }
    public static boolean isHiddenDeadPlayer(UUID uuid) { return hiddenDeadPlayers.containsKey(uuid); }

    /** Annule une mort cachee. Retourne true si le joueur etait mort cache. */
    public static boolean cancelHiddenKill(UUID uuid) {
        if (!hiddenDeadPlayers.containsKey(uuid)) return false;
        hiddenDeadPlayers.remove(uuid);
        bansheeKilledByImp.remove(uuid);
        // This undoes the effects of killPlayerHiddenByDemon: Banshee tracking and Vigormortis
        // preservation. A Dark Mage curse or Butler master cleared when the kill was made stays
        // cleared.
        vigomortisPreserved.remove(uuid);
        VoteManager.clearDeathState(uuid);
        // Démon épargné : annuler le successeur en attente
        BotcRole cancelledRole = roleAssignments.get(uuid);
        if (cancelledRole != null && cancelledRole.getType() == RoleType.DEMON) {
            pendingDemonTargetUUID = null;
        }
        syncTargetedToStoryteller();
        return true;
    }

    // ═══ Conteur ════════════════════════════════════════════════════════

    public static UUID getStorytellerUUID() { return storytellerUUID; }

    // ═══ Rôles — couches de lecture ═════════════════════════════════════

    public static BotcRole getSpiritualistPreviousRole(UUID uuid) { return spiritualistPreviousRoles.get(uuid); }

    public static UUID getSpiritualistTakenFrom(UUID uuid) { return spiritualistTakenFrom.get(uuid); }

    /**
     * Spiritualiste : prend le rôle d'un joueur mort (réversible).
     * Ne peut pas reprendre un Demon ou Minion. Peut être annulé pour revenir au Spiritualiste.
     *
     * @return true si le rôle a été pris
     */
    public static boolean setSpiritualistRoleFromDead(UUID spiritualistUUID, UUID deadPlayerUUID) {
        // Vérifier que le rôle actuel est Spiritualiste
        BotcRole cur = roleAssignments.get(spiritualistUUID);
        if (cur == null || cur != BotcRole.SPIRITUALIST) return false;

        // Vérifier que le joueur ciblé est mort (visible)
        if (!deadPlayers.containsKey(deadPlayerUUID)) return false;

        BotcRole deadRole = roleAssignments.get(deadPlayerUUID);
        if (deadRole == null) return false;

        // Bloquer Demon et Minion
        if (deadRole.getType() == RoleType.DEMON || deadRole.getType() == RoleType.MINION) return false;

        // Empêcher de prendre un nouveau rôle si déjà pris un
        if (spiritualistPreviousRoles.containsKey(spiritualistUUID)) return false;

        spiritualistPreviousRoles.put(spiritualistUUID, cur);
        spiritualistTakenFrom.put(spiritualistUUID, deadPlayerUUID);
        roleAssignments.put(spiritualistUUID, deadRole);
        // SPIRITUALIST is sent as both base and current role. The client keeps showing
        // Spiritualist while the server uses the taken role.
        sendRoleAssignToPlayer(spiritualistUUID, cur.name(), cur.name(), "");
        // Rôle pris Virgin ou Reclus : réinitialiser alreadyNominated
        if (deadRole == BotcRole.VIRGIN || deadRole == BotcRole.RECLUSE) {
            // The Spiritualist's nomination mark is cleared, so a Virgin or Recluse taken over
            // counts as not yet nominated.
            alreadyNominated.remove(spiritualistUUID);
        }

        return true;
    }

    /**
     * Spiritualiste : annule le rôle pris et restaure le rôle précédent.
     *
     * @return le rôle restauré, ou null si aucun rôle pris
     */
    public static BotcRole clearSpiritualistRole(UUID spiritualistUUID) {
        BotcRole original = spiritualistPreviousRoles.remove(spiritualistUUID);
        UUID takenFrom = spiritualistTakenFrom.remove(spiritualistUUID);
        if (original != null) {
            roleAssignments.put(spiritualistUUID, original);
            sendRoleAssignToPlayer(spiritualistUUID, original.name(), original.name(), "");
            return original;
        }
        // Rôle changé sans entrée dans previousRoles
        // → le rôle est dans roleAssignments mais pas le Spiritualiste
        BotcRole current = roleAssignments.get(spiritualistUUID);
        if (current != null && current != BotcRole.SPIRITUALIST) {
            // Restaurer depuis l'original assignment si disponible, sinon Spiritualiste
            BotcRole snap = originalRoleAssignments.get(spiritualistUUID);
            BotcRole toRestore = snap != null ? snap : BotcRole.SPIRITUALIST;
            roleAssignments.put(spiritualistUUID, toRestore);
            sendRoleAssignToPlayer(spiritualistUUID, toRestore.name(), toRestore.name(), "");
            return toRestore;
        }
        // Fallback: takenFrom existait mais current est SPIRITUALIST — déjà restauré
        if (takenFrom != null) {
            roleAssignments.put(spiritualistUUID, BotcRole.SPIRITUALIST);
            sendRoleAssignToPlayer(spiritualistUUID, BotcRole.SPIRITUALIST.name(), BotcRole.SPIRITUALIST.name(), "");
            return BotcRole.SPIRITUALIST;
        }
        return null;
    }

    /**
     * After distribution the dealt role wins. Before it, the current assignment is returned.
     */
    public static BotcRole getBaseRole(UUID uuid) { return originalRoleAssignments.getOrDefault(uuid, roleAssignments.get(uuid)); }
    public static BotcRole getVisibleRole(UUID uuid) {
        BotcRole actual = roleAssignments.get(uuid);
        if (actual == null) return null;
        // Only individual facades apply here. Unlike getRoleForNomination, default facades are not
        // used.
        BotcRole facade = null;
        if (actual == BotcRole.DRUNK) facade = drunkFacades.get(uuid);
        else if (actual == BotcRole.SPY) facade = spyFacades.get(uuid);
        else if (actual == BotcRole.BANSHEE) facade = bansheeFacades.get(uuid);
        return facade != null ? facade : actual;
    }

    /**
     * Retourne le rôle utilisé pour les nominations et les infos :
     * - Ivrogne / Espion / Banshee : facade individuelle, sinon facade par défaut
     *   de la composition, sinon le rôle lui-même.
     * - Autres : rôle assigné.
     */
    public static BotcRole getRoleForNomination(UUID uuid) {
        BotcRole assigned = roleAssignments.get(uuid);
        if (assigned == null) return null;
        if (assigned == BotcRole.DRUNK) {
            BotcRole f = drunkFacades.get(uuid);
            if (f != null) return f;
            BotcRole def = defaultFacades.get(BotcRole.DRUNK);
            if (def != null) return def;
        }
        if (assigned == BotcRole.SPY) {
            BotcRole f = spyFacades.get(uuid);
            if (f != null) return f;
            BotcRole def = defaultFacades.get(BotcRole.SPY);
            if (def != null) return def;
        }
        if (assigned == BotcRole.BANSHEE) {
            BotcRole f = bansheeFacades.get(uuid);
            if (f != null) return f;
            BotcRole def = defaultFacades.get(BotcRole.BANSHEE);
            if (def != null) return def;
        }
        return assigned;
    }

    // ═══ Synchronisation réseau ═════════════════════════════════════════

    /** Observateurs en lecture seule : conteur + spectateurs autres que le conteur. */
    private static List<ServerPlayer> getObservers() {
        // Without a game there are no observers, and every sync built on this sends nothing.
        if (cachedServer == null || storytellerUUID == null) return List.of();
        List<ServerPlayer> result = new ArrayList<>();
        ServerPlayer mj = cachedServer.getPlayerList().getPlayer(storytellerUUID);
        if (mj != null) result.add(mj);
        // The storyteller is skipped here so he is not sent each payload twice.
        for (UUID specUUID : spectators.keySet()) {
            if (specUUID.equals(storytellerUUID)) continue;
            ServerPlayer sp = cachedServer.getPlayerList().getPlayer(specUUID);
            if (sp != null) result.add(sp);
        }
        return result;
    }

    /** Envoie les rôles morts au conteur et aux spectateurs. */
    public static void syncDeadRolesToMJ() {
        if (cachedServer == null || storytellerUUID == null) return;
        Map<UUID, BotcRole> combined = new LinkedHashMap<>();
        combined.putAll(deadPlayers);
        // Hidden deaths are appended after visible ones, and a player in both maps appears once.
        // Each dead player is named by his dealt role, not his current one, in both lists.
        combined.putAll(hiddenDeadPlayers);
        combined.replaceAll((uuid, role) -> originalRoleAssignments.getOrDefault(uuid, role));
        List<String> deadNames = combined.values().stream().map(BotcRole::name).toList();
        List<String> ghostVoteRoles = VoteManager.getRolesWithGhostVote(combined);
        DeadRolesPayload payload = new DeadRolesPayload(deadNames, ghostVoteRoles);
        for (ServerPlayer p : getObservers()) {
            PacketDistributor.sendToPlayer(p, payload);
        }
    }

    /** Broadcaste l'etat du ghost-vote par UUID des morts visibles. */
    public static void syncGhostVoteToAll() {
        if (cachedServer == null) return;
        // Only visible deaths are sent, so hidden deaths do not reach players.
        GhostVotePayload payload = new GhostVotePayload(
                VoteManager.getGhostVoteMapByUUID(deadPlayers.keySet()));
        for (ServerPlayer p : cachedServer.getPlayerList().getPlayers()) {
            PacketDistributor.sendToPlayer(p, payload);
        }
    }

    /** Envoie le rôle attribué (+ personnage fantôme pour l'Ivrogne et la Banshee) à un joueur individuel. */
    public static void syncRoleToPlayer(ServerPlayer player) {
        if (isSpectator(player.getUUID())) {
            // Spectateurs : pas de rôle, resynchroniser la vue observateur
            if (cachedServer != null && storytellerUUID != null && !composition.isEmpty()) {
                syncAssignmentsToStoryteller();
                syncDeadRolesToMJ();
            }
            return;
        }
        BotcRole role = roleAssignments.get(player.getUUID());
        if (role == null) return;
        if (role == BotcRole.DRUNK) {
            BotcRole f = drunkFacades.getOrDefault(player.getUUID(), defaultFacades.get(BotcRole.DRUNK));
            if (f != null) {
                // Ivrogne : n'envoie que la facade
                sendRoleAssignToPlayer(player, "", f.name(), "");
            } else {
                sendRoleAssignToPlayer(player, role.name(), role.name(), "");
            }
        } else if (role == BotcRole.SPY) {
            // Espion : son vrai rôle, sans facade
            sendRoleAssignToPlayer(player, role.name(), role.name(), "");
        } else if (role == BotcRole.BANSHEE) {
            // Banshee : vrai rôle + facade Citadin
            BotcRole f = bansheeFacades.get(player.getUUID());
            sendRoleAssignToPlayer(player, role.name(), role.name(), f != null ? f.name() : "");
        } else {
            sendRoleAssignToPlayer(player, role.name(), role.name(), "");
        }
    }

    /** Envoie un paquet d'attribution de rôle à un joueur online. */
    public static void sendRoleAssignToPlayer(ServerPlayer player, String baseRoleName, String roleName, String facadeName) {
        if (player == null) return;
        try {
            PacketDistributor.sendToPlayer(player, new RoleAssignPayload(
                    baseRoleName != null ? baseRoleName : "",
                    roleName != null ? roleName : "",
                    facadeName != null ? facadeName : ""));
        } catch (Exception ignored) {}
    }

    /** Variante par UUID : sans effet si le joueur est hors ligne. */
    public static void sendRoleAssignToPlayer(UUID playerUUID, String baseRoleName, String roleName, String facadeName) {
        if (cachedServer == null) return;
        ServerPlayer player = cachedServer.getPlayerList().getPlayer(playerUUID);
        sendRoleAssignToPlayer(player, baseRoleName, roleName, facadeName);
    }

    /** Envoie une notification à un joueur online. */
    public static void notifyPlayer(ServerPlayer player, Component comp) {
        if (player == null || comp == null) return;
        player.sendSystemMessage(comp);
    }

    /** Variant pratique avec String + couleur hex. */
    public static void notifyPlayer(ServerPlayer player, String text, int color) {
        if (player == null || text == null) return;
        player.sendSystemMessage(Component.literal(text)
                .withStyle(net.minecraft.network.chat.Style.EMPTY.withColor(color)));
    }

    /** Variant qui cherche le joueur par UUID via cachedServer. */
    public static void notifyPlayer(UUID playerUUID, String text, int color) {
        if (cachedServer == null) return;
        ServerPlayer player = cachedServer.getPlayerList().getPlayer(playerUUID);
        notifyPlayer(player, text, color);
    }

    /** Envoie une notification à tout le monde. */
    public static void notifyAll(MinecraftServer server, Component comp) {
        if (server == null) server = cachedServer;
        if (server == null || comp == null) return;
        for (ServerPlayer p : server.getPlayerList().getPlayers()) notifyPlayer(p, comp);
    }

    /** Variant pratique avec String + couleur hex — diffuse à tout le monde. */
    public static void notifyAll(MinecraftServer server, String text, int color) {
        notifyAll(server, Component.literal(text)
                .withStyle(net.minecraft.network.chat.Style.EMPTY.withColor(color)));
    }

    /** Envoie le compteur de joueurs à tous les joueurs connectés. */
    public static void syncPlayerCountToAll() {
        if (cachedServer == null) return;
        int total = roleAssignments.size(); // évite de compter le(s) spectateur(s)
        // Only visible deaths lower the alive count. Example: 10 role holders with 2 visibly dead
        // and 1 hidden give 8 / 10.
        int alive = total - deadPlayers.size();
        PlayerCountPayload payload = new PlayerCountPayload(alive, total);
        for (ServerPlayer p : cachedServer.getPlayerList().getPlayers())
            PacketDistributor.sendToPlayer(p, payload);
        // Nombre de joueurs connectés dans le footer du tab list
        syncTabListToAll();
    }

    /**
     * Met a jour le footer du tab list avec le nombre de joueurs connectes (gris).
     * Le header est envoyé vide.
     */
    public static void syncTabListToAll() {
        if (cachedServer == null) return;
        int connected = cachedServer.getPlayerList().getPlayerCount();
        syncTabListToConnected(cachedServer, connected, null);
    }

    /** Envoie le footer du tab list à tous les joueurs, sauf {@code excludedUUID} s'il est donné. */
    public static void syncTabListToConnected(MinecraftServer server, int connected, UUID excludedUUID) {
        Component footer = Component
                .literal("Joueurs connect\u00e9s : " + connected)
                .withStyle(net.minecraft.network.chat.Style.EMPTY.withColor(0xAAAAAA));
        net.minecraft.network.protocol.game.ClientboundTabListPacket packet =
                new net.minecraft.network.protocol.game.ClientboundTabListPacket(
                        Component.literal(""),
                        footer);
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (excludedUUID != null && p.getUUID().equals(excludedUUID)) continue;
            p.connection.send(packet);
        }
    }

    /** Résout les morts cachés (protection, Soldat, digestion du Dévoreur). Retourne le nombre de morts. */
    public static int revealHiddenDeaths(MinecraftServer server) {
        // Gestion Dévoreur : si digestion en attente, promouvoir les entrées de l'estomac en morts cachés.
        //   - Dévoreur vivant ET pas empoisonné → chaque entrée de l'estomac devient un mort NON-démon.
        //   - Dévoreur empoisonné → digestion annulée.
        if (devourerDigestionPending) {
            // The flag is cleared first, so a digestion is resolved at most once whatever happens
            // below.
            devourerDigestionPending = false;
            UUID devourerUUID = roleAssignments.entrySet().stream()
                    .filter(en -> en.getValue() == BotcRole.DEVOURER && !isDeadPlayer(en.getKey()))
                    .map(Map.Entry::getKey).findFirst().orElse(null);
            // Digestion needs a living, unpoisoned Devourer. Stomach members become hidden deaths
            // here so they pass through the same protection and Soldier checks as every other
            // hidden death. Without a living Devourer the flag is dropped with no message.
            if (devourerUUID != null && !VoteManager.isPoisoned(devourerUUID)) {
                for (UUID uuid : new ArrayList<>(devourerStomach.values())) {
                    if (isDeadPlayer(uuid) || hiddenDeadPlayers.containsKey(uuid)) continue;
                    BotcRole role = roleAssignments.get(uuid);
                    if (role == null) continue;
                    hiddenDeadPlayers.put(uuid, role);
                    nonDemonHiddenKills.add(uuid);
                }
            } else if (devourerUUID != null && server != null && storytellerUUID != null) {
                notifyPlayer(storytellerUUID, "🧪 Dévoreur empoisonné — digestion annulée.", 0xFF55FF);
            }
        }
        if (hiddenDeadPlayers.isEmpty()) {
            nonDemonHiddenKills.clear();
            return 0;
        }
        // The hidden map is copied and cleared before resolving. Spared players simply drop out,
        // and nobody is resolved twice.
        List<Map.Entry<UUID, BotcRole>> entries = new ArrayList<>(hiddenDeadPlayers.entrySet());
        hiddenDeadPlayers.clear();
        nonDemonHiddenKills.clear();

        // Vérifier protection / Soldat pour chaque mort caché
        boolean protectionConsumed = false;
        List<Map.Entry<UUID, BotcRole>> actualDeaths = new ArrayList<>();

        for (Map.Entry<UUID, BotcRole> e : entries) {
            UUID uuid = e.getKey();
            BotcRole currentRole = roleAssignments.get(uuid);
            boolean poisoned = VoteManager.isPoisoned(uuid);

            // The protection is consumed even though no visible death happens. The Banshee death
            // state and the Vigormortis preservation are cleared along with it.
            if (protectedPlayers.remove(uuid)) {
                protectionConsumed = true;
                if (bansheeKilledByImp.remove(uuid)) VoteManager.clearDeathState(uuid);
                if (vigomortisPreserved.remove(uuid)) syncVigomortisToStoryteller();
                if (server != null && storytellerUUID != null) {
                    String name = resolveName(server, uuid);
                    notifyPlayer(storytellerUUID, "🛡 " + name + " était protégé(e) — mort cachée annulée.", 0xFFAA00);
                }
                continue;
            }

            // Soldat : immunité à la mort cachée si non empoisonné
            if (currentRole == BotcRole.SOLDIER && !poisoned) {
                if (bansheeKilledByImp.remove(uuid)) VoteManager.clearDeathState(uuid);
                if (server != null && storytellerUUID != null) {
                    String name = resolveName(server, uuid);
                    notifyPlayer(storytellerUUID, "🛡 " + name + " (Soldat) — mort nuit annulée.", 0xFFAA00);
                }
                continue;
            }

            actualDeaths.add(e);
        }

        if (protectionConsumed) syncProtectedToStoryteller();

        // Marquer les joueurs comme morts
        for (Map.Entry<UUID, BotcRole> e : actualDeaths) {
            UUID uuid = e.getKey();
            BotcRole role = e.getValue();
            // All deaths are recorded before any succession runs, so handleDemonDeath counts every
            // death from this reveal.
            deadPlayers.put(uuid, role);
            addToMortTeam(uuid);
            // Dévoreur mort : relâcher l'estomac
            if (role == BotcRole.DEVOURER) releaseDevourerStomach();
            // Mort → retirer de la digestion
            removeFromStomachIfPresent(uuid);
            // Armure de cuir rouge : plastron + jambières + bottes teints rouge
            if (cachedServer != null) {
                ServerPlayer p = cachedServer.getPlayerList().getPlayer(uuid);
                if (p != null) {
                    try {
                        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
                            ItemStack armor = new ItemStack(slot == EquipmentSlot.CHEST ? Items.LEATHER_CHESTPLATE : slot == EquipmentSlot.LEGS ? Items.LEATHER_LEGGINGS : Items.LEATHER_BOOTS);
                            armor.set(DataComponents.DYED_COLOR, new net.minecraft.world.item.component.DyedItemColor(0xFF0000, false));
                            p.setItemSlot(slot, armor);
                        }
                    } catch (Exception ignored) {}
                }
            }
        }
        // Mort d'un Démon : gérer la succession (une seule fois)
        for (Map.Entry<UUID, BotcRole> e : actualDeaths) {
            BotcRole dr = e.getValue();
            if (dr != null && dr.getType() == RoleType.DEMON) { handleDemonDeath(server, dr); break; }
        }

        syncDeadRolesToMJ();
        syncGhostVoteToAll();
        syncPlayerCountToAll();
        syncTargetedToStoryteller();

        // Annoncer la Banshee à tout le monde, les autres morts au conteur
        if (server != null) {
            ServerPlayer mj = storytellerUUID != null ? server.getPlayerList().getPlayer(storytellerUUID) : null;
            for (Map.Entry<UUID, BotcRole> e : actualDeaths) {
                UUID uuid = e.getKey();
                String name = resolveName(server, uuid);
                BotcRole base = getBaseRole(uuid);
                String roleName = base != null ? base.getDisplayName() : "?";
                // A Banshee spared above had bansheeKilledByImp cleared, so only Banshees who
                // really died are announced. Poison is checked again here, so a poisoned Banshee's
                // death is told to the storyteller only.
                boolean isBansheeByImp = bansheeKilledByImp.contains(uuid);
                boolean poisoned = VoteManager.isPoisoned(uuid);

                if (isBansheeByImp && !poisoned) {
                    // Banshee tuée par le Démon → annoncer à tout le monde
                    notifyAll(server, "☠ La Banshee (" + name + ") a été tuée cette nuit !", 0xFF5555);
                } else {
                    // Autres morts → notifier le conteur
                    if (mj != null) notifyPlayer(mj, "☠ " + name + " (" + roleName + ") marqué comme mort.", 0xFF5555);
                }
            }
        }
        return actualDeaths.size();
    }

    // ═══ Reset ══════════════════════════════════════════════════════════

    /** Reset l'état avec révélation des rôles. */
    public static void reset(MinecraftServer server) { reset(server, true); }

    public static void reset(MinecraftServer server, boolean revealRoles) {
        // The order below matters. The reveal reads roles and deaths, and spectators are restored
        // before their map is cleared. clearSeating runs while cachedServer is still set, and the
        // mort team is emptied before deadPlayers is cleared.
        VoiceMuteManager.unmuteAll(server);
        // Annonce de fin de partie : rôle de base de chaque joueur, facade de
        // l'Ivrogne / Espion, rôle final si différent.
        if (revealRoles && server != null && (!originalRoleAssignments.isEmpty() || !roleAssignments.isEmpty())) {
            broadcast(server, "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550", 0xAA0000);
            broadcast(server, "  Fin de partie — Révélation", 0xFF5555);
            broadcast(server, "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550", 0xAA0000);
            // Victoire : un Démon vivant → Démons, sinon les Citadins gagnent
            boolean demonAlive = false;
            for (Map.Entry<UUID, BotcRole> e : roleAssignments.entrySet()) {
                BotcRole r = e.getValue();
                if (r != null && r.getType() == RoleType.DEMON && !isDeadPlayer(e.getKey())) {
                    demonAlive = true; break;
                }
            }
            String victoryLine = demonAlive
                    ? "  Victoire — Démons" : "  Victoire — Citadins";
            int victoryColor = demonAlive ? RoleType.DEMON.getColor() : RoleType.TOWNSFOLK.getColor();
            broadcast(server, victoryLine, victoryColor);
            broadcast(server, "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550", 0xAA0000);
            // The reveal uses the dealt roles when a snapshot exists, and the live assignments
            // otherwise.
            Set<UUID> revealSet = !originalRoleAssignments.isEmpty()
                    ? originalRoleAssignments.keySet()
                    : roleAssignments.keySet();
            for (UUID uuid : revealSet) {
                String playerName = resolveName(server, uuid);
                BotcRole baseRole = originalRoleAssignments.getOrDefault(uuid, roleAssignments.get(uuid));
                BotcRole finalRole = roleAssignments.get(uuid); // may differ from baseRole
                boolean dead = deadPlayers.containsKey(uuid) || hiddenDeadPlayers.containsKey(uuid);

                // Rôle de base, facade incluse si applicable
                String baseLabel;
                // Only Drunk and Spy facades appear in the reveal. A Banshee facade is not shown.
                if (baseRole == BotcRole.DRUNK) {
                    BotcRole facade = originalDrunkFacades.get(uuid);
                    baseLabel = facade != null ? baseRole.getDisplayName() + " (" + facade.getDisplayName() + ")" : baseRole.getDisplayName();
                } else if (baseRole == BotcRole.SPY) {
                    BotcRole facade = originalSpyFacades.get(uuid);
                    baseLabel = facade != null ? baseRole.getDisplayName() + " (" + facade.getDisplayName() + ")" : baseRole.getDisplayName();
                } else {
                    baseLabel = baseRole != null ? baseRole.getDisplayName() : "?";
                }
                String line = "  " + playerName + " : " + baseLabel;

                // Rôle final, uniquement si différent
                if (finalRole != null && finalRole != baseRole) {
                    line += " (" + finalRole.getDisplayName() + ")";
                }

                line += (dead ? " ☠" : "");
                // Couleur basée sur le type du rôle de base
                int color = baseRole != null ? baseRole.getType().getColor() : 0xFFFFFF;
                notifyAll(server, line, color);
            }
            broadcast(server, "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550", 0xAA0000);
        }
        // Arrêter la réunion et réafficher les pseudos
        if (server != null) {
            MeetingManager.stopMeeting(server);
            setNameTagsVisible(server, true);
        }
        // Restaurer les spectateurs au mode de jeu d'origine avant de tout remettre à zéro.
        if (server != null) {
            for (Map.Entry<UUID, GameType> e : spectators.entrySet()) {
                ServerPlayer sp = server.getPlayerList().getPlayer(e.getKey());
                if (sp != null) sp.setGameMode(e.getValue());
            }
        }
        spectators.clear();
        clearSeating(); // enlève les têtes de chaises et plaques de salle
        state = GameState.LOBBY;
        storytellerUUID = null;
        storytellerName = null;
        // Retirer les morts de l'équipe 'mort' AVANT de vider deadPlayers
        if (server != null) {
            net.minecraft.world.scores.PlayerTeam mortTeam = server.getScoreboard().getPlayerTeam("mort");
            if (mortTeam != null) {
                Set<UUID> allDead = new LinkedHashSet<>();
                allDead.addAll(deadPlayers.keySet());
                allDead.addAll(hiddenDeadPlayers.keySet());
                for (UUID uuid : allDead) {
                    ServerPlayer p = server.getPlayerList().getPlayer(uuid);
                    if (p != null) server.getScoreboard().removePlayerFromTeam(p.getScoreboardName(), mortTeam);
                }
            }
        }
        // cachedServer is cleared only after clearSeating has used it to reach the chairs and
        // plaques.
        cachedServer = null;
        composition.clear();
        defaultFacades.clear();
        roleAssignments.clear();
        drunkFacades.clear();
        spyFacades.clear();
        bansheeFacades.clear();
        fortuneTellerDecoys.clear();
        deadPlayers.clear();
        hiddenDeadPlayers.clear();
        nonDemonHiddenKills.clear();
        bansheeKilledByImp.clear();
        alreadyNominated.clear();
        faucheuseTokens.clear();
        protectedPlayers.clear();
        wantsToSpeak.clear();
        vigomortisPreserved.clear();
        devourerStomach.clear();
        acidTemporary.clear();
        devourerDigestionPending = false;
        pendingImpTransfer = false;
        pendingDemonTargetUUID = null;
        originalRoleAssignments.clear();
        originalDrunkFacades.clear();
        originalSpyFacades.clear();
        originalBansheeFacades.clear();
        spiritualistPreviousRoles.clear();
        spiritualistTakenFrom.clear();
        nightCounter = 0;
        isDay = false;
        timerEndMillis = 0;
        timerPaused = false;
        timerPausedRemaining = 0;
        reclusPendingPoison = null;
        reclusPoisonedPlayer = null;
        ChatMuteHandler.setMuted(false);
        VoteManager.clearAll(server);
        syncTargetedToStoryteller();
        syncGhostVoteToAll();
        // Envoyer GameResetPayload + PlayerCountPayload(0) à tous pour vider le compteur
        if (server != null) {
            GameResetPayload payload = new GameResetPayload();
            PlayerCountPayload countPayload = new PlayerCountPayload(0, 0);
            // Retirer les équipements, puis envoyer les paquets de reset
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                try {
                    p.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
                    p.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
                    p.setItemSlot(EquipmentSlot.LEGS, ItemStack.EMPTY);
                    p.setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);
                } catch (Exception ignored) {}
            }
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                PacketDistributor.sendToPlayer(p, payload);
                PacketDistributor.sendToPlayer(p, countPayload);
            }
        }
    }

    private static void broadcast(MinecraftServer server, String text, int color) {
        notifyAll(server, text, color);
    }

    // ═══ Nuit / Jour ════════════════════════════════════════════════════

    public static int getNightCounter() { return nightCounter; }
    public static void incrementNightCounter() {
        nightCounter++;
        isDay = false;
        // Poison du Reclus : lever l'ancien, appliquer celui déclaré pour cette nuit
        if (reclusPoisonedPlayer != null) {
            VoteManager.unpoisonPlayer(reclusPoisonedPlayer);
            reclusPoisonedPlayer = null;
        }
        if (reclusPendingPoison != null) {
            VoteManager.poisonPlayer(reclusPendingPoison);
            reclusPoisonedPlayer = reclusPendingPoison;
            reclusPendingPoison = null;
        }
        syncPoisonToStoryteller();
        syncNightCounterToAll();
    }

    /** Efface toutes les protections. */
    public static void clearAllProtections() {
        if (!protectedPlayers.isEmpty()) {
            protectedPlayers.clear();
            syncProtectedToStoryteller();
        }
    }

    /** Envoie le numéro de nuit et l'état jour/nuit à tous les joueurs. */
    public static void syncNightCounterToAll() {
        if (cachedServer == null) return;
        NightCounterPayload payload = new NightCounterPayload(nightCounter, isDay);
        for (ServerPlayer p : cachedServer.getPlayerList().getPlayers())
            PacketDistributor.sendToPlayer(p, payload);
    }

    /** Envoie l'état des poisons aux observateurs. */
    public static void syncPoisonToStoryteller() {
        if (cachedServer == null) return;
        List<String> names = new ArrayList<>();
        for (UUID uuid : VoteManager.getPoisonedPlayers()) {
            names.add(resolveName(cachedServer, uuid));
        }
        PoisonSyncPayload payload = new PoisonSyncPayload(names);
        for (ServerPlayer p : getObservers())
            PacketDistributor.sendToPlayer(p, payload);
    }

    /** Envoie l'état de la curse (figée) aux observateurs. */
    public static void syncCurseToStoryteller() {
        if (cachedServer == null) return;
        List<String> names = new ArrayList<>();
        for (UUID uuid : VoteManager.getCursedPlayers()) {
            names.add(resolveName(cachedServer, uuid));
        }
        CurseSyncPayload payload = new CurseSyncPayload(names);
        for (ServerPlayer p : getObservers())
            PacketDistributor.sendToPlayer(p, payload);
    }

    /** Envoie les morts cachés (non résolus) aux observateurs. */
    public static void syncTargetedToStoryteller() {
        if (cachedServer == null) return;
        List<String> names = new ArrayList<>();
        for (UUID uuid : hiddenDeadPlayers.keySet()) {
            names.add(resolveName(cachedServer, uuid));
        }
        TargetedSyncPayload payload = new TargetedSyncPayload(names);
        for (ServerPlayer p : getObservers())
            PacketDistributor.sendToPlayer(p, payload);
    }

    /** Envoie l'état de protection aux observateurs. */
    public static void syncProtectedToStoryteller() {
        if (cachedServer == null) return;
        List<String> names = new ArrayList<>();
        for (UUID uuid : protectedPlayers) {
            names.add(resolveName(cachedServer, uuid));
        }
        ProtectedSyncPayload payload = new ProtectedSyncPayload(names);
        for (ServerPlayer p : getObservers())
            PacketDistributor.sendToPlayer(p, payload);
    }

    /** Envoie l'état des tokens Faucheuse aux observateurs. */
    public static void syncFaucheuseTokensToStoryteller() {
        if (cachedServer == null) return;
        List<String> names = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        for (Map.Entry<UUID, Integer> e : faucheuseTokens.entrySet()) {
            names.add(resolveName(cachedServer, e.getKey()));
            counts.add(e.getValue());
        }
        FaucheuseTokenSyncPayload payload =
                new FaucheuseTokenSyncPayload(names, counts);
        for (ServerPlayer p : getObservers())
            PacketDistributor.sendToPlayer(p, payload);
    }

    /** Envoie les maîtres des Butlers aux observateurs. */
    public static void syncButlerMastersToStoryteller() {
        if (cachedServer == null) return;
        List<String> butlerNames = new ArrayList<>();
        List<String> masterNames = new ArrayList<>();
        for (Map.Entry<UUID, UUID> e : VoteManager.getButlerMasters().entrySet()) {
            butlerNames.add(resolveName(cachedServer, e.getKey()));
            masterNames.add(resolveName(cachedServer, e.getValue()));
        }
        ButlerMasterSyncPayload payload =
                new ButlerMasterSyncPayload(butlerNames, masterNames);
        for (ServerPlayer p : getObservers())
            PacketDistributor.sendToPlayer(p, payload);
    }

    /** True si le joueur peut servir de décoy pour le Fortune Teller
     * (rôle Citadin, ou Ivrogne/Espion/Banshee dont la facade est Citadine). */
    public static boolean isFortuneTellerCandidate(UUID uid) {
        BotcRole r = roleAssignments.get(uid);
        if (r == null) return false;
        if (r.getType() == RoleType.TOWNSFOLK) return true;
        if (r == BotcRole.DRUNK) {
            BotcRole f = drunkFacades.get(uid);
            if (f != null && f.getType() == RoleType.TOWNSFOLK) return true;
            BotcRole d = defaultFacades.get(BotcRole.DRUNK);
            return d != null && d.getType() == RoleType.TOWNSFOLK;
        }
        if (r == BotcRole.SPY) {
            BotcRole f = spyFacades.get(uid);
            if (f != null && f.getType() == RoleType.TOWNSFOLK) return true;
            BotcRole d = defaultFacades.get(BotcRole.SPY);
            return d != null && d.getType() == RoleType.TOWNSFOLK;
        }
        if (r == BotcRole.BANSHEE) {
            BotcRole f = bansheeFacades.get(uid);
            if (f != null && f.getType() == RoleType.TOWNSFOLK) return true;
            BotcRole d = defaultFacades.get(BotcRole.BANSHEE);
            return d != null && d.getType() == RoleType.TOWNSFOLK;
        }
        return false;
    }

    /**
     * Définit le décoy de tous les Voyants (doit être un candidat Citadin).
     */
    public static boolean setFortuneTellerDecoy(UUID decoyUUID) {
        // This needs a running game and at least one Fortune Teller.
        if (cachedServer == null) return false;
        if (!isFortuneTellerCandidate(decoyUUID)) return false;
        List<UUID> seers = roleAssignments.entrySet().stream()
                .filter(e -> e.getValue() == BotcRole.FORTUNE_TELLER)
                .map(Map.Entry::getKey).toList();
        if (seers.isEmpty()) return false;
        // Every Fortune Teller gets the same decoy. Unlike the random draw, a seer is not excluded
        // from being his own decoy.
        for (UUID seer : seers) {
            fortuneTellerDecoys.put(seer, decoyUUID);
        }
        syncFortuneTellerDecoyToStoryteller();
        return true;
    }

    /** Envoie les décoys Fortune Teller aux observateurs. */
    public static void syncFortuneTellerDecoyToStoryteller() {
        if (cachedServer == null || fortuneTellerDecoys.isEmpty()) return;
        List<String> seerNames = new ArrayList<>();
        List<String> decoyNames = new ArrayList<>();
        for (Map.Entry<UUID, UUID> e : fortuneTellerDecoys.entrySet()) {
            seerNames.add(resolveName(cachedServer, e.getKey()));
            decoyNames.add(resolveName(cachedServer, e.getValue()));
        }
        FortuneTellerDecoyPayload payload = new FortuneTellerDecoyPayload(seerNames, decoyNames);
        for (ServerPlayer p : getObservers())
            PacketDistributor.sendToPlayer(p, payload);
    }

    /** Donne à chaque Espion un livre listant les rôles visibles par type (sans les Étrangers). */
    public static void giveSpyBook(MinecraftServer server) {
        // Every online Spy gets a new book on each call. Earlier books are left in place.
        for (Map.Entry<UUID, BotcRole> e : roleAssignments.entrySet()) {
            if (e.getValue() != BotcRole.SPY) continue;
            ServerPlayer spy = server.getPlayerList().getPlayer(e.getKey());
            if (spy == null) continue;

            // Regrouper les rôles visibles par type
            EnumMap<RoleType, List<String>> byType =
                    new EnumMap<>(RoleType.class);
            for (RoleType rt : RoleType.values()) byType.put(rt, new ArrayList<>());
            for (Map.Entry<UUID, BotcRole> entry : roleAssignments.entrySet()) {
                BotcRole role = entry.getValue();
                BotcRole visibleRole;
                // The Spy sees Drunk and Banshee facades, falling back to the default ones. Every
                // other role is shown as assigned, including other Spies as Spy.
                if (role == BotcRole.DRUNK) {
                    BotcRole f = drunkFacades.get(entry.getKey());
                    if (f == null) f = defaultFacades.get(BotcRole.DRUNK);
                    visibleRole = (f != null) ? f : role;
                } else if (role == BotcRole.BANSHEE) {
                    BotcRole f = bansheeFacades.get(entry.getKey());
                    if (f == null) f = defaultFacades.get(BotcRole.BANSHEE);
                    visibleRole = (f != null) ? f : role;
                } else {
                    visibleRole = role;
                }
                byType.get(visibleRole.getType()).add(visibleRole.getDisplayName());
            }

            // Pages are cut at 220 characters. A header or line that would push the page past that
            // starts a new page. A header can end a page alone when its first name does not fit.
            final int PAGE_LIMIT = 220;
            List<net.minecraft.server.network.Filterable<Component>> pages = new ArrayList<>();
            StringBuilder sb = new StringBuilder();
            for (RoleType rt : RoleType.values()) {
                if (rt == RoleType.OUTSIDER) continue; // masqué aux Espions
                List<String> names = byType.get(rt);
                if (names.isEmpty()) continue;
                String header = rt.getDisplayName() + ":\n";
                if (sb.length() > 0 && sb.length() + header.length() > PAGE_LIMIT) {
                    pages.add(net.minecraft.server.network.Filterable.passThrough(
                            Component.literal(sb.toString().stripTrailing())));
                    sb = new StringBuilder();
                }
                sb.append(header);
                for (String n : names) {
                    String line = "  " + n + "\n";
                    if (sb.length() + line.length() > PAGE_LIMIT) {
                        pages.add(net.minecraft.server.network.Filterable.passThrough(
                                Component.literal(sb.toString().stripTrailing())));
                        sb = new StringBuilder();
                    }
                    sb.append(line);
                }
            }
            if (sb.length() > 0) {
                pages.add(net.minecraft.server.network.Filterable.passThrough(
                        Component.literal(sb.toString().stripTrailing())));
            }

            if (!pages.isEmpty()) {
                try {
                    ItemStack spyBook = new ItemStack(Items.WRITTEN_BOOK);
                    spyBook.set(DataComponents.WRITTEN_BOOK_CONTENT, new net.minecraft.world.item.component.WrittenBookContent(
                            net.minecraft.server.network.Filterable.passThrough("Grimoire"), "Conteur", 0,
                            pages, false));
                    spy.getInventory().add(spyBook);
                } catch (Exception ignored) {}
            }
        }
    }

    private static String resolveName(MinecraftServer server, UUID uuid) {
        ServerPlayer p = server.getPlayerList().getPlayer(uuid);
        if (p != null) return p.getName().getString();
        // Offline players are named from the profile cache, and by UUID string if they are not
        // found there.
        return server.getProfileCache() != null
                ? server.getProfileCache().get(uuid).map(pr -> pr.getName()).orElse(uuid.toString())
                : uuid.toString();
    }
}
