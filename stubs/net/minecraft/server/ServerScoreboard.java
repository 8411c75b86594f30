// Stand-in for Minecraft's ServerScoreboard: only what this mod calls.
package net.minecraft.server;

import net.minecraft.world.scores.Scoreboard;

public class ServerScoreboard extends Scoreboard {
}
