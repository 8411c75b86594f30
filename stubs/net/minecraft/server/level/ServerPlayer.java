// Stand-in for Minecraft's ServerPlayer: only what this mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    /** Set by {@code PlayerList.placeNewPlayer}: the link to this player's client. */
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
    /** Every message this player received, in order (read by tests). */
    public final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    /** Host: a player of {@code server} standing in {@code level}. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    @Override
    public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }

    /** True when the player's op level reaches {@code level}. */
    @Override
    public boolean hasPermissions(int level) {
        return server.getPlayerList().getOpLevel(getUUID()) >= level;
    }

    /** False when the player already is in that mode. */
    public boolean setGameMode(GameType gameType) {
        return gameMode.changeGameModeForPlayer(gameType);
    }

    public void sendSystemMessage(Component message) {
        String text = message.getString();
        messages.add(text);
        if (connection != null) connection.sink.accept(new Object[]{"message", text});
    }
}
