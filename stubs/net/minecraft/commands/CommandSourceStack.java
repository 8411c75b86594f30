// Stand-in for Minecraft's CommandSourceStack: only what this mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** Who runs a command: a player, the console (no entity) or a client; replies go to output. */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Entity entity;
    private final int permissionLevel;
    private final Consumer<Component> output;

    /** Host: a source from its parts (server and level are null on a client). */
    public CommandSourceStack(MinecraftServer server, ServerLevel level, Entity entity, int permissionLevel,
                              Consumer<Component> output) {
        this.server = server;
        this.level = level;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    /** Host: a player's source, with their op level now; replies go to their chat. */
    public CommandSourceStack(ServerPlayer player) {
        this(player.getServer(), (ServerLevel) player.level(), player,
                player.getServer().getPlayerList().getOpLevel(player.getUUID()), player::sendSystemMessage);
    }

    public MinecraftServer getServer() { return server; }
    public String getTextName() { return entity instanceof ServerPlayer p ? p.getScoreboardName() : "Server"; }
    public ServerLevel getLevel() { return level; }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    // Replies are not echoed to other operators.
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        output.accept(message.get());
    }

    public void sendFailure(Component message) {
        output.accept(message);
    }
}
