// Stand-in for Minecraft's PlayerTeam: only what this mod calls.
package net.minecraft.world.scores;

import net.minecraft.ChatFormatting;

/** A team; its colour and name tag visibility are not kept (see {@link Scoreboard}). */
public class PlayerTeam extends Team {
    PlayerTeam() {}

    public void setColor(ChatFormatting color) {}

    public void setNameTagVisibility(Visibility visibility) {}
}
