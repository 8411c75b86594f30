// Stand-in for Minecraft's LevelChunk: only what this mod calls.
package net.minecraft.world.level.chunk;

/** A 16x16 column of the level; the whole level is always loaded here. */
public class LevelChunk {
}
