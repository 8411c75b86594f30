// Stand-in for Minecraft's MinecraftServer: only what this mod calls.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList(this);
    private final ServerScoreboard scoreboard = new ServerScoreboard();
    private final GameProfileCache profileCache = new GameProfileCache();
    private ServerLevel overworld;

    /** Host: a server with no level yet and no players. */
    public MinecraftServer() {}

    /** Host: the server's only level. */
    public void setOverworld(ServerLevel level) { this.overworld = level; }

    public ServerLevel overworld() { return overworld; }
    public PlayerList getPlayerList() { return playerList; }
    public ServerScoreboard getScoreboard() { return scoreboard; }
    public GameProfileCache getProfileCache() { return profileCache; }
}
