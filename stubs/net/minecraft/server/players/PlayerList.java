// Stand-in for Minecraft's PlayerList: only what this mod calls.
package net.minecraft.server.players;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    private final Map<UUID, Integer> opLevels = new ConcurrentHashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** Host: {@code player} joins, linked to its client by {@code sink}; its profile is remembered. */
    public void placeNewPlayer(ServerPlayer player, Consumer<Object[]> sink) {
        player.connection = new ServerGamePacketListenerImpl(sink);
        server.getProfileCache().add(player.getGameProfile());
        players.add(player);
    }

    /** Host: {@code player} leaves (after the logout event); it gets off what it rides. */
    public void remove(ServerPlayer player) {
        players.remove(player);
        player.discard();
    }

    /** Host: sets the op level (0 to 4) of a player, online or not; 0 removes it. */
    public void op(UUID id, int level) {
        if (level <= 0) opLevels.remove(id);
        else opLevels.put(id, level);
    }

    public int getOpLevel(UUID id) { return opLevels.getOrDefault(id, 0); }
    public boolean isOp(UUID id) { return getOpLevel(id) > 0; }

    public List<ServerPlayer> getPlayers() { return Collections.unmodifiableList(players); }
    public int getPlayerCount() { return players.size(); }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    /** Names are matched ignoring case, as the game's are. */
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getScoreboardName().equalsIgnoreCase(name)) return p;
        return null;
    }
}
