// Stand-in for Minecraft's Commands: only what this mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import org.slf4j.Logger;

/** The server's command tree (the game's /me and whispers, then the mod's) and the builders' shortcuts. */
public class Commands {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** The game's own chat commands that the mod's chat mute filters: /me and the whispers. */
    public Commands() {
        // Only these chat commands are registered here, while the game's tree holds every vanilla
        // command.
        dispatcher.register(literal("me").then(argument("action", StringArgumentType.greedyString()).executes(ctx -> {
            Component line = Component.literal("* " + ctx.getSource().getTextName() + " " + StringArgumentType.getString(ctx, "action"));
            // The game sends /me as a chat message from the player, but here each online player
            // gets the line as a system message.
            ctx.getSource().getServer().getPlayerList().getPlayers().forEach(p -> p.sendSystemMessage(line));
            return 1;
        })));
        for (String alias : List.of("msg", "tell", "w")) {
            dispatcher.register(literal(alias).then(argument("targets", EntityArgument.player())
                    .then(argument("message", StringArgumentType.greedyString()).executes(ctx -> {
                        // Only one named player can be reached here, while the game's whisper
                        // takes a selector that can reach several targets.
                        ServerPlayer target = EntityArgument.getPlayer(ctx, "targets");
                        String message = StringArgumentType.getString(ctx, "message");
                        target.sendSystemMessage(Component.literal(ctx.getSource().getTextName() + " whispers to you: " + message));
                        ctx.getSource().sendSuccess(() -> Component.literal("You whisper to " + target.getScoreboardName() + ": " + message), false);
                        return 1;
                    }))));
        }
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** Host: runs a parsed command; a parse or command error goes to the source as failure lines. */
    public void performCommand(ParseResults<CommandSourceStack> parse, String command) {
        CommandSourceStack source = parse.getContext().getSource();
        try {
            dispatcher.execute(parse);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getRawMessage()));
            if (e.getContext() != null) source.sendFailure(Component.literal(e.getContext()));
        } catch (RuntimeException e) {
            LOGGER.error("Command '{}' failed", command, e);
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command"));
        }
    }
}
