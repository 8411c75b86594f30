// Stand-in for Minecraft's SkullBlock: only what this mod calls.
package net.minecraft.world.level.block;

/** A head block; the player head's item places one. */
public class SkullBlock extends Block {
    public SkullBlock(Properties properties) {
        super(properties);
    }
}
