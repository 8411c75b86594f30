/*
 * Registers the game's Brigadier commands: one /botc tree that needs permission level 2, plus the
 * top-level /nommer, /random, /parler and /timer commands. Each command node checks its arguments
 * against GameManager, VoteManager, MeetingManager and the other managers. It then calls one or a
 * few of their static methods and reports the outcome to the command source through sendSuccess or
 * sendFailure. This class keeps no game state of its own, only a suggestion provider, and reads
 * and changes everything through those managers. Most commands return 0 for a refused request and
 * 1 or a count on success, so command blocks and /execute can react to the result.
 */
package com.sydazo;

import com.sydazo.block.NobleChairBlockEntity;
import com.sydazo.block.RoomPlaqueBlockEntity;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Holds only static members; register is the only public one, and the enum, helpers and suggestion
 * provider exist to serve the command lambdas it builds.
 */
public class BotcCommands {

    /**
     * Selects the branch of doKill: DAY kills openly through killPlayerDay, NIGHT goes through the
     * hidden-kill calls instead. /botc kill picks the mode from GameManager.isDay() unless jour or
     * nuit forces it.
     */
    private enum KillMode { DAY, NIGHT }

    // ─── doKill (shared logic for /kill jour, /kill nuit, /kill) ───

    private static int doKill(CommandSourceStack source, ServerPlayer target, KillMode mode) {
        UUID uuid = target.getUUID();
        if (GameManager.isSpectator(uuid)) {
            source.sendFailure(Component.literal("❌ " + target.getName().getString() + " est spectateur."));
            return 0;
        }
        // The role map is read directly, so a player counts as in the game only when an assignment
        // entry exists for that UUID, whatever getBaseRole might return.
        if (GameManager.getRoleAssignments().get(uuid) == null) {
            source.sendFailure(Component.literal("❌ " + target.getName().getString() + " n'a pas de rôle assigné."));
            return 0;
        }

        if (mode == KillMode.DAY) {
            // killPlayerDay reports false when the target is already dead; that is the only
            // refusal in day mode once the shared guards have passed.
            boolean killed = GameManager.killPlayerDay(uuid);
            if (!killed) { source.sendFailure(Component.literal("❌ " + target.getName().getString() + " est déjà mort(e).")); return 0; }
            // The announced role comes from getBaseRole rather than from the assignment map, and
            // '?' stands in when it returns null, so the message never fails on a missing role.
            BotcRole baseRole = GameManager.getBaseRole(uuid);
            String roleName = baseRole != null ? baseRole.getDisplayName() : "?";
            source.sendSuccess(() -> Component.literal("☠ " + target.getName().getString() + " (" + roleName + ") mort(e) (jour).")
                    .withStyle(s -> s.withColor(0xFF5555)), false);
            return 1;
        }

        // Night mode
        if (GameManager.isHiddenDeadPlayer(uuid)) {
            GameManager.cancelHiddenKill(uuid);
            source.sendSuccess(() -> Component.literal("✅ Kill annulé pour " + target.getName().getString() + " (plus ciblé cette nuit).")
                    .withStyle(s -> s.withColor(0x55FF55)), false);
            return 1;
        } else if (GameManager.isDeadPlayer(uuid)) {
            source.sendSuccess(() -> Component.literal("⚠ " + target.getName().getString() + " est déjà mort(e) — aucun effet au reveal.")
                    .withStyle(s -> s.withColor(0xFFAA00)), false);
            return 1;
        } else {
            // The role is read before killPlayerHiddenByDemon runs, so the Imp check below sees
            // the role the target held when chosen, even if the kill call changes assignments.
            BotcRole targetRole = GameManager.getRoleAssignments().get(uuid);
            boolean ok = GameManager.killPlayerHiddenByDemon(uuid);
            if (!ok) { source.sendFailure(Component.literal("❌ " + target.getName().getString() + " n'a pas de rôle assigné.")); return 0; }
            source.sendSuccess(() -> Component.literal("⚠ " + target.getName().getString() + " ciblé(e) cette nuit (mort cachée).")
                    .withStyle(s -> s.withColor(0xFFAA00)), false);
            // When the night kill is aimed at the Imp itself, the storyteller is reminded to
            // pre-choose a successor with /botc demon; at night that command only stores a pending
            // target, to be confirmed at reveal according to the message.
            if (targetRole == BotcRole.IMP) {
                Component impMsg = Component.literal("Vous avez cible le Diablotin. Utilisez /botc demon <joueur> pour choisir un successeur (confirme au reveal si la mort n'est pas annulee).").withStyle(s -> s.withColor(0xFFAA00));
                source.sendSuccess(() -> impMsg, false);
            }
            return 1;
        }
    }

    /**
     * Compares the RoleType of two roles, not the roles themselves: two different Townsfolk roles
     * give 'Même camp' followed by that type's display name, while a Townsfolk and an Outsider
     * give 'Camps différents' followed by both type names. A null in either slot yields '?', which
     * /botc analyse then compares as an ordinary string against the other result.
     */
    private static String analysteResult(BotcRole r1, BotcRole r2) {
        if (r1 == null || r2 == null) return "?";
        if (r1.getType() == r2.getType()) return "Même camp — " + r1.getType().getDisplayName();
        return "Camps différents — " + r1.getType().getDisplayName() + " / " + r2.getType().getDisplayName();
    }
    /**
     * Gives the opposite verdict of analysteResult and names no type; /botc analyse applies it to
     * the visible roles when the Analyst is poisoned. Example: two Minions give 'Camps
     * différents', a Minion and a Demon give 'Même camp'. A null still yields '?', so poison
     * cannot invert an unknown.
     */
    private static String analysteResultInverted(BotcRole r1, BotcRole r2) {
        if (r1 == null || r2 == null) return "?";
        if (r1.getType() == r2.getType()) return "Camps différents";
        return "Même camp";
    }

    /**
     * Tab completion for /nommer: offers the names of online, living, non-spectator players who
     * have a role assignment, leaving out the storyteller, filtered by a case-insensitive prefix
     * of what was typed. Typing 'al' can suggest 'Alice' but not a dead 'Alan'. Any exception
     * while walking the game state is swallowed, so completion returns whatever names were
     * collected instead of failing the client's request.
     */
    private static final SuggestionProvider<CommandSourceStack> ONLINE_PLAYER_SUGGESTIONS = (ctx, builder) -> {
        String lower = builder.getRemaining().toLowerCase();
        try {
            MinecraftServer server = ctx.getSource().getServer();
            if (server != null) {
                Map<UUID, BotcRole> assignments = GameManager.getRoleAssignments();
                for (var entry : assignments.entrySet()) {
                    UUID uuid = entry.getKey();
                    if (GameManager.isStoryteller(uuid)) continue;
                    if (GameManager.isDeadPlayer(uuid) || GameManager.isSpectator(uuid)) continue;
                    // Assignments can hold players who are not online; getPlayer returns null for
                    // them and they are skipped, since /nommer resolves its target through
                    // getPlayerByName among online players only.
                    ServerPlayer p = server.getPlayerList().getPlayer(uuid);
                    if (p == null) continue;
                    String name = p.getName().getString();
                    if (name.toLowerCase().startsWith(lower)) builder.suggest(name);
                }
            }
        } catch (Exception ignored) {}
        return builder.buildFuture();
    };

    /**
     * Builds and registers every command. The /botc literal is grown by reassigning root with each
     * then(), and it must carry all of its children before dispatcher.register(root) runs, because
     * Brigadier builds the node tree from the builder at registration and later changes to the
     * builder are not seen.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Permission level 2 gates the whole /botc tree, so every subcommand below inherits it;
        // the extra requires on meeting start and stop repeat the same level.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("botc")
                .requires(source -> source.hasPermission(2));

        // /botc create
        root = root.then(Commands.literal("create")
                .executes(ctx -> {
                    // getPlayerOrException throws for a console source, and Brigadier reports that
                    // as a command error, so /botc create needs a player as the creator passed to
                    // createGame.
                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                    // Only the RUNNING state blocks creation; in any other state createGame runs.
                    if (GameManager.getState() == GameState.RUNNING) {
                        GameManager.notifyPlayer(player, "❌ Une partie est déjà en cours !", 0xFF5555);
                        return 0;
                    }
                    GameManager.createGame(player);
                    return 1;
                }));

        // /botc setup [joueurs]
        root = root.then(Commands.literal("setup")
                .executes(ctx -> {
                    // Without a count, /botc setup opens the interactive setup for the invoking
                    // player and only while a game is RUNNING; the form with a count below makes
                    // no state check and only prints a composition.
                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                    if (GameManager.getState() != GameState.RUNNING) {
                        GameManager.notifyPlayer(player, "❌ Aucune partie en cours. Utilisez /botc create d'abord.", 0xFF5555);
                        return 0;
                    }
                    GameManager.openSetupFor(player);
                    return 1;
                })
                .then(Commands.argument("joueurs", IntegerArgumentType.integer(7, 20))
                        .executes(ctx -> {
                            // The 7..20 bound is enforced by Brigadier before this lambda runs, so
                            // n reaching generateRandomComposition is always in that range; a null
                            // or empty list from it is reported as a failure.
                            int n = IntegerArgumentType.getInteger(ctx, "joueurs");
                            List<BotcRole> picked = GameManager.generateRandomComposition(n);
                            if (picked == null || picked.isEmpty()) {
                                ctx.getSource().sendFailure(Component.literal(
                                        "❌ Impossible de générer une composition pour " + n + " joueurs."));
                                return 0;
                            }
                            // Each RoleType is counted with its own pass over the picked list; the
                            // four counts add up to picked.size() only if every picked role has
                            // one of these four types.
                            long nD = picked.stream().filter(r -> r.getType() == RoleType.DEMON).count();
                            long nM = picked.stream().filter(r -> r.getType() == RoleType.MINION).count();
                            long nO = picked.stream().filter(r -> r.getType() == RoleType.OUTSIDER).count();
                            long nT = picked.stream().filter(r -> r.getType() == RoleType.TOWNSFOLK).count();
                            String header = "🎲 Compo aléatoire (" + n + "j) — "
                                    + nD + " démon, " + nM + " sbire(s), " + nO + " étranger(s), " + nT + " citadin(s)";
                            ctx.getSource().sendSuccess(() -> Component.literal(header), false);
                            // Detail line by type
                            for (RoleType type : RoleType.values()) {
                                String line = "  " + type.getDisplayName() + " : "
                                        + picked.stream().filter(r -> r.getType() == type).map(BotcRole::getDisplayName).collect(Collectors.joining(", "));
                                // The prefix two spaces + name + ' : ' is exactly the display
                                // name's length plus 5 characters, so this test passes only when
                                // at least one role name was joined after it, and a type with no
                                // picked role prints nothing. Example: for a 5-character type name
                                // an empty line is 10 characters and is skipped, while adding any
                                // role name makes it longer and it is sent.
                                if (line.length() > type.getDisplayName().length() + 5) {
                                    ctx.getSource().sendSuccess(() -> Component.literal(line), false);
                                }
                            }
                            // The command result is the number of roles picked, so a command block
                            // running /botc setup 12 can read how many roles came out.
                            return picked.size();
                        })));

        // /botc start
        root = root.then(Commands.literal("start")
                .executes(ctx -> {
                    // The guards run in order: a RUNNING game, at least one assignment, then a
                    // facade for every player that getMissingFacades checks; roles are distributed
                    // only when all three pass. The facade failure lists every missing name at
                    // once, so the storyteller can fix them together.
                    CommandSourceStack source = ctx.getSource();
                    if (GameManager.getState() != GameState.RUNNING) {
                        source.sendFailure(Component.literal("❌ Aucune partie en cours."));
                        return 0;
                    }
                    if (GameManager.getRoleAssignments().isEmpty()) {
                        source.sendFailure(Component.literal("❌ Aucun rôle assigné. Utilisez /botc setup d'abord."));
                        return 0;
                    }
                    // Check all players have a facade
                    List<String> missingFacades = GameManager.getMissingFacades(source.getServer());
                    if (!missingFacades.isEmpty()) {
                        source.sendFailure(Component.literal(
                                "❌ Façade manquante pour : " + String.join(", ", missingFacades)));
                        return 0;
                    }
                    // distributeRoles returns how many players received their role, and that count
                    // becomes both the message and the command result.
                    int count = GameManager.distributeRoles(source.getServer());
                    source.sendSuccess(() -> Component.literal("✅ Rôle révélé à " + count + " joueur(s).")
                            .withStyle(s -> s.withColor(0x55FF55)), false);
                    return count;
                }));

        // /botc stop
        root = root.then(Commands.literal("stop")
                .executes(ctx -> {
                    if (GameManager.getState() != GameState.RUNNING) {
                        ctx.getSource().sendFailure(Component.literal("❌ Aucune partie en cours."));
                        return 0;
                    }
                    // Stop and hide share the same teardown: empty every chair and plaque head
                    // display in the invoker's level, clear the seating map, then reset the game.
                    // They differ only in the boolean passed to reset and in the message. Only
                    // blocks in source.getLevel() are cleared, so chairs in another dimension keep
                    // their heads.
                    CommandSourceStack source = ctx.getSource();
                    // Clear blocks
                    net.minecraft.server.level.ServerLevel level = source.getLevel();
                    // The chair and plaque collections are copied into lists first, so
                    // setHeadStack runs over a snapshot instead of over the collection returned by
                    // the block entity class.
                    List<NobleChairBlockEntity> chairs = new ArrayList<>(NobleChairBlockEntity.getChairsInLevel(level));
                    List<RoomPlaqueBlockEntity> plaques = new ArrayList<>(RoomPlaqueBlockEntity.getPlaquesInLevel(level));
                    for (NobleChairBlockEntity c : chairs) c.setHeadStack(net.minecraft.world.item.ItemStack.EMPTY);
                    for (RoomPlaqueBlockEntity p : plaques) p.setHeadStack(net.minecraft.world.item.ItemStack.EMPTY);
                    GameManager.clearSeating();
                    // Seating is cleared before reset runs, the same order as /botc hide uses.
                    GameManager.reset(source.getServer(), true);
                    source.sendSuccess(() -> Component.literal("[BOTC] La partie a été arrêtée.").withStyle(s -> s.withColor(0xFFAA00)), false);
                    return 1;
                }));

        // /botc hide
        root = root.then(Commands.literal("hide")
                .executes(ctx -> {
                    if (GameManager.getState() != GameState.RUNNING) {
                        ctx.getSource().sendFailure(Component.literal("❌ Aucune partie en cours."));
                        return 0;
                    }
                    CommandSourceStack source = ctx.getSource();
                    net.minecraft.server.level.ServerLevel level = source.getLevel();
                    List<NobleChairBlockEntity> chairs = new ArrayList<>(NobleChairBlockEntity.getChairsInLevel(level));
                    List<RoomPlaqueBlockEntity> plaques = new ArrayList<>(RoomPlaqueBlockEntity.getPlaquesInLevel(level));
                    for (NobleChairBlockEntity c : chairs) c.setHeadStack(net.minecraft.world.item.ItemStack.EMPTY);
                    for (RoomPlaqueBlockEntity p : plaques) p.setHeadStack(net.minecraft.world.item.ItemStack.EMPTY);
                    GameManager.clearSeating();
                    // Passing false here instead of true is the only difference in game state from
                    // /botc stop; the message marks the composition as hidden.
                    GameManager.reset(source.getServer(), false);
                    source.sendSuccess(() -> Component.literal("[BOTC] La partie a été arrêtée (compo masquée).").withStyle(s -> s.withColor(0xFFAA00)), false);
                    return 1;
                }));

        // /botc spectateur <player>
        root = root.then(Commands.literal("spectateur")
                .then(Commands.argument("player", EntityArgument.player())
                        .executes(ctx -> {
                            // Toggles spectator status. The storyteller is refused first;
                            // otherwise an existing spectator is removed and anyone else, with or
                            // without a role, is added, and both outcomes return 1.
                            CommandSourceStack source = ctx.getSource();
                            ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                            if (GameManager.isStoryteller(target.getUUID())) {
                                source.sendFailure(Component.literal("❌ Le MJ ne peut pas être spectateur."));
                                return 0;
                            }
                            if (GameManager.isSpectator(target.getUUID())) {
                                GameManager.removeSpectator(target);
                                String n = target.getName().getString();
                                source.sendSuccess(() -> Component.literal("✅ " + n + " n'est plus spectateur.").withStyle(s -> s.withColor(0x55FF55)), false);
                            } else {
                                GameManager.addSpectator(target);
                                String n = target.getName().getString();
                                source.sendSuccess(() -> Component.literal("👁 " + n + " est maintenant spectateur.").withStyle(s -> s.withColor(0xFFAA00)), false);
                            }
                            return 1;
                        })));

        // /botc empathe — send the Empath infos to the storyteller
        root = root.then(Commands.literal("empathe")
                .executes(ctx -> {
                    // Asks GameManager to send the nightly Empath information to the storyteller.
                    // The only guard is a missing server; this command does not check that a game
                    // is running.
                    CommandSourceStack source = ctx.getSource();
                    var server = source.getServer();
                    if (server == null) { source.sendFailure(Component.literal("❌ Serveur introuvable.")); return 0; }
                    GameManager.sendNightlyEmpathInfos(server);
                    source.sendSuccess(() -> Component.literal("✅ Infos Empathe envoyées au MJ.").withStyle(s -> s.withColor(0x55FF55)), false);
                    return 1;
        }));

        // /botc seat ... (opens SeatScreen or explicit subcommands)
        root = root.then(Commands.literal("seat")
                .executes(ctx -> {
                    // Plain /botc seat opens the seating screen for the invoker; the catch turns
                    // the exception of a console source, or any other failure while opening, into
                    // a readable failure message instead of the generic command error.
                    try {
                        ServerPlayer player = ctx.getSource().getPlayerOrException();
                        GameManager.openSeatScreenFor(player);
                        return 1;
                    } catch (Exception e) {
                        ctx.getSource().sendFailure(Component.literal("❌ Doit être exécuté par un joueur."));
                        return 0;
                    }
                })
                .then(Commands.literal("list")
                        .executes(ctx -> {
                            // Lists every Noble Chair in the invoker's level in the same angular
                            // order that /botc seat <player> <index> uses, so each printed #index
                            // is the value to pass there. Returns the chair count, or 0 when no
                            // chair exists.
                            CommandSourceStack source = ctx.getSource();
                            net.minecraft.server.level.ServerLevel level = source.getLevel();
                            List<NobleChairBlockEntity> chairs = new ArrayList<>(NobleChairBlockEntity.getChairsInLevel(level));
                            if (chairs.isEmpty()) { source.sendFailure(Component.literal("❌ Aucune Noble Chair trouvée.")); return 0; }
                            // The centre of the table is the mean X and Z of all chair positions;
                            // orElse(0) would only apply to an empty list, which was rejected just
                            // above.
                            double cx = chairs.stream().mapToDouble(c -> c.getBlockPos().getX()).average().orElse(0);
                            double cz = chairs.stream().mapToDouble(c -> c.getBlockPos().getZ()).average().orElse(0);
                            // Chairs are sorted by the angle of their offset from the centre,
                            // atan2(dz, dx) in degrees shifted into the range 0 to 360. Example
                            // with centre (0,0): a chair at (2,0) gets 0, (0,2) gets 90, (-2,0)
                            // gets 180, and (0,-2) gets -90, which becomes 270, so the indexes run
                            // 0,1,2,3 in that order. The seat-assign command repeats this key, and
                            // the two must stay identical for an index to mean the same chair.
                            chairs.sort(Comparator.comparingDouble(ch -> { double dx = ch.getBlockPos().getX()-cx; double dz = ch.getBlockPos().getZ()-cz; double deg=Math.toDegrees(Math.atan2(dz,dx)); return (deg+360)%360; }));
                            List<UUID> order = GameManager.getSeatingOrder();
                            Map<UUID, net.minecraft.core.BlockPos> positions = new HashMap<>();
                            // Maps UUID to chair position only for seated players whose
                            // getSeatPosition is present; a player in the seating order without a
                            // position never shows up as an occupant.
                            for (UUID u : order) { Optional<net.minecraft.core.BlockPos> pos = GameManager.getSeatPosition(u); pos.ifPresent(found -> positions.put(u, found)); }
                            int idx = 0;
                            for (NobleChairBlockEntity ch : chairs) {
                                net.minecraft.core.BlockPos pos = ch.getBlockPos();
                                String occ = "(vide)";
                                // Linear search for the player sitting on this chair; the first
                                // match wins. An occupant who is not online is shown by UUID
                                // string, since getPlayer returns null for them.
                                for (var e : positions.entrySet()) if (e.getValue().equals(pos)) {
                                    ServerPlayer p = ctx.getSource().getServer().getPlayerList().getPlayer(e.getKey()); occ = p != null ? p.getName().getString() : e.getKey().toString(); break;
                                }
                                // idx and occ change on each pass, so they are copied into
                                // effectively final locals before the sendSuccess supplier lambda
                                // captures them.
                                int displayIdx = idx;
                                String displayOcc = occ;
                                source.sendSuccess(() -> Component.literal("#" + displayIdx + ": " + pos.toShortString() + " — " + displayOcc).withStyle(s -> s.withColor(0xAAAAAA)), false);
                                idx++;
                            }
                            return chairs.size();
                        }))
                .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("index", IntegerArgumentType.integer(0))
                                .executes(ctx -> {
                                    // Seats a player on the chair at a given index in the angular
                                    // order shown by /botc seat list, rebuilds the seating order
                                    // around the table, and redraws every chair's head display.
                                    // The index argument only has a lower bound in Brigadier, so
                                    // the upper bound is checked here after the chairs are
                                    // counted.
                                    CommandSourceStack source = ctx.getSource();
                                    net.minecraft.server.level.ServerLevel level = source.getLevel();
                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                                    int index = IntegerArgumentType.getInteger(ctx, "index");
                                    List<NobleChairBlockEntity> chairs = new ArrayList<>(NobleChairBlockEntity.getChairsInLevel(level));
                                    if (chairs.isEmpty()) { source.sendFailure(Component.literal("❌ Aucune Noble Chair trouvée.")); return 0; }
                                    double cx = chairs.stream().mapToDouble(c -> c.getBlockPos().getX()).average().orElse(0);
                                    double cz = chairs.stream().mapToDouble(c -> c.getBlockPos().getZ()).average().orElse(0);
                                    // Same centroid and angle key as /botc seat list, so index N
                                    // here is the chair listed as #N there.
                                    chairs.sort(Comparator.comparingDouble(ch -> { double dx=ch.getBlockPos().getX()-cx; double dz=ch.getBlockPos().getZ()-cz; double deg=Math.toDegrees(Math.atan2(dz,dx)); return (deg+360)%360; }));
                                    // A negative index cannot pass Brigadier's integer(0) bound,
                                    // so this in effect rejects indexes at or past chairs.size();
                                    // with 8 chairs the valid range is 0 to 7.
                                    if (index < 0 || index >= chairs.size()) { source.sendFailure(Component.literal("❌ Index hors limites.")); return 0; }
                                    // A LinkedHashMap copy of the current seating, limited to
                                    // players whose seat position is known; it is edited locally
                                    // and written back through setSeating only at the end.
                                    Map<UUID, net.minecraft.core.BlockPos> newMap = new LinkedHashMap<>();
                                    for (UUID u : GameManager.getSeatingOrder()) { Optional<net.minecraft.core.BlockPos> posOpt = GameManager.getSeatPosition(u); if (posOpt.isPresent()) newMap.put(u, posOpt.get()); }
                                    net.minecraft.core.BlockPos chosen = chairs.get(index).getBlockPos();
                                    // Whoever already sits on the chosen chair is removed from the
                                    // map and so loses their seat entirely. The entry set is
                                    // copied before the loop because removing from newMap while
                                    // iterating its own entry set would throw
                                    // ConcurrentModificationException.
                                    UUID prev = null; for (var e : new ArrayList<>(newMap.entrySet())) if (e.getValue().equals(chosen)) { prev = e.getKey(); newMap.remove(prev); break; }
                                    // put replaces the value when the target already has a seat,
                                    // so assigning a seated player moves them rather than giving
                                    // them two chairs.
                                    newMap.put(target.getUUID(), chosen);
                                    List<Map.Entry<UUID, net.minecraft.core.BlockPos>> entries = new ArrayList<>(newMap.entrySet());
                                    // The new seating order sorts players by the same angle around
                                    // the original chair centroid, so it runs in the same
                                    // rotational direction as the chair indexes. Example: players
                                    // on chairs at 270, 0 and 90 degrees end up ordered 0, 90,
                                    // 270.
                                    entries.sort(Comparator.comparingDouble(en -> { double dx = en.getValue().getX()-cx; double dz = en.getValue().getZ()-cz; double deg=Math.toDegrees(Math.atan2(dz,dx)); return (deg+360)%360; }));
                                    List<UUID> newOrder = new ArrayList<>();
                                    for (var e : entries) newOrder.add(e.getKey());
                                    // Every chair head is blanked first, so chairs left by a move
                                    // or by a displaced player end up empty; each seated online
                                    // player's head is then placed back on their chair.
                                    for (NobleChairBlockEntity ch : chairs) ch.setHeadStack(net.minecraft.world.item.ItemStack.EMPTY);
                                    for (var e : entries) {
                                        UUID u = e.getKey(); net.minecraft.core.BlockPos pos = e.getValue();
                                        ServerPlayer p = ctx.getSource().getServer().getPlayerList().getPlayer(u);
                                        if (p != null) {
                                            // A player head item carries the player's game profile
                                            // through the PROFILE data component so the chair can
                                            // render that player's skin. Players who are not
                                            // online are skipped, so their chair stays blank
                                            // although they remain in the seating map.
                                            net.minecraft.world.item.ItemStack head = new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.PLAYER_HEAD);
                                            head.set(net.minecraft.core.component.DataComponents.PROFILE, new net.minecraft.world.item.component.ResolvableProfile(p.getGameProfile()));
                                            for (NobleChairBlockEntity ch : chairs) if (ch.getBlockPos().equals(pos)) ch.setHeadStack(head);
                                        }
                                    }
                                    // Writes the edited map and the recomputed order together;
                                    // this is the only call in this command that changes
                                    // GameManager's seating.
                                    GameManager.setSeating(newMap, newOrder);
                                    source.sendSuccess(() -> Component.literal("✅ Siège assigné.").withStyle(s -> s.withColor(0x55FF55)), false);
                                    return 1;
                                })))
                .then(Commands.literal("clear")
                        .executes(ctx -> {
                            // Same head and seating cleanup as /botc clearchair, but it always
                            // returns 1 and reports success even when no chair or plaque exists.
                            CommandSourceStack source = ctx.getSource();
                            net.minecraft.server.level.ServerLevel level = source.getLevel();
                            List<NobleChairBlockEntity> chairs = new ArrayList<>(NobleChairBlockEntity.getChairsInLevel(level));
                            List<RoomPlaqueBlockEntity> plaques = new ArrayList<>(RoomPlaqueBlockEntity.getPlaquesInLevel(level));
                            for (NobleChairBlockEntity c : chairs) c.setHeadStack(net.minecraft.world.item.ItemStack.EMPTY);
                            for (RoomPlaqueBlockEntity p : plaques) p.setHeadStack(net.minecraft.world.item.ItemStack.EMPTY);
                            GameManager.clearSeating();
                            source.sendSuccess(() -> Component.literal("✅ Sièges et plaques nettoyés.").withStyle(s -> s.withColor(0xFFAA00)), false);
                            return 1;
                        })));

        // /botc demon <player> — transfer the demon role to a minion (pre-chosen at night, confirmed at reveal)
        root = root.then(Commands.literal("demon")
                .then(Commands.argument("player", EntityArgument.player())
                        .executes(ctx -> {
                            // Passes the Demon role to a living Minion. At night it only records
                            // the chosen Minion as pending and returns; by day it makes the
                            // transfer at once. The checks run in a fixed order: an assignment
                            // exists, the target is alive, and the target's current role type is
                            // MINION.
                            CommandSourceStack source = ctx.getSource();
                            ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                            UUID targetUUID = target.getUUID();
                            BotcRole current = GameManager.getRoleAssignments().get(targetUUID);
                            if (current == null) {
                                source.sendFailure(Component.literal("❌ " + target.getName().getString() + " n'a pas de rôle assigné."));
                                return 0;
                            }
                            if (GameManager.isDeadPlayer(targetUUID)) {
                                source.sendFailure(Component.literal("❌ " + target.getName().getString() + " est mort(e)."));
                                return 0;
                            }
                            if (current.getType() != RoleType.MINION) {
                                source.sendFailure(Component.literal("❌ " + target.getName().getString() + " doit être un sbire."));
                                return 0;
                            }
                            // Night path: setPendingDemonTarget stores the choice. This branch
                            // does not look for the current demon, so it succeeds even when the
                            // game has none.
                            if (!GameManager.isDay()) {
                                GameManager.setPendingDemonTarget(targetUUID);
                                String confirmMsg = "Successeur Diablotin pre-choisi : " + target.getName().getString() + ". Le transfert sera confirme au reveal si le Diablotin meurt.";
                                source.sendSuccess(() -> Component.literal(confirmMsg).withStyle(s -> s.withColor(0x55FF55)), false);
                                return 1;
                            }
                            // Find the old demon
                            UUID oldDemonUUID = null;
                            BotcRole demonRole = null;
                            for (Map.Entry<UUID, BotcRole> e : GameManager.getRoleAssignments().entrySet()) {
                                if (e.getValue().getType() == RoleType.DEMON) { oldDemonUUID = e.getKey(); demonRole = e.getValue(); break; }
                            }
                            if (demonRole == null) {
                                source.sendFailure(Component.literal("❌ Aucun démon trouvé dans la partie."));
                                return 0;
                            }
                            // The target receives the demon's exact role value, so a transfer from
                            // the Imp makes the Minion an Imp rather than some other demon.
                            GameManager.assignRole(targetUUID, demonRole);
                            GameManager.notifyPlayer(target, "Vous etes le nouveau Diablotin !", 0xFF5555);
                            // The role-assignment packet carries the Minion's old role name and
                            // the new one; any exception while sending is ignored, so the transfer
                            // already made on the server stays in place.
                            try { GameManager.sendRoleAssignToPlayer(target, current.name(), demonRole.name(), ""); } catch (Exception ignored) {}
                            // A pending night transfer is cleared after a direct day transfer, and
                            // the storyteller's view of the assignments is then resynchronised.
                            GameManager.clearPendingImpTransfer();
                            GameManager.syncAssignmentsToStoryteller();
                            String oldName = "";
                            if (oldDemonUUID != null) {
                                // oldDemonUUID is set whenever demonRole was found, and the name
                                // lookup falls back to the UUID string for a former demon who is
                                // not online.
                                ServerPlayer oldP = source.getServer() != null ? source.getServer().getPlayerList().getPlayer(oldDemonUUID) : null;
                                oldName = oldP != null ? oldP.getName().getString() : oldDemonUUID.toString();
                            }
                            String finalOld = oldName;
                            String finalTarget = target.getName().getString();
                            BotcRole finalDemonRole = demonRole;
                            // The supplier builds the message lazily; the part naming the former
                            // demon is added only when oldName is not empty.
                            source.sendSuccess(() -> {
                                String msg = finalDemonRole.getDisplayName() + " transfere a " + finalTarget;
                                if (!finalOld.isEmpty()) msg += " (ancien : " + finalOld + ")";
                                return Component.literal(msg).withStyle(s -> s.withColor(0x55FF55));
                            }, false);
                             return 1;
                         })));

        // /botc passeur [player] — restore dead player ghost vote
        root = root.then(Commands.literal("passeur")
                // No argument: restore ALL dead players with no ghost vote available
                .executes(ctx -> {
                    // Without an argument, restores the ghost vote of every dead assigned player
                    // who has already spent it. Entries whose value is true still hold their vote
                    // and are skipped, and a reset that returns false is neither counted nor
                    // notified. Returns the number restored, or 0 with a warning when none was.
                    CommandSourceStack source = ctx.getSource();
                    MinecraftServer server = source.getServer();
                    if (server == null) { source.sendFailure(Component.literal("❌ Serveur introuvable.")); return 0; }
                    // Only UUIDs with a role assignment are looked at, so dead players outside the
                    // assignment map are never restored by this form.
                    Set<UUID> deadUUIDs = GameManager.getRoleAssignments().keySet().stream()
                            .filter(GameManager::isDeadPlayer)
                            .collect(Collectors.toSet());
                    if (deadUUIDs.isEmpty()) { source.sendFailure(Component.literal("❌ Aucun joueur mort.")); return 0; }
                    Map<UUID, Boolean> ghostMap = VoteManager.getGhostVoteMapByUUID(deadUUIDs);
                    int restored = 0;
                    for (var e : ghostMap.entrySet()) {
                        if (!e.getValue() && VoteManager.resetGhostVote(e.getKey())) {
                            restored++;
                            ServerPlayer deadP = server.getPlayerList().getPlayer(e.getKey());
                            if (deadP != null) GameManager.notifyPlayer(deadP, "🔁 Votre vote fantôme a été restauré par le Passeur.", 0x55FF55);
                        }
                    }
                    if (restored == 0) { source.sendSuccess(() -> Component.literal("⚠ Aucun vote fantôme à restaurer.").withStyle(s -> s.withColor(0xFFAA00)), false); return 0; }
                    final int restoredFinal = restored;
                    source.sendSuccess(() -> Component.literal("✅ " + restoredFinal + " vote(s) fantôme restauré(s).").withStyle(s -> s.withColor(0x55FF55)), false);
                    return restored;
                })
                // With player argument
                .then(Commands.argument("player", EntityArgument.player())
                        .executes(ctx -> {
                            // Single-player form: the target must be dead and must have spent
                            // their ghost vote. getOrDefault(uuid, true) treats a missing map
                            // entry as a vote still available, so a player unknown to VoteManager
                            // is refused rather than reset.
                            CommandSourceStack source = ctx.getSource();
                            ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                            UUID uuid = target.getUUID();
                            if (!GameManager.isDeadPlayer(uuid)) {
                                source.sendFailure(Component.literal("❌ " + target.getName().getString() + " n'est pas mort(e)."));
                                return 0;
                            }
                            // Check current ghost vote status
                            Map<UUID, Boolean> map = VoteManager.getGhostVoteMapByUUID(Collections.singletonList(uuid));
                            boolean available = map.getOrDefault(uuid, true);
                            if (available) {
                                source.sendFailure(Component.literal("⚠ " + target.getName().getString() + " a encore son vote fantôme."));
                                return 0;
                            }
                            boolean ok = VoteManager.resetGhostVote(uuid);
                            if (!ok) {
                                source.sendFailure(Component.literal("❌ Impossible de restaurer le vote fantôme de " + target.getName().getString() + "."));
                                return 0;
                            }
                            // Only the dead player and the command source are told; the success
                            // message says the bonus is granted secretly.
                            GameManager.notifyPlayer(target, "✋ Le Passeur vous a accordé un vote fantôme bonus.", 0x55FF55);
                            String tName = target.getName().getString();
                            source.sendSuccess(() -> Component.literal("✅ Vote fantôme bonus accordé secrètement à " + tName + ".").withStyle(s -> s.withColor(0x55FF55)), false);
                            return 1;
                        })));

        // /botc spiritualiste <dead> | <spiritualist> <dead> | clear
        root = root.then(Commands.literal("spiritualiste")
            // /botc spiritualiste <dead> -> the spiritualist is either the invoker or found automatically
            .then(Commands.argument("player", EntityArgument.player())
                .executes(ctx -> {
                    // Lets a Spiritualist take on the role of a dead player. The dead target must
                    // be dead, have an assignment, and not be of DEMON or MINION type. These
                    // checks run before any Spiritualist is chosen, so an invalid dead target is
                    // refused in both flows below.
                    CommandSourceStack source = ctx.getSource();
                    ServerPlayer dead = EntityArgument.getPlayer(ctx, "player");
                    UUID deadUUID = dead.getUUID();
                    if (!GameManager.isDeadPlayer(deadUUID)) { source.sendFailure(Component.literal("❌ " + dead.getName().getString() + " n'est pas mort(e).")); return 0; }
                    BotcRole deadRole = GameManager.getRoleAssignments().get(deadUUID);
                    if (deadRole == null) { source.sendFailure(Component.literal("❌ Rôle introuvable pour le joueur mort.")); return 0; }
                    if (deadRole.getType() == RoleType.DEMON || deadRole.getType() == RoleType.MINION) { source.sendFailure(Component.literal("❌ Impossible de prendre le rôle d'un démon ou d'un sbire.")); return 0; }

                    // If invoker is a player who has the SPIRITUALIST role, apply role to them
                    try {
                        // First flow: when the invoker is a player whose current assignment is
                        // SPIRITUALIST, the role is applied to the invoker and the storyteller is
                        // told who took which role. The catch spans the whole block, so a console
                        // source, or any exception thrown inside it, falls through to the
                        // storyteller flow below.
                        ServerPlayer invoker = source.getPlayerOrException();
                        BotcRole cur = GameManager.getRoleAssignments().get(invoker.getUUID());
                        if (cur != null && cur == BotcRole.SPIRITUALIST) {
                            boolean ok = GameManager.setSpiritualistRoleFromDead(invoker.getUUID(), deadUUID);
                            if (!ok) { source.sendFailure(Component.literal("❌ Impossible d'appliquer le rôle (déjà actif ou condition invalide).")); return 0; }
                            GameManager.notifyPlayer(invoker, " Rôle temporaire appliqué (secret).", 0x55FF55);
                            UUID mj = GameManager.getStorytellerUUID();
                            if (mj != null) { ServerPlayer mjp = source.getServer().getPlayerList().getPlayer(mj); if (mjp != null) GameManager.notifyPlayer(mjp, " Le Spiritualiste (" + invoker.getName().getString() + ") a pris le rôle de " + dead.getName().getString() + " (" + deadRole.getDisplayName() + ")", 0xFFAA00); }
                            source.sendSuccess(() -> Component.literal("✅ Rôle temporaire appliqué.").withStyle(s -> s.withColor(0x55FF55)), false);
                            return 1;
                        }
                    } catch (Exception ignored) {}

                    // MJ flow: automatically pick the first alive spiritualist player
                    // If caller is a player but not authorized MJ, reject to avoid unintended autopick
                    try {
                        // Guard of the second flow: a player caller must be the storyteller or
                        // hold permission level 2; a console source throws from
                        // getPlayerOrException and skips this check.
                        ServerPlayer caller = source.getPlayerOrException();
                        if (!GameManager.isStoryteller(caller.getUUID()) && !source.hasPermission(2)) {
                            source.sendFailure(Component.literal("❌ Seul le MJ peut utiliser cette forme de la commande."));
                            return 0;
                        }
                    } catch (Exception ignored) {}
                    // Picks the first living SPIRITUALIST in the assignment map's iteration order;
                    // a Spiritualist whose assignment has already changed to another role is not
                    // found here.
                    UUID spiritUUID = GameManager.getRoleAssignments().entrySet().stream()
                        .filter(en -> en.getValue() == BotcRole.SPIRITUALIST)
                        .map(en -> en.getKey())
                        .filter(u -> !GameManager.isDeadPlayer(u))
                        .findFirst().orElse(null);
                    if (spiritUUID == null) { source.sendFailure(Component.literal("❌ Aucun Spiritualiste vivant trouvé.")); return 0; }
                    // setSpiritualistRoleFromDead returns false when the role cannot be applied,
                    // which the failure message describes as an already active role or an invalid
                    // condition.
                    boolean ok = GameManager.setSpiritualistRoleFromDead(spiritUUID, deadUUID);
                    if (!ok) { source.sendFailure(Component.literal("❌ Impossible d'appliquer le rôle (déjà actif ou condition invalide).")); return 0; }
                    ServerPlayer spirit = source.getServer().getPlayerList().getPlayer(spiritUUID);
                    if (spirit != null) GameManager.notifyPlayer(spirit, " Rôle temporaire appliqué (secret).", 0x55FF55);
                    final String spiritName = spirit != null ? spirit.getName().getString() : spiritUUID.toString();
                    source.sendSuccess(() -> Component.literal("✅ Rôle temporaire appliqué à " + spiritName).withStyle(s -> s.withColor(0x55FF55)), false);
                    UUID mj = GameManager.getStorytellerUUID();
                    if (mj != null) { ServerPlayer mjp = source.getServer().getPlayerList().getPlayer(mj); if (mjp != null) GameManager.notifyPlayer(mjp, " Le Spiritualiste (" + spiritName + ") a pris le rôle de " + dead.getName().getString() + " (" + deadRole.getDisplayName() + ")", 0xFFAA00); }
                    return 1;
                })
            )
            // MJ also can specify spiritualist explicitly: /botc spiritualiste <spiritualist> <dead>
            .then(Commands.argument("spiritualist", EntityArgument.player())
                .then(Commands.argument("dead", EntityArgument.player())
                    .executes(ctx -> {
                        // Explicit form for the storyteller: the same rules as the automatic form,
                        // but the Spiritualist is named and only needs a SPIRITUALIST assignment,
                        // with no alive check. Here the Spiritualist's role is checked before the
                        // dead-player checks.
                        CommandSourceStack source = ctx.getSource();
                        try { ServerPlayer caller = source.getPlayerOrException(); if (!GameManager.isStoryteller(caller.getUUID()) && !source.hasPermission(2)) { source.sendFailure(Component.literal("❌ Seul le MJ peut utiliser cette forme de la commande.")); return 0; } } catch (Exception ignored) {}
                        ServerPlayer spirit = EntityArgument.getPlayer(ctx, "spiritualist");
                        ServerPlayer dead = EntityArgument.getPlayer(ctx, "dead");
                        UUID spiritUUID = spirit.getUUID(); UUID deadUUID = dead.getUUID();
                        // Ensure spirit has SPIRITUALIST role
                        BotcRole spRole = GameManager.getRoleAssignments().get(spiritUUID);
                        if (spRole == null || spRole != BotcRole.SPIRITUALIST) { source.sendFailure(Component.literal("❌ " + spirit.getName().getString() + " n'est pas Spiritualiste.")); return 0; }
                        if (!GameManager.isDeadPlayer(deadUUID)) { source.sendFailure(Component.literal("❌ " + dead.getName().getString() + " n'est pas mort(e).")); return 0; }
                        BotcRole deadRole = GameManager.getRoleAssignments().get(deadUUID);
                        if (deadRole == null) { source.sendFailure(Component.literal("❌ Rôle introuvable pour le joueur mort.")); return 0; }
                        if (deadRole.getType() == RoleType.DEMON || deadRole.getType() == RoleType.MINION) { source.sendFailure(Component.literal("❌ Impossible de prendre le rôle d'un démon ou d'un sbire.")); return 0; }
                        boolean ok = GameManager.setSpiritualistRoleFromDead(spiritUUID, deadUUID);
                        if (!ok) { source.sendFailure(Component.literal("❌ Impossible d'appliquer le rôle (déjà actif ou condition invalide).")); return 0; }
                        GameManager.notifyPlayer(spirit, " Rôle temporaire appliqué (secret).", 0x55FF55);
                        UUID mj = GameManager.getStorytellerUUID();
                        if (mj != null) { ServerPlayer mjp = source.getServer().getPlayerList().getPlayer(mj); if (mjp != null) GameManager.notifyPlayer(mjp, " Le Spiritualiste (" + spirit.getName().getString() + ") a pris le rôle de " + dead.getName().getString() + " (" + deadRole.getDisplayName() + ")", 0xFFAA00); }
                        source.sendSuccess(() -> Component.literal("✅ Rôle temporaire appliqué à " + spirit.getName().getString()).withStyle(s -> s.withColor(0x55FF55)), false);
                        return 1;
                    })
                )
            )
            .then(Commands.literal("clear")
                .executes(ctx -> {
                    // Undoes a temporary role. The transformed player is the first assignment
                    // whose base role is SPIRITUALIST while the current role differs; with one
                    // Spiritualist in play that is them once transformed, and otherwise nothing is
                    // found.
                    CommandSourceStack source = ctx.getSource();
                    // Find a player whose BASE role is SPIRITUALIST but current assignment differs
                    UUID transformedUUID = GameManager.getRoleAssignments().entrySet().stream()
                            .filter(e -> {
                                BotcRole original = GameManager.getBaseRole(e.getKey());
                                return original == BotcRole.SPIRITUALIST && e.getValue() != BotcRole.SPIRITUALIST;
                            })
                            .map(e -> e.getKey())
                            .findFirst().orElse(null);

                    if (transformedUUID == null) {
                        source.sendFailure(Component.literal("❌ Aucun rôle temporaire à retirer."));
                        return 0;
                    }
                    // clearSpiritualistRole returns the restored role, or null when nothing was
                    // undone. The restored role name is sent to the player's client as both the
                    // old and the new role.
                    BotcRole restored = GameManager.clearSpiritualistRole(transformedUUID);
                    if (restored == null) { source.sendFailure(Component.literal("❌ Aucun rôle temporaire à retirer.")); return 0; }
                    ServerPlayer spirit = source.getServer().getPlayerList().getPlayer(transformedUUID);
                    if (spirit != null) {
                        GameManager.sendRoleAssignToPlayer(spirit, restored.name(), restored.name(), "");
                        GameManager.notifyPlayer(spirit, Component.literal("✅ Votre rôle a été restauré.").withStyle(s -> s.withColor(0x55FF55)));
                    }
                    final String spiritName = spirit != null ? spirit.getName().getString() : transformedUUID.toString();
                    source.sendSuccess(() -> Component.literal("✅ Rôle Spiritualiste restauré pour " + spiritName + ".").withStyle(s -> s.withColor(0x55FF55)), false);
                    return 1;
                })
            )
        );

        // /botc meeting start|stop
        root = root.then(Commands.literal("meeting")
                .then(Commands.literal("start").requires(src -> src.hasPermission(2))
                        .executes(ctx -> {
                            // startMeeting returns false when a meeting is already active. When a
                            // meeting starts at night the phase switches to day; autoDay is
                            // captured before the switch so the message can say the change was
                            // automatic.
                            CommandSourceStack source = ctx.getSource();
                            boolean ok = MeetingManager.startMeeting(source.getServer());
                            if (!ok) {
                                source.sendFailure(Component.literal("❌ Un meeting est déjà actif."));
                                return 0;
                            }
                            // Auto day transition if night
                            boolean autoDay = !GameManager.isDay();
                            if (autoDay) GameManager.setIsDay(true);
                                source.sendSuccess(() -> Component.literal(autoDay ? "✅ Meeting démarré (passage automatique au jour)." : "✅ Meeting démarré.")
                                    .withStyle(s -> s.withColor(0x55FF55)), false);
                            return 1;
                        }))
                .then(Commands.literal("stop").requires(src -> src.hasPermission(2))
                        .executes(ctx -> {
                            // After a successful stop, the meeting-scoped state is cleared and the
                            // night counter advanced, the same pair of calls that /nommer makes
                            // when a Virgin ends the meeting; a failed stop changes neither.
                            CommandSourceStack source = ctx.getSource();
                            boolean ok = MeetingManager.stopMeeting(source.getServer());
                            if (!ok) {
                                source.sendFailure(Component.literal("❌ Aucun meeting en cours."));
                                return 0;
                            }
                            GameManager.clearMeetingResetState();
                            GameManager.incrementNightCounter();
                            source.sendSuccess(() -> Component.literal("✅ Meeting arrêté — états (poison, malédiction, protection, majordome) réinitialisés.")
                                    .withStyle(s -> s.withColor(0x55FF55)), false);
                            return 1;
                        }))
        );

        // /botc chat off|on
        root = root.then(Commands.literal("chat")
                .then(Commands.literal("off")
                        .executes(ctx -> {
                            // The mute flag is set before syncing, so every client receives the
                            // new state; chat off and chat on differ only in the flag and the
                            // message.
                            ChatMuteHandler.setMuted(true);
                            ChatMuteHandler.syncToAll(ctx.getSource().getServer());
                            ctx.getSource().sendSuccess(() -> Component.literal("🔇 Chat joueurs désactivé.")
                                    .withStyle(s -> s.withColor(0xFFAA00)), false);
                            return 1;
                        }))
                .then(Commands.literal("on")
                        .executes(ctx -> {
                            ChatMuteHandler.setMuted(false);
                            ChatMuteHandler.syncToAll(ctx.getSource().getServer());
                            ctx.getSource().sendSuccess(() -> Component.literal("🔊 Chat joueurs activé.")
                                    .withStyle(s -> s.withColor(0x55FF55)), false);
                            return 1;
                        }))
        );

        // /botc kill <player> [jour|nuit]  — auto-detects day/night phase, or force with explicit mode
        root = root.then(Commands.literal("kill")
                .then(Commands.argument("player", EntityArgument.player())
                        .executes(ctx -> {
                            // Without an explicit mode the phase decides: day gives an open kill,
                            // night a hidden one; the jour and nuit literals below override the
                            // phase.
                            ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                            KillMode mode = GameManager.isDay() ? KillMode.DAY : KillMode.NIGHT;
                            return doKill(ctx.getSource(), target, mode);
                        })
                        .then(Commands.literal("jour").executes(ctx -> doKill(
                                ctx.getSource(), EntityArgument.getPlayer(ctx, "player"), KillMode.DAY)))
                        .then(Commands.literal("nuit").executes(ctx -> doKill(
                                ctx.getSource(), EntityArgument.getPlayer(ctx, "player"), KillMode.NIGHT)))
                ));

        // /botc faucheuse activer — manual activation
        root = root.then(Commands.literal("faucheuse")
                .then(Commands.literal("activer")
                        .executes(ctx -> {
                            // activateFaucheuse returns the names of the players it targets. An
                            // empty list means no token holder and returns 0; otherwise the
                            // command result is the number of targets.
                            CommandSourceStack source = ctx.getSource();
                            var server = source.getServer();
                            if (server == null) { source.sendFailure(Component.literal("❌ Serveur introuvable.")); return 0; }
                            List<String> targeted = GameManager.activateFaucheuse(server);
                            if (targeted.isEmpty()) { source.sendSuccess(() -> Component.literal("⚠ Aucun joueur n'a de token Faucheuse.").withStyle(s -> s.withColor(0xFFAA00)), false); return 0; }
                            source.sendSuccess(() -> Component.literal("☠ La Faucheuse cible (révélation au reveal) : " + String.join(", ", targeted)).withStyle(s -> s.withColor(0xFFAA00)), false);
                            return targeted.size();
                        }))
                // /botc faucheuse <player> — distribute or remove a Faucheuse token
                .then(Commands.argument("player", EntityArgument.player())
                        .executes(ctx -> {
                            // Toggles a Faucheuse token on a living assigned player.
                            // toggleFaucheuseToken returns the token count after the change: 0
                            // means the token was removed and is reported with result 1, and any
                            // other value is the new count and becomes the result.
                            CommandSourceStack source = ctx.getSource();
                            ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                            UUID uuid = target.getUUID();
                            if (GameManager.getRoleAssignments().get(uuid) == null) {
                                source.sendFailure(Component.literal("❌ " + target.getName().getString() + " n'est pas dans la partie."));
                                return 0;
                            }
                            if (GameManager.isDeadPlayer(uuid)) {
                                source.sendFailure(Component.literal("❌ " + target.getName().getString() + " est déjà mort(e)."));
                                return 0;
                            }
                            // A count of 0 means the token was removed
                            int count = GameManager.toggleFaucheuseToken(uuid);
                            final String name = target.getName().getString();
                            if (count == 0) {
                                source.sendSuccess(() -> Component.literal("✅ Token Faucheuse retiré de " + name + ".").withStyle(s -> s.withColor(0x55FF55)), false);
                                return 1;
                            }
                            source.sendSuccess(() -> Component.literal("🔴 " + name + " a reçu son token Faucheuse.").withStyle(s -> s.withColor(0xFF5555)), false);
                            return count;
                        })));

        // /botc devoreur ingerer <player>|digerer
        root = root.then(Commands.literal("devoreur")
                .then(Commands.literal("ingerer")
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(ctx -> {
                                    CommandSourceStack source = ctx.getSource();
                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                                    UUID uuid = target.getUUID();
                                    String name = target.getName().getString();
                                    // Maps each outcome of devourerIngest to one message. INGESTED
                                    // and SPAT_OUT both show the target's camp taken from the base
                                    // role's type, or '?' without one. The four refusals return 0,
                                    // and default also returns 0 silently for any other outcome.
                                    GameManager.DevourerIngestResult res = GameManager.devourerIngest(uuid);
                                    return switch (res) {
                                        case INGESTED -> {
                                            BotcRole base = GameManager.getBaseRole(uuid);
                                            String camp = base != null ? base.getType().getDisplayName() : "?";
                                            source.sendSuccess(() -> Component.literal("🍖 " + name + " (" + camp + ") ingéré — perma-acide.")
                                                    .withStyle(s -> s.withColor(0xCC55FF)), false);
                                            yield 1;
                                        }
                                        case SPAT_OUT -> {
                                            BotcRole base = GameManager.getBaseRole(uuid);
                                            String camp = base != null ? base.getType().getDisplayName() : "?";
                                            source.sendSuccess(() -> Component.literal("💧 " + name + " (" + camp + ") recraché — camp déjà occupé. Acide jusqu'à demain soir.")
                                                    .withStyle(s -> s.withColor(0xFFAA00)), false);
                                            yield 1;
                                        }
                                        case ALREADY_INSIDE -> { source.sendFailure(Component.literal("❌ " + name + " est déjà dans l'estomac.")); yield 0; }
                                        case IS_DEVOURER -> { source.sendFailure(Component.literal("❌ Le Dévoreur ne peut pas s'ingérer lui-même.")); yield 0; }
                                        case IS_DEAD -> { source.sendFailure(Component.literal("❌ " + name + " est mort(e).")); yield 0; }
                                        case NO_ROLE -> { source.sendFailure(Component.literal("❌ " + name + " n'est pas dans la partie.")); yield 0; }
                                        default -> 0;
                                    };
                                })))
                .then(Commands.literal("digerer")
                        .executes(ctx -> {
                            // Only schedules digestion, which the message says empties the stomach
                            // at the next reveal; nothing here checks that a Devourer is in play.
                            GameManager.devourerDigest();
                            ctx.getSource().sendSuccess(() -> Component.literal("🩸 Digestion programmée — au prochain reveal, l'estomac sera vidé dans la mort.")
                                    .withStyle(s -> s.withColor(0xCC55FF)), false);
                            return 1;
                        })));

        // /botc vigomortis <player> — toggle whether dead player keeps their power
        root = root.then(Commands.literal("vigomortis")
                .then(Commands.argument("player", EntityArgument.player())
                        .executes(ctx -> {
                            // Toggles Vigomortis on a dead assigned player; living players and
                            // players outside the game are refused. toggleVigomortis returns the
                            // new state, which selects the message.
                            CommandSourceStack source = ctx.getSource();
                            ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                            UUID uuid = target.getUUID();
                            if (GameManager.getRoleAssignments().get(uuid) == null) {
                                source.sendFailure(Component.literal("❌ " + target.getName().getString() + " n'est pas dans la partie."));
                                return 0;
                            }
                            if (!GameManager.isDeadPlayer(uuid)) {
                                source.sendFailure(Component.literal("❌ " + target.getName().getString() + " doit être mort(e)."));
                                return 0;
                            }
                            boolean nowPreserved = GameManager.toggleVigomortis(uuid);
                            String name = target.getName().getString();
                            if (nowPreserved) {
                                source.sendSuccess(() -> Component.literal("🧪 " + name + " garde son pouvoir (Vigomortis).")
                                        .withStyle(s -> s.withColor(0xFF55FF)), false);
                            } else {
                                source.sendSuccess(() -> Component.literal("🧪 " + name + " ne garde plus son pouvoir.")
                                        .withStyle(s -> s.withColor(0xAAAAAA)), false);
                            }
                            return 1;
                        }))
        );

        // /botc analyse <player1> <player2> — analyst compares roles
        root = root.then(Commands.literal("analyse")
                .then(Commands.argument("player1", EntityArgument.player())
                        .then(Commands.argument("player2", EntityArgument.player())
                                .executes(ctx -> {
                                    // Computes the Analyst's reading for two players and sends it
                                    // to the storyteller only, never to the command source or to
                                    // the Analyst. Checks run in order: both assigned, neither is
                                    // the Analyst, both alive. Up to three lines are sent: the
                                    // result from visible roles, the result from base roles when
                                    // its text differs, and an inverted visible result when the
                                    // Analyst is poisoned.
                                    CommandSourceStack source = ctx.getSource();
                                    var server = source.getServer();
                                    ServerPlayer p1 = EntityArgument.getPlayer(ctx, "player1");
                                    ServerPlayer p2 = EntityArgument.getPlayer(ctx, "player2");
                                    UUID u1 = p1.getUUID(); UUID u2 = p2.getUUID();
                                    // Basic validations
                                    if (GameManager.getRoleAssignments().get(u1) == null) { source.sendFailure(Component.literal("❌ " + p1.getName().getString() + " n'est pas dans la partie.")); return 0; }
                                    if (GameManager.getRoleAssignments().get(u2) == null) { source.sendFailure(Component.literal("❌ " + p2.getName().getString() + " n'est pas dans la partie.")); return 0; }
                                    // The Analyst is the first ANALYST entry in the assignment
                                    // map; without one, the self-target and poison checks are
                                    // skipped and the reading is still computed.
                                    UUID analystUUID = GameManager.getRoleAssignments().entrySet().stream()
                                            .filter(e -> e.getValue() == BotcRole.ANALYST).map(e -> e.getKey()).findFirst().orElse(null);
                                    if (analystUUID != null && (analystUUID.equals(u1) || analystUUID.equals(u2))) { String analystName = server.getPlayerList().getPlayer(analystUUID) != null ? server.getPlayerList().getPlayer(analystUUID).getName().getString() : "l'Analyste"; source.sendFailure(Component.literal("❌ L'Analyste (" + analystName + ") ne peut pas se cibler lui-même.")); return 0; }
                                    if (GameManager.isDeadPlayer(u1)) { source.sendFailure(Component.literal("❌ " + p1.getName().getString() + " est mort(e).")); return 0; }
                                    if (GameManager.isDeadPlayer(u2)) { source.sendFailure(Component.literal("❌ " + p2.getName().getString() + " est mort(e).")); return 0; }
                                    String n1 = p1.getName().getString(); String n2 = p2.getName().getString();
                                    // Facade result (visible roles)
                                    BotcRole vis1 = GameManager.getVisibleRole(u1);
                                    BotcRole vis2 = GameManager.getVisibleRole(u2);
                                    // Example: if both players show Townsfolk facades but one is
                                    // really a Minion, the facade result reads same camp and the
                                    // true result reads different camps, so both lines are sent;
                                    // when the two texts match, only the facade line appears.
                                    String facadeResult = analysteResult(vis1, vis2);
                                    // True result (base roles), shown when it differs from the facade
                                    BotcRole real1 = GameManager.getBaseRole(u1);
                                    BotcRole real2 = GameManager.getBaseRole(u2);
                                    String trueResult = analysteResult(real1, real2);
                                    // Poison handling
                                    boolean poisoned = analystUUID != null && VoteManager.isPoisoned(analystUUID);
                                    UUID mj = GameManager.getStorytellerUUID();
                                    GameManager.notifyPlayer(mj, "─── Analyste : " + n1 + " & " + n2 + " ───", 0xAAFFFF);
                                    GameManager.notifyPlayer(mj, "Résultat : " + facadeResult, 0xAAFFFF);
                                    if (!trueResult.equals(facadeResult)) {
                                        GameManager.notifyPlayer(mj, "Vrai résultat : " + trueResult, 0xFFFF55);
                                    }
                                    if (poisoned) {
                                        String poisonResult = analysteResultInverted(vis1, vis2);
                                        GameManager.notifyPlayer(mj, "Résultat poison : " + poisonResult, 0xFF55FF);
                                    }
                                    return 1;
                                })))
        );

        // /botc alchimiste <player> — alchemist result for a target
        root = root.then(Commands.literal("alchimiste")
                .then(Commands.argument("player", EntityArgument.player())
                        .executes(ctx -> {
                            // Answers whether the target carries any tracked status: a hidden
                            // death, poison, protection, a curse, acid, or at least one Faucheuse
                            // token. A poisoned Alchemist inverts the answer with XOR, and then
                            // the storyteller also sees the true answer.
                            CommandSourceStack source = ctx.getSource();
                            ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                            UUID uuid = target.getUUID();
                            if (GameManager.getRoleAssignments().get(uuid) == null) { source.sendFailure(Component.literal("❌ " + target.getName().getString() + " n'est pas dans la partie.")); return 0; }
                            // True status
                            boolean hasStatus = GameManager.isHiddenDeadPlayer(uuid) || VoteManager.isPoisoned(uuid) || GameManager.isProtected(uuid) || VoteManager.isCursed(uuid) || GameManager.isAcid(uuid) || GameManager.getFaucheuseTokenCount(uuid) > 0;
                            // Check poison on alchimiste itself
                            UUID alchemistUUID = GameManager.getRoleAssignments().entrySet().stream()
                                    .filter(e -> e.getValue() == BotcRole.ALCHEMIST).map(e -> e.getKey()).findFirst().orElse(null);
                            boolean poisoned = alchemistUUID != null && VoteManager.isPoisoned(alchemistUUID);
                            // Truth table: a status without poison gives oui, a status with poison
                            // gives non, no status with poison gives oui, and no status without
                            // poison gives non.
                            String facade = (hasStatus ^ poisoned) ? "oui" : "non";
                            // The colour follows the displayed answer, not the true one.
                            int color = facade.equals("oui") ? 0x55FF55 : 0xCCCCCC;
                            UUID mj = GameManager.getStorytellerUUID();
                            String n = target.getName().getString();
                            GameManager.notifyPlayer(mj, "─── Alchimiste : " + n + " ───", 0xAAFFFF);
                            GameManager.notifyPlayer(mj, "Résultat : " + facade, color);
                            if (poisoned) {
                                String real = hasStatus ? "oui" : "non";
                                GameManager.notifyPlayer(mj, "Vrai résultat : " + real, 0xFFFF55);
                            }
                            return 1;
                        }))
        );

        // /botc hideVote [player] — toggle vote detail hidden for all or a specific player
        root = root.then(Commands.literal("hideVote")
                .executes(ctx -> {
                    // Without a player, flips the global hide-vote flag and reads it back for the
                    // message. With a player, toggleHideVoteFor returns that player's new state.
                    // The global flag and the per-player toggles are separate calls here, so
                    // changing one does not touch the other.
                    VoteManager.setHideVoteAll(!VoteManager.isHideVoteAll());
                    boolean now = VoteManager.isHideVoteAll();
                    ctx.getSource().sendSuccess(() -> Component.literal(now
                            ? "🤫 Détail du vote caché à tous (sauf MJ) au prochain jour."
                            : "👁 Détail du vote à nouveau visible pour tous.")
                            .withStyle(s -> s.withColor(now ? 0xCC55FF : 0x55FF55)), false);
                    return 1;
                })
                .then(Commands.argument("player", EntityArgument.player())
                        .executes(ctx -> {
                            CommandSourceStack source = ctx.getSource();
                            ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                            boolean nowHidden = VoteManager.toggleHideVoteFor(target.getUUID());
                            String n = target.getName().getString();
                            source.sendSuccess(() -> Component.literal(nowHidden
                                    ? "🤫 Détail du vote caché à " + n + "."
                                    : "👁 Détail du vote à nouveau visible pour " + n + ".")
                                    .withStyle(s -> s.withColor(nowHidden ? 0xCC55FF : 0x55FF55)), false);
                            return 1;
                        }))
        );

        // /botc parler clear — clear all wants-to-speak flags
        root = root.then(Commands.literal("parler")
                .then(Commands.literal("clear")
                        .executes(ctx -> {
                            // Clears every request to speak at once, unlike /parler and /botc
                            // debug speak, which toggle a single player.
                            GameManager.clearAllWantsToSpeak();
                            ctx.getSource().sendSuccess(() -> Component.literal("✅ Demandes de parole effacées.")
                                    .withStyle(s -> s.withColor(0x55FF55)), false);
                            return 1;
                        }))
        );

        // /botc proteger <player> — toggle protection
        root = root.then(Commands.literal("proteger")
                .then(Commands.argument("player", EntityArgument.player())
                        .executes(ctx -> {
                            // Toggles protection on any assigned player, alive or dead, and
                            // toggleProtection's returned state selects the message; /botc reveal
                            // clears all protections at dawn.
                            CommandSourceStack source = ctx.getSource();
                            ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                            UUID uuid = target.getUUID();
                            if (GameManager.getRoleAssignments().get(uuid) == null) {
                                source.sendFailure(Component.literal("❌ " + target.getName().getString() + " n'est pas dans la partie."));
                                return 0;
                            }
                            boolean nowProtected = GameManager.toggleProtection(uuid);
                            String name = target.getName().getString();
                            if (nowProtected) {
                                source.sendSuccess(() -> Component.literal("🛡 " + name + " est maintenant protégé(e).")
                                        .withStyle(s -> s.withColor(0x55FF55)), false);
                            } else {
                                source.sendSuccess(() -> Component.literal("🛡 Protection retirée de " + name + ".")
                                        .withStyle(s -> s.withColor(0xFFAA00)), false);
                            }
                            return 1;
                        }))
        );

        // /botc espion — give the grimoire to the Spy
        root = root.then(Commands.literal("espion")
                .executes(ctx -> {
                    // Gives the grimoire to the Spy only when a server exists, a game is RUNNING
                    // and some assignment is SPY; finding the Spy is left to giveSpyBook. The
                    // revive, reveal and clearchair nodes that follow are chained onto this same
                    // builder expression rather than through a new root assignment, and since
                    // then() returns the builder they still land in the /botc tree.
                    CommandSourceStack source = ctx.getSource();
                    var server = source.getServer();
                    if (server == null) { source.sendFailure(Component.literal("❌ Serveur introuvable.")); return 0; }
                    if (GameManager.getState() != GameState.RUNNING) { source.sendFailure(Component.literal("❌ Aucune partie en cours.")); return 0; }
                    boolean hasSpy = GameManager.getRoleAssignments().values().stream().anyMatch(r -> r == BotcRole.SPY);
                    if (!hasSpy) { source.sendFailure(Component.literal("❌ Aucun Espion dans la partie.")); return 0; }
                    GameManager.giveSpyBook(server);
                    source.sendSuccess(() -> Component.literal("✅ Grimoire envoyé à l'Espion.").withStyle(s -> s.withColor(0x55FF55)), false);
                    return 1;
                }))

        // /botc revive <player> — resurrection
        .then(Commands.literal("revive")
                .then(Commands.argument("player", EntityArgument.player())
                        .executes(ctx -> {
                            ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                            // revivePlayer returns false for a player who is not dead, and that is
                            // the only refusal; no assignment or spectator check is made.
                            if (!GameManager.revivePlayer(target.getUUID())) {
                                ctx.getSource().sendFailure(Component.literal("❌ " + target.getName().getString() + " n'est pas mort."));
                                return 0;
                            }
                            ctx.getSource().sendSuccess(() -> Component.literal("✨ " + target.getName().getString() + " ressuscité.").withStyle(s -> s.withColor(0x55FF55)), false);
                            return 1;
                        })))

        // /botc reveal — reveal hidden deaths and switch to day
        .then(Commands.literal("reveal")
                .executes(ctx -> {
                    // Reveals the night's hidden deaths and switches to day. Deaths are revealed
                    // before protections are cleared, so revealHiddenDeaths runs while this
                    // night's protections are still set. The day flag is set whatever the count,
                    // and the command returns 1 even when no death was revealed.
                    CommandSourceStack source = ctx.getSource();
                    var server = source.getServer();
                    if (server == null) { source.sendFailure(Component.literal("❌ Serveur introuvable.")); return 0; }
                    // Reveal the deaths
                    int revealed = GameManager.revealHiddenDeaths(server);
                    // Clear protections at dawn
                    GameManager.clearAllProtections();
                    GameManager.setIsDay(true);
                    if (revealed == 0) {
                        source.sendSuccess(() -> Component.literal("☀ Aucun mort cette nuit — passage au jour.").withStyle(s -> s.withColor(0xFFAA00)), false);
                    } else {
                        source.sendSuccess(() -> Component.literal("✅ " + revealed + " mort(s) révélé(s) — passage au jour.").withStyle(s -> s.withColor(0x55FF55)), false);
                    }
                    return 1;
                }))

        // /botc clearchair — clear the heads on chairs and plaques and the seating map
        .then(Commands.literal("clearchair")
                .executes(ctx -> {
                    CommandSourceStack source = ctx.getSource();
                    net.minecraft.server.level.ServerLevel level = source.getLevel();
                    List<NobleChairBlockEntity> chairs = new ArrayList<>(NobleChairBlockEntity.getChairsInLevel(level));
                    List<RoomPlaqueBlockEntity> plaques = new ArrayList<>(RoomPlaqueBlockEntity.getPlaquesInLevel(level));
                    // Fails only when neither chairs nor plaques exist in the invoker's level;
                    // otherwise it blanks every head, clears seating, and returns the total, so 10
                    // chairs and 10 plaques give 20.
                    if (chairs.isEmpty() && plaques.isEmpty()) {
                        source.sendFailure(Component.literal("❌ Aucune Noble Chair ni Room Plaque trouvée."));
                        return 0;
                    }
                    for (NobleChairBlockEntity chair : chairs) chair.setHeadStack(net.minecraft.world.item.ItemStack.EMPTY);
                    for (RoomPlaqueBlockEntity plaque : plaques) plaque.setHeadStack(net.minecraft.world.item.ItemStack.EMPTY);
                    GameManager.clearSeating();
                    int total = chairs.size() + plaques.size();
                    source.sendSuccess(() -> Component.literal(chairs.size() + " chaise(s) et " + plaques.size() + " chambre(s) vidée(s).").withStyle(s -> s.withColor(0xFFAA00)), false);
                    return total;
                }));

        // /botc maitre <maitre>|reset
        root = root.then(Commands.literal("maitre")
                // /botc maitre reset — clear all butler-master relationships
                .then(Commands.literal("reset")
                        .executes(ctx -> {
                            // Removes every butler-master link, then pushes the new state to the
                            // storyteller.
                            VoteManager.resetAllButlers();
                            GameManager.syncButlerMastersToStoryteller();
                            ctx.getSource().sendSuccess(() -> Component.literal("🔓 Toutes les relations maître/majordome ont été supprimées.").withStyle(s -> s.withColor(0x55FF55)), false);
                            return 1;
                        }))
                .then(Commands.argument("maitre", EntityArgument.player())
                        .executes(ctx -> {
                            // Binds the first BUTLER in the assignment map's iteration order to
                            // the chosen master, resyncs the storyteller, and tells the Butler,
                            // when online, whom to wait for. A Butler who is not online is named
                            // by UUID in the storyteller's message.
                            ServerPlayer master = EntityArgument.getPlayer(ctx, "maitre");
                            UUID butlerUUID = GameManager.getRoleAssignments().entrySet().stream()
                                    .filter(e -> e.getValue() == BotcRole.BUTLER)
                                    .map(e -> e.getKey())
                                    .findFirst().orElse(null);
                            if (butlerUUID == null) {
                                ctx.getSource().sendFailure(Component.literal("❌ Aucun joueur avec le rôle Majordome trouvé."));
                                return 0;
                            }
                            ServerPlayer butler = ctx.getSource().getServer().getPlayerList().getPlayer(butlerUUID);
                            String butlerName = butler != null ? butler.getName().getString() : butlerUUID.toString();
                            VoteManager.setButlerMaster(butlerUUID, master.getUUID());
                            GameManager.syncButlerMastersToStoryteller();
                            ctx.getSource().sendSuccess(() -> Component.literal("🔒 " + butlerName + " doit attendre que " + master.getName().getString() + " vote OUI avant de pouvoir voter.")
                                    .withStyle(s -> s.withColor(0xFFAA00)), false);
                            if (butler != null) GameManager.notifyPlayer(butler, "🔒 Votre maître cette nuit est " + master.getName().getString() + ". Attendez qu'il vote OUI pour pouvoir voter.", 0xFFAA00);
                            return 1;
                        }))
        );

        // /botc maudire <player>|clear
        root = root.then(Commands.literal("maudire")
                // /botc maudire clear — remove all curses
                .then(Commands.literal("clear")
                        .executes(ctx -> {
                            // Lifts every curse, then pushes the new curse state to the
                            // storyteller.
                            VoteManager.clearAllCurses();
                            GameManager.syncCurseToStoryteller();
                            ctx.getSource().sendSuccess(() -> Component.literal("🔮 Toutes les malédictions ont été levées.").withStyle(s -> s.withColor(0x55FF55)), false);
                            return 1;
                        }))
                .then(Commands.argument("player", EntityArgument.player())
                        .executes(ctx -> {
                            // Toggles a curse on any online player: a cursed player is uncursed
                            // and anyone else is cursed, and each branch resyncs the storyteller's
                            // curse view after the change. No assignment check is made.
                            ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                            if (VoteManager.isCursed(target.getUUID())) {
                                VoteManager.uncursePlayer(target.getUUID());
                                GameManager.syncCurseToStoryteller();
                                ctx.getSource().sendSuccess(() -> Component.literal("🔮 Malédiction retirée de " + target.getName().getString() + ".").withStyle(s -> s.withColor(0x888888)), false);
                            } else {
                                VoteManager.cursePlayer(target.getUUID());
                                GameManager.syncCurseToStoryteller();
                                ctx.getSource().sendSuccess(() -> Component.literal("🔮 " + target.getName().getString() + " est maudit(e) — ses votes OUI seront silencieusement enregistrés NON.").withStyle(s -> s.withColor(0xAA00AA)), false);
                            }
                            return 1;
                        })
                )
        );

        // /botc leurre <player> — move the Fortune Teller decoy
        root = root.then(Commands.literal("leurre")
                .then(Commands.argument("player", EntityArgument.player())
                        .executes(ctx -> {
                            // Moves the Fortune Teller's decoy. The target must be assigned and
                            // pass isFortuneTellerCandidate; setFortuneTellerDecoy returning false
                            // is reported as no Fortune Teller in the game, so that case is only
                            // found after the target checks pass.
                            CommandSourceStack source = ctx.getSource();
                            ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                            UUID uuid = target.getUUID();
                            if (GameManager.getRoleAssignments().get(uuid) == null) {
                                source.sendFailure(Component.literal("❌ " + target.getName().getString() + " n'est pas dans la partie."));
                                return 0;
                            }
                            if (!GameManager.isFortuneTellerCandidate(uuid)) {
                                source.sendFailure(Component.literal("❌ " + target.getName().getString() + " n'est pas Citadin (ou n'a pas de façade Citadin) — ne peut pas être leurre."));
                                return 0;
                            }
                            boolean ok = GameManager.setFortuneTellerDecoy(uuid);
                            if (!ok) {
                                source.sendFailure(Component.literal("❌ Aucune Voyante dans la partie."));
                                return 0;
                            }
                            String name = target.getName().getString();
                            source.sendSuccess(() -> Component.literal("👁 Leurre Voyante mis à jour : " + name + ".").withStyle(s -> s.withColor(0x55FFFF)), false);
                            return 1;
                        }))
        );

        // /botc poison — toggle poison on a player or clear all poisons
        root = root.then(Commands.literal("poison")
                // /botc poison clear — remove all poisons
                .then(Commands.literal("clear")
                        .executes(ctx -> {
                            // Lifts every poison, then pushes the new poison state to the
                            // storyteller.
                            VoteManager.clearAllPoisons();
                            GameManager.syncPoisonToStoryteller();
                            ctx.getSource().sendSuccess(() ->
                                    Component.literal("☠ Tous les poisons ont été levés.")
                                            .withStyle(s -> s.withColor(0x55FF55)), false);
                            return 1;
                        }))
                // /botc poison <player> — toggle poison
                .then(Commands.argument("player", EntityArgument.player())
                .executes(ctx -> {
                    // Toggles poison on any online player, with no assignment check; each branch
                    // resyncs the storyteller's poison view after the change.
                    ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                    if (VoteManager.isPoisoned(target.getUUID())) {
                        VoteManager.unpoisonPlayer(target.getUUID());
                        GameManager.syncPoisonToStoryteller();
                        ctx.getSource().sendSuccess(() ->
                            Component.literal("\u2620 Poison retir\u00e9 de " + target.getName().getString() + ".")
                                .withStyle(s -> s.withColor(0x888888)), false);
                    } else {
                        VoteManager.poisonPlayer(target.getUUID());
                        GameManager.syncPoisonToStoryteller();
                        ctx.getSource().sendSuccess(() ->
                            Component.literal("\u2620 " + target.getName().getString()
                                + " est empoisonn\u00e9(e) \u2014 ses capacit\u00e9s de vote sp\u00e9ciales sont d\u00e9sactiv\u00e9es.")
                                .withStyle(s -> s.withColor(0x55FFFF)), false);
                    }
                    return 1;
                })))

        // /botc debug — admin testing tools
        .then(Commands.literal("debug")
            // /botc debug speak <player> — toggle a player's request to speak
            .then(Commands.literal("speak")
                .then(Commands.argument("player", EntityArgument.player())
                    .executes(ctx -> {
                        // Debug toggle of a request to speak for any non-spectator, alive or dead,
                        // unlike /parler, which only a dead player can use for themselves.
                        CommandSourceStack source = ctx.getSource();
                        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                        if (GameManager.isSpectator(target.getUUID())) {
                            source.sendFailure(Component.literal("❌ " + target.getName().getString() + " est spectateur."));
                            return 0;
                        }
                        // toggleWantsToSpeak also refreshes the admins' voice screen.
                        boolean nowAsking = GameManager.toggleWantsToSpeak(target.getUUID());
                        String name = target.getName().getString();
                        if (nowAsking) {
                            source.sendSuccess(() -> Component.literal("✋ " + name + " demande la parole (debug).").withStyle(s -> s.withColor(0xFFFF55)), false);
                        } else {
                            source.sendSuccess(() -> Component.literal("✋ " + name + " ne demande plus la parole (debug).").withStyle(s -> s.withColor(0xAAAAAA)), false);
                        }
                        return 1;
                    })))
            // /botc debug kill <player> — force-kill
            .then(Commands.literal("kill")
                .then(Commands.argument("player", EntityArgument.player())
                    .executes(ctx -> {
                        // Force-kill for testing; it skips the role-assignment check of /botc kill
                        // and returns 0 when debugForceKill reports the player already dead.
                        CommandSourceStack source = ctx.getSource();
                        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                        if (GameManager.isSpectator(target.getUUID())) {
                            source.sendFailure(Component.literal("❌ " + target.getName().getString() + " est spectateur."));
                            return 0;
                        }
                        String name = target.getName().getString();
                        boolean killed = GameManager.debugForceKill(target.getUUID());
                        if (!killed) {
                            source.sendFailure(Component.literal("⚠ " + name + " est déjà mort(e)."));
                            return 0;
                        }
                        source.sendSuccess(() -> Component.literal("☠ " + name + " mort(e) (debug).").withStyle(s -> s.withColor(0xFF5555)), false);
                        return 1;
                    })))
            // /botc debug revive <player> — force-revive
            .then(Commands.literal("revive")
                .then(Commands.argument("player", EntityArgument.player())
                    .executes(ctx -> {
                        // Force-revive for testing, with no spectator check; debugForceRevive
                        // returning false means the player was not dead.
                        CommandSourceStack source = ctx.getSource();
                        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                        String name = target.getName().getString();
                        boolean ok = GameManager.debugForceRevive(target.getUUID());
                        if (!ok) {
                            source.sendFailure(Component.literal("⚠ " + name + " n'est pas mort(e)."));
                            return 0;
                        }
                        source.sendSuccess(() -> Component.literal("✨ " + name + " ressuscité(e) (debug).").withStyle(s -> s.withColor(0x55FF55)), false);
                        return 1;
                    })))
            // /botc debug meeting — toggle meeting state directly
            .then(Commands.literal("meeting")
                .executes(ctx -> {
                    // Toggles the meeting directly from isMeetingActive and ignores the start and
                    // stop results. Unlike /botc meeting it neither switches to day on start nor
                    // clears meeting state or advances the night counter on stop.
                    CommandSourceStack source = ctx.getSource();
                    if (MeetingManager.isMeetingActive()) {
                        MeetingManager.stopMeeting(source.getServer());
                        source.sendSuccess(() -> Component.literal("✅ Meeting arrêté (debug).").withStyle(s -> s.withColor(0xFFAA00)), false);
                    } else {
                        MeetingManager.startMeeting(source.getServer());
                        source.sendSuccess(() -> Component.literal("✅ Meeting démarré (debug).").withStyle(s -> s.withColor(0x55FF55)), false);
                    }
                    return 1;
                }))
        );

        // /botc voice — admin voice muting controls
        var voiceCommand = Commands.literal("voice")
            .executes(ctx -> {
                // Plain /botc voice sends the current mute state to admins, then tells the
                // invoking player's client to open the voice mute screen; the sync is sent before
                // the open packet. A console source throws from getPlayerOrException.
                var source = ctx.getSource();
                var player = source.getPlayerOrException();
                VoiceMuteManager.syncToAdmins(source.getServer());
                net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(
                        player,
                        new OpenVoiceMuteScreenPayload()
                );
                return 1;
        });

        voiceCommand = voiceCommand.then(Commands.literal("muteall")
            .executes(ctx -> {
                var source = ctx.getSource();
                // muteall returns how many players it muted; the count is shown, but the command
                // result stays 1.
                int n = VoiceMuteManager.muteAll(source.getServer());
                source.sendSuccess(
                    () -> Component.literal("🔇 " + n + " joueur(s) mute vocalement.").withStyle(s -> s.withColor(0xFFAA00)),
                    false);
                return 1;
            }));

        voiceCommand = voiceCommand.then(Commands.literal("unmuteall")
            .executes(ctx -> {
                var source = ctx.getSource();
                int n = VoiceMuteManager.unmuteAll(source.getServer());
                source.sendSuccess(
                    () -> Component.literal("🔊 " + n + " joueur(s) démute(s).").withStyle(s -> s.withColor(0x55FF55)),
                    false);
                return 1;
            }));

        voiceCommand = voiceCommand.then(Commands.literal("mute")
            .then(Commands.argument("player", EntityArgument.player())
                .executes(ctx -> {
                    var source = ctx.getSource();
                    var target = EntityArgument.getPlayer(ctx, "player");
                    // The storyteller is refused before mute is tried; mute returns false when the
                    // player was already muted.
                    if (GameManager.isStoryteller(target.getUUID())) {
                        source.sendFailure(Component.literal("❌ Le MJ ne peut pas être mute."));
                        return 0;
                    }
                    boolean changed = VoiceMuteManager.mute(source.getServer(), target.getUUID());
                    if (!changed) {
                        source.sendFailure(Component.literal("⚠ " + target.getName().getString() + " est déjà mute."));
                        return 0;
                    }
                    source.sendSuccess(
                        () -> Component.literal("🔇 " + target.getName().getString() + " mute vocalement.").withStyle(s -> s.withColor(0xFFAA00)),
                        false);
                    return 1;
                })));

        voiceCommand = voiceCommand.then(Commands.literal("unmute")
            .then(Commands.argument("player", EntityArgument.player())
                .executes(ctx -> {
                    var source = ctx.getSource();
                    var target = EntityArgument.getPlayer(ctx, "player");
                    // unmute makes no storyteller check and returns false when the player was not
                    // muted.
                    boolean changed = VoiceMuteManager.unmute(source.getServer(), target.getUUID());
                    if (!changed) {
                        source.sendFailure(Component.literal("⚠ " + target.getName().getString() + " n'est pas mute."));
                        return 0;
                    }
                    source.sendSuccess(
                        () -> Component.literal("🔊 " + target.getName().getString() + " démute(e).").withStyle(s -> s.withColor(0x55FF55)),
                        false);
                    return 1;
                })));

        // The voice subtree is built in its own variable and attached here, so it is part of root
        // before the registration that follows.
        root = root.then(voiceCommand);

        // Registration has to follow every root.then above; the top-level commands below are
        // separate trees, registered one by one.
        dispatcher.register(root);

        // /nommer <player>
        dispatcher.register(Commands.literal("nommer")
                .then(Commands.argument("player", StringArgumentType.word())
                        .suggests(ONLINE_PLAYER_SUGGESTIONS)
                        .executes(ctx -> {
                            // /nommer has no permission requirement, so any player can nominate.
                            // The argument is a single word resolved by exact online name through
                            // getPlayerByName, and names starting with '@' are refused. Checks run
                            // on the invoker first (a player, alive, not a spectator), then on the
                            // target (not self, not the storyteller, not a spectator, alive,
                            // assigned), and only then is the nomination recorded through
                            // MeetingManager.
                            CommandSourceStack source = ctx.getSource();
                            MinecraftServer server = source.getServer();
                            if (server == null) { source.sendFailure(Component.literal("❌ Serveur introuvable.")); return 0; }
                            // Resolve player by name — no selectors allowed
                            String playerName = StringArgumentType.getString(ctx, "player");
                            if (playerName.startsWith("@")) {
                                source.sendFailure(Component.literal("❌ Sélecteurs non autorisés. Utilisez un nom de joueur."));
                                return 0;
                            }
                            ServerPlayer target = server.getPlayerList().getPlayerByName(playerName);
                            if (target == null) {
                                source.sendFailure(Component.literal("❌ Joueur introuvable : " + playerName));
                                return 0;
                            }
                            ServerPlayer invoker;
                            try { invoker = source.getPlayerOrException(); }
                            catch (Exception e) { source.sendFailure(Component.literal("❌ Seul un joueur peut utiliser /nommer.")); return 0; }
                            if (GameManager.isDeadPlayer(invoker.getUUID())) { source.sendFailure(Component.literal("❌ Seuls les vivants peuvent nommer.")); return 0; }
                            if (GameManager.isSpectator(invoker.getUUID())) { source.sendFailure(Component.literal("❌ Les spectateurs ne peuvent pas nommer.")); return 0; }
                            // Validate target
                            if (invoker.getUUID().equals(target.getUUID())) { source.sendFailure(Component.literal("❌ Vous ne pouvez pas vous nommer.")); return 0; }
                            if (GameManager.isStoryteller(target.getUUID())) { source.sendFailure(Component.literal("❌ Vous ne pouvez pas nommer le MJ.")); return 0; }
                            if (GameManager.isSpectator(target.getUUID())) { source.sendFailure(Component.literal("❌ Vous ne pouvez pas nommer un spectateur.")); return 0; }
                            if (GameManager.isDeadPlayer(target.getUUID())) { source.sendFailure(Component.literal("❌ Vous ne pouvez pas nommer un joueur mort.")); return 0; }
                            if (!GameManager.getRoleAssignments().containsKey(target.getUUID())) { source.sendFailure(Component.literal("❌ Ce joueur n'est pas dans la partie.")); return 0; }
                            // addNamedPlayer returns false when no meeting is active or the target
                            // was already named, as the failure message says; in that case no
                            // nomination effect runs.
                            boolean ok = MeetingManager.addNamedPlayer(server, target.getName().getString(), invoker.getName().getString());
                            if (!ok) { source.sendFailure(Component.literal("❌ Impossible de nommer ce joueur (meeting inactif ou déjà nommé).")); return 0; }
                            source.sendSuccess(() -> Component.literal("✅ " + target.getName().getString() + " nommé(e).").withStyle(s -> s.withColor(0x55FF55)), false);
                            BotcRole targetRole = GameManager.getRoleAssignments().get(target.getUUID());
                            // The role effects below run only when wasNominatedBefore was false,
                            // and markNominated is called before the roles are checked, even when
                            // the effect then does nothing, as with a poisoned Virgin or a
                            // nominator who is not Townsfolk.
                            boolean firstTime = !GameManager.wasNominatedBefore(target.getUUID());
                            if (firstTime) {
                                GameManager.markNominated(target.getUUID());
                                // Virgin: unless the Virgin is poisoned, a nominator whose
                                // getRoleForNomination type is TOWNSFOLK dies at once, everyone is
                                // told, and the meeting is closed with the same state clearing and
                                // night counter step as /botc meeting stop.
                                if (targetRole == BotcRole.VIRGIN) {
                                    // A poisoned Virgin has no effect
                                    if (!VoteManager.isPoisoned(target.getUUID())) {
                                        BotcRole invokerRole = GameManager.getRoleForNomination(invoker.getUUID());
                                            if (invokerRole != null && invokerRole.getType() == RoleType.TOWNSFOLK) {
                                            GameManager.killPlayer(invoker.getUUID());
                                            GameManager.notifyAll(server, "☠ " + invoker.getName().getString() + " a nommé " + target.getName().getString() + " et meurt", 0xFFAA00);
                                            MeetingManager.stopMeeting(server);
                                            GameManager.clearMeetingResetState();
                                            GameManager.incrementNightCounter();
                                        }
                                    }
                                } else if (targetRole == BotcRole.RECLUSE) {
                                    // Recluse: the nominator is only marked to be poisoned at the
                                    // next night, and the storyteller, when online, is warned; no
                                    // poison is applied here.
                                    GameManager.setReclusPendingPoison(invoker.getUUID());
                                    UUID mj = GameManager.getStorytellerUUID();
                                    if (mj != null) { ServerPlayer mjp = server.getPlayerList().getPlayer(mj); if (mjp != null) GameManager.notifyPlayer(mjp, "⚠ " + invoker.getName().getString() + " sera empoisonné(e) à la prochaine nuit (Reclus).", 0xFFAA00); }
                                }
                            }
                            return 1;
                        })));

        dispatcher.register(Commands.literal("random")
                .then(Commands.argument("max", IntegerArgumentType.integer(1))
                        .executes(ctx -> {
                            // Rolls a uniform integer from 1 to max inclusive: nextInt(max) gives
                            // 0 to max-1 and the +1 shifts it, so /random 6 yields 1 to 6.
                            // Brigadier's integer(1) bound keeps max positive, as nextInt
                            // requires. The roll is also the command result, and no permission is
                            // needed.
                            int max = IntegerArgumentType.getInteger(ctx, "max");
                            int roll = new java.security.SecureRandom().nextInt(max) + 1;
                            ctx.getSource().sendSuccess(
                                    () -> Component.literal("\uD83C\uDFB2 " + roll + " / " + max)
                                            .withStyle(s -> s.withColor(0xFFFFAA)), false);
                            return roll;
                        })));
        // /parler — ask permission to speak (dead players only, sends private message)
        dispatcher.register(Commands.literal("parler")
                .executes(ctx -> {
                    // Only dead players can use /parler, and it toggles their own request to
                    // speak; the private message reflects the new state returned by
                    // toggleWantsToSpeak.
                    CommandSourceStack source = ctx.getSource();
                    ServerPlayer player;
                    try { player = source.getPlayerOrException(); }
                    catch (Exception e) { source.sendFailure(Component.literal("❌ Seul un joueur peut utiliser /parler.")); return 0; }
                    if (!GameManager.isDeadPlayer(player.getUUID())) {
                        source.sendFailure(Component.literal("❌ Seuls les morts peuvent demander la parole."));
                        return 0;
                    }
                    // toggleWantsToSpeak also refreshes the admins' voice screen, so the request
                    // appears or disappears there at once.
                    boolean nowAsking = GameManager.toggleWantsToSpeak(player.getUUID());
                    if (nowAsking) {
                        GameManager.notifyPlayer(player, "\u270b Vous demandez la parole.", 0xFFFF55);
                    } else {
                        GameManager.notifyPlayer(player, "\u270b Demande de parole annulée.", 0xAAAAAA);
                    }
                    return 1;
                }));

        // /timer <min> [sec] — start timer | /timer add <min> [sec] — add time
        // /timer stop — stop | /timer pause — toggle pause
        dispatcher.register(Commands.literal("timer")
                .requires(src -> src.hasPermission(2))
                .then(Commands.literal("stop")
                        .executes(ctx -> {
                            // Every /timer form needs permission level 2; stop, pause and add are
                            // literals, so they cannot be mistaken for the integer minutes of the
                            // start form.
                            GameManager.stopTimer();
                            ctx.getSource().sendSuccess(() -> Component.literal("⏱ Timer arrêté.").withStyle(s -> s.withColor(0xFFAA00)), false);
                            return 1;
                        }))
                .then(Commands.literal("pause")
                        .executes(ctx -> {
                            // pauseTimer toggles and returns the new paused state, so one command
                            // both pauses and resumes.
                            boolean nowPaused = GameManager.pauseTimer();
                                if (nowPaused) {
                                ctx.getSource().sendSuccess(() -> Component.literal("⏸ Timer mis en pause.").withStyle(s -> s.withColor(0xFFAA00)), false);
                                    } else {
                                ctx.getSource().sendSuccess(() -> Component.literal("▶ Timer repris.").withStyle(s -> s.withColor(0x55FF55)), false);
                            }
                                return 1;
                        }))
                        // /timer add <min> [<sec>] — add minutes and optional seconds
                        .then(Commands.literal("add")
                            .then(Commands.argument("min", IntegerArgumentType.integer(0))
                                .executes(ctx -> {
                                    int min = IntegerArgumentType.getInteger(ctx, "min");
                                    // min * 60000L promotes to long before multiplying, so a large
                                    // minute count does not overflow int: 40000 minutes is
                                    // 2,400,000,000 ms, above Integer.MAX_VALUE. addTimer receives
                                    // a relative duration.
                                    long ms = min * 60000L;
                                    GameManager.addTimer(ms);
                                    ctx.getSource().sendSuccess(() -> Component.literal("⏱ +" + min + "m 00s ajouté(s).").withStyle(s -> s.withColor(0x55FF55)), false);
                                    return 1;
                                })
                                .then(Commands.argument("sec", IntegerArgumentType.integer(0, 59))
                                    .executes(ctx -> {
                                    int min = IntegerArgumentType.getInteger(ctx, "min");
                                    int sec = IntegerArgumentType.getInteger(ctx, "sec");
                                    // Minutes and seconds are combined before scaling: /timer add
                                    // 2 30 gives (120 + 30) * 1000 = 150000 ms. The 0 to 59 bound
                                    // on sec keeps the minutes-and-seconds form of the message
                                    // consistent.
                                    long ms = (min * 60L + sec) * 1000L;
                                        GameManager.addTimer(ms);
                                                    ctx.getSource().sendSuccess(() -> Component.literal("⏱ +" + min + "m " + sec + "s ajouté(s).").withStyle(s -> s.withColor(0x55FF55)), false);
                                    return 1;
                                }))))
                .then(Commands.argument("min", IntegerArgumentType.integer(0))
                        .executes(ctx -> {
                            int min = IntegerArgumentType.getInteger(ctx, "min");
                            // setTimer takes an absolute end time in epoch milliseconds, unlike
                            // addTimer, which takes a duration; /timer 5 sets it 300000 ms after
                            // now, and /timer 0 sets it to now.
                            long endTime = System.currentTimeMillis() + min * 60000L;
                            GameManager.setTimer(endTime);
                            ctx.getSource().sendSuccess(() -> Component.literal("⏱ Timer lancé : " + min + "m 00s.").withStyle(s -> s.withColor(0x55FF55)), false);
                            return 1;
                        })
                        .then(Commands.argument("sec", IntegerArgumentType.integer(0, 59))
                                .executes(ctx -> {
                                    int min = IntegerArgumentType.getInteger(ctx, "min");
                                    int sec = IntegerArgumentType.getInteger(ctx, "sec");
                                    // Same as the minutes-only form with seconds added: /timer 1
                                    // 15 ends (60 + 15) * 1000 = 75000 ms after now.
                                    long endTime = System.currentTimeMillis() + (min * 60L + sec) * 1000L;
                                    GameManager.setTimer(endTime);
                                    ctx.getSource().sendSuccess(() -> Component.literal("⏱ Timer lancé : " + min + "m " + sec + "s.").withStyle(s -> s.withColor(0x55FF55)), false);
                                    return 1;
                                })))
        );

    }

}
