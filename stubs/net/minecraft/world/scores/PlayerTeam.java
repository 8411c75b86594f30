// Stand-in for Minecraft's PlayerTeam: only what this mod calls.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

/** A team: its name, its members (see {@link Scoreboard}), their colour and name tag visibility. */
public class PlayerTeam extends Team {
    private final String name;
    final Set<String> players = new LinkedHashSet<>();
    private ChatFormatting color = ChatFormatting.RESET;
    private Visibility nameTagVisibility = Visibility.ALWAYS;

    PlayerTeam(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public Collection<String> getPlayers() { return players; }

    public ChatFormatting getColor() { return color; }

    public void setColor(ChatFormatting color) { this.color = color; }

    public Visibility getNameTagVisibility() { return nameTagVisibility; }

    public void setNameTagVisibility(Visibility visibility) { this.nameTagVisibility = visibility; }
}
