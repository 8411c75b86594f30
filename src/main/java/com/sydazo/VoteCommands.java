/*
 * Registers the `/vote` command tree and turns each subcommand into a call on VoteManager's shared
 * static vote state. `/vote oui` and `/vote non` are for players: they pass the caller and a
 * yes/no choice to `registerVote` and answer with a coloured chat message for the returned
 * VoteResult. `start`, `stop`, `clear` and `reset` need permission level 2. `start` and `stop`
 * first check VoteManager's state, so a vote is only opened while closed and only tallied while
 * open. Each handler returns 1 on success and 0 otherwise.
 */
package com.sydazo;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class VoteCommands {

    /**
     * Suggests online player names that begin with the typed text, ignoring case. For example,
     * typing "Al" becomes "al", which matches "Alice" but not "bob". Only the storyteller is
     * filtered out, so dead players still appear.
     */
    private static final SuggestionProvider<CommandSourceStack> GAME_PLAYERS = (ctx, builder) -> {
        String typed = builder.getRemaining().toLowerCase();
        for (ServerPlayer p : ctx.getSource().getServer().getPlayerList().getPlayers()) {
            // Exclure le conteur de l'autocomplétion — jamais éligible au vote
            if (GameManager.isStoryteller(p.getUUID())) continue;
            if (p.getName().getString().toLowerCase().startsWith(typed))
                builder.suggest(p.getName().getString());
        }
        return builder.buildFuture();
    };

    /**
     * Must be called with the server's dispatcher before any `/vote` command can run. Every
     * subcommand hangs off the single "vote" literal.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("vote")

                // ── /vote oui ──────────────────────────────────────────
                .then(Commands.literal("oui")
                        .executes(ctx -> {
                            // Throws a command syntax error when the source is not a player, such
                            // as the console, so the handlers below always have a player.
                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                            // `registerVote` checks its cases in a fixed order: vote closed,
                            // storyteller, not in the eligible set, then the dead player's ghost
                            // vote. A cursed player's OUI is stored as NON, yet the OK message
                            // here still says OUI.
                            VoteManager.VoteResult result = VoteManager.registerVote(player, true);
                            switch (result) {
                                case OK -> GameManager.notifyPlayer(player,
                                        "✋ Vous avez voté OUI.", 0x55FF55);
                                case CLOSED -> GameManager.notifyPlayer(player,
                                        "❌ Aucun vote en cours.", 0xFF5555);
                                case DEAD_NO_GHOST -> GameManager.notifyPlayer(player,
                                        "❌ Vous avez déjà utilisé votre vote fantôme.", 0xFF5555);
                                case DEAD_ONLY_OUI -> GameManager.notifyPlayer(player,
                                        "❌ Les morts ne peuvent voter que OUI.", 0xFF5555);
                                case BUTLER_LOCKED -> GameManager.notifyPlayer(player,
                                        "🔒 Vous devez attendre que votre maître vote OUI avant de pouvoir voter.", 0xFF5555);
                                case STORYTELLER -> GameManager.notifyPlayer(player,
                                        "❌ Le conteur ne peut pas voter.", 0xFF5555);
                                case FANATIC_FORCED -> GameManager.notifyPlayer(player,
                                        "❌ En tant que Fanatique, vous êtes obligé de voter OUI tant qu'il y a plus de 5 joueurs en vie.", 0xFF5555);
                                case NOT_ELIGIBLE -> GameManager.notifyPlayer(player,
                                        "❌ Vous n'étiez pas présent au démarrage de la partie.", 0xFF5555);
                            }
                            // Only OK counts as success for OUI.
                            return result == VoteManager.VoteResult.OK ? 1 : 0;
                        })
                )

                // ── /vote non ──────────────────────────────────────────
                .then(Commands.literal("non")
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                            // For a living voter, NON is refused with FANATIC_FORCED when the
                            // voter is an unpoisoned Fanatic and more than 5 assigned
                            // non-storyteller players are alive. With 6 alive the Fanatic is
                            // forced; with 5 they may vote NON. For a dead voter, NON is not
                            // recorded as a vote.
                            VoteManager.VoteResult result = VoteManager.registerVote(player, false);
                            switch (result) {
                                case OK -> GameManager.notifyPlayer(player,
                                        "✗ Vous avez voté NON.", 0xFF5555);
                                // A dead player who had already spent the ghost vote on a recorded
                                // OUI gets that vote removed and the ghost vote back. The player
                                // sees the same text as a plain NON.
                                case VOTE_CANCELLED -> GameManager.notifyPlayer(player,
                                        "✗ Vous avez voté NON.", 0xFF5555);
                                case CLOSED -> GameManager.notifyPlayer(player,
                                        "❌ Aucun vote en cours.", 0xFF5555);
                                case DEAD_NO_GHOST -> GameManager.notifyPlayer(player,
                                        "❌ Vous avez déjà utilisé votre vote fantôme.", 0xFF5555);
                                case DEAD_ONLY_OUI -> GameManager.notifyPlayer(player,
                                        "❌ Les morts ne peuvent voter que OUI.", 0xFF5555);
                                case BUTLER_LOCKED -> GameManager.notifyPlayer(player,
                                        "🔒 Vous devez attendre que votre maître vote OUI avant de pouvoir voter.", 0xFF5555);
                                case STORYTELLER -> GameManager.notifyPlayer(player,
                                        "❌ Le conteur ne peut pas voter.", 0xFF5555);
                                case FANATIC_FORCED -> GameManager.notifyPlayer(player,
                                        "❌ En tant que Fanatique, vous êtes obligé de voter OUI tant qu'il y a plus de 5 joueurs en vie.", 0xFF5555);
                                case NOT_ELIGIBLE -> GameManager.notifyPlayer(player,
                                        "❌ Vous n'étiez pas présent au démarrage de la partie.", 0xFF5555);
                            }
                            // VOTE_CANCELLED est un succès métier (vote annulé avec restitution) → retourne 1
                            return (result == VoteManager.VoteResult.OK
                                    || result == VoteManager.VoteResult.VOTE_CANCELLED) ? 1 : 0;
                        })
                )

                // ── /vote start <pseudo> (ST uniquement) ──────────────
                .then(Commands.literal("start")
                        .requires(src -> src.hasPermission(2))
                        .then(Commands.argument("pseudo", StringArgumentType.word())
                                .suggests(GAME_PLAYERS)
                                .executes(ctx -> {
                                    // This check is needed because `startVote` clears the recorded
                                    // votes unconditionally. Without it, a second start would
                                    // silently wipe a vote in progress.
                                    if (VoteManager.getState() == VoteManager.VoteState.OPEN) {
                                        ctx.getSource().sendFailure(
                                                Component.literal("❌ Un vote est déjà en cours."));
                                        return 0;
                                    }
                                    // The word argument is free text and is not matched against
                                    // players. It only appears in the opening broadcast and in the
                                    // result header.
                                    String pseudo = StringArgumentType.getString(ctx, "pseudo");
                                    // Clears the votes, stores the target, opens the vote, sends
                                    // an empty display to every player and broadcasts the
                                    // instructions. Spent ghost votes stay spent.
                                    VoteManager.startVote(ctx.getSource().getServer(), pseudo);
                                    return 1;
                                })
                        )
                )

                // ── /vote stop (ST uniquement) ─────────────────────────
                .then(Commands.literal("stop")
                        .requires(src -> src.hasPermission(2))
                        .executes(ctx -> {
                            // `stopVote` tallies whatever it finds, so this guard keeps a closed
                            // vote from being tallied and shown again.
                            if (VoteManager.getState() != VoteManager.VoteState.OPEN) {
                                ctx.getSource().sendFailure(
                                        Component.literal("❌ Aucun vote en cours."));
                                return 0;
                            }
                            // Absent living eligible voters are counted NON, except a forced
                            // Fanatic, who counts OUI unless cursed. A butler's OUI turns to NON
                            // while their master does not count OUI. A Banshee's OUI weighs 2.
                            // Example: 3 OUI including one Banshee, 2 NON and 1 absent gives Oui
                            // 4, Non 3.
                            VoteManager.stopVote(ctx.getSource().getServer());
                            return 1;
                        })
                )

                // ── /vote clear (ST uniquement) ────────────────────────
                .then(Commands.literal("clear")
                        .requires(src -> src.hasPermission(2))
                        .executes(ctx -> {
                            // Empties the recorded votes and closes the vote without any tally.
                            // The `true` argument also echoes the feedback to other operators.
                            VoteManager.clearVotes(ctx.getSource().getServer());
                            ctx.getSource().sendSuccess(
                                    () -> Component.literal("Votes réinitialisés.")
                                            .withStyle(s -> s.withColor(0xFFAA00)), true);
                            return 1;
                        })
                )

                // ── /vote reset <joueur> (ST uniquement) ───────────────
                .then(Commands.literal("reset")
                        .requires(src -> src.hasPermission(2))
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(ctx -> {
                                    // Fails the command when the selector matches no online
                                    // player, so an offline player's ghost vote cannot be reset
                                    // this way.
                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                                    // Returns false when the target has not used the ghost vote.
                                    // When it returns true, the target's recorded vote is also
                                    // dropped from the current vote and the clients are resynced.
                                    boolean ok = VoteManager.resetGhostVote(target.getUUID());
                                    if (!ok) {
                                        ctx.getSource().sendFailure(Component.literal(
                                                "❌ " + target.getName().getString() + " n'a pas utilisé son vote fantôme."));
                                        return 0;
                                    }
                                    // The `false` argument keeps this confirmation to the sender
                                    // only.
                                    ctx.getSource().sendSuccess(
                                            () -> Component.literal("✅ Vote fantôme restitué à "
                                                            + target.getName().getString() + ".")
                                                    .withStyle(s -> s.withColor(0x55FF55)), false);
                                    return 1;
                                })
                        )
                )
        );
    }
}
