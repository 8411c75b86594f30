// Stand-in for Minecraft's LevelChunk: only what this mod calls.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

/** A 16x16 column of the level; the whole level is always loaded here. */
public class LevelChunk {
    private final Level level;
    public final int x, z;

    public LevelChunk(Level level, int x, int z) {
        this.level = level;
        this.x = x;
        this.z = z;
    }

    public Level getLevel() { return level; }
}
