// Stand-in for Minecraft's PlayerTeam: only what this mod calls.
package net.minecraft.world.scores;

import net.minecraft.ChatFormatting;

/** A named team; its members are kept by the {@link Scoreboard}. */
public class PlayerTeam extends Team {
    private final String name;
    private ChatFormatting color; // null: no colour
    private Visibility nameTagVisibility = Visibility.ALWAYS;

    PlayerTeam(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public ChatFormatting getColor() { return color; }
    public void setColor(ChatFormatting color) { this.color = color; }

    public Visibility getNameTagVisibility() { return nameTagVisibility; }
    public void setNameTagVisibility(Visibility visibility) { this.nameTagVisibility = visibility; }
}
