// Stand-in for Minecraft's PlayerTeam: only what this mod calls.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

public class PlayerTeam extends Team {
    private final String name;
    final Set<String> players = Collections.synchronizedSet(new LinkedHashSet<>());
    private ChatFormatting color; // null: no colour
    private Visibility nameTagVisibility = Visibility.ALWAYS;

    PlayerTeam(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    /** Scoreboard names of the members. */
    public Collection<String> getPlayers() { return Collections.unmodifiableSet(players); }

    public ChatFormatting getColor() { return color; }
    public void setColor(ChatFormatting color) { this.color = color; }

    public Visibility getNameTagVisibility() { return nameTagVisibility; }
    public void setNameTagVisibility(Visibility visibility) { this.nameTagVisibility = visibility; }
}
