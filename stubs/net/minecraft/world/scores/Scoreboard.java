// Stand-in for Minecraft's Scoreboard: only what this mod calls.
package net.minecraft.world.scores;

import java.util.LinkedHashMap;
import java.util.Map;

/** Teams by name. Members are not kept: only the game's name tags and player list show them. */
public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();

    public synchronized PlayerTeam getPlayerTeam(String name) { return teams.get(name); }

    public synchronized PlayerTeam addPlayerTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team named '" + name + "' already exists");
        PlayerTeam team = new PlayerTeam();
        teams.put(name, team);
        return team;
    }

    public void addPlayerToTeam(String player, PlayerTeam team) {}

    public void removePlayerFromTeam(String player, PlayerTeam team) {}
}
