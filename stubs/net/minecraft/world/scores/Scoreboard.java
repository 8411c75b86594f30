// Stand-in for Minecraft's Scoreboard: only what this mod calls.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Teams by name, and each player's team (one at most). */
public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public synchronized PlayerTeam getPlayerTeam(String name) { return teams.get(name); }

    public synchronized List<PlayerTeam> getPlayerTeams() { return List.copyOf(teams.values()); }

    public synchronized PlayerTeam getPlayersTeam(String player) { return teamsByPlayer.get(player); }

    public synchronized PlayerTeam addPlayerTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team named '" + name + "' already exists");
        PlayerTeam team = new PlayerTeam(name);
        teams.put(name, team);
        return team;
    }

    /** The player leaves their old team, if any, for this one. */
    public synchronized void addPlayerToTeam(String player, PlayerTeam team) {
        PlayerTeam old = teamsByPlayer.put(player, team);
        if (old != null) old.players.remove(player);
        team.players.add(player);
    }

    /** The player leaves that team, if in it. */
    public synchronized void removePlayerFromTeam(String player, PlayerTeam team) {
        if (teamsByPlayer.remove(player, team)) team.players.remove(player);
    }
}
