// Stand-in for Minecraft's Scoreboard: only what this mod calls.
package net.minecraft.world.scores;

import java.util.LinkedHashMap;
import java.util.Map;

/** Teams by name, and each member's (scoreboard name's) team; a member is in one team at most. */
public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new LinkedHashMap<>();

    public synchronized PlayerTeam getPlayerTeam(String name) { return teams.get(name); }

    public synchronized PlayerTeam addPlayerTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team named '" + name + "' already exists");
        PlayerTeam team = new PlayerTeam(name);
        teams.put(name, team);
        return team;
    }

    /** Moves the member into {@code team}, out of any other team; false when already in it. */
    public synchronized boolean addPlayerToTeam(String player, PlayerTeam team) {
        return teamsByPlayer.put(player, team) != team;
    }

    /** Does nothing when the member is not in {@code team}. */
    public synchronized void removePlayerFromTeam(String player, PlayerTeam team) {
        teamsByPlayer.remove(player, team);
    }

    /** The member's team, or null. */
    public synchronized PlayerTeam getPlayersTeam(String player) { return teamsByPlayer.get(player); }
}
