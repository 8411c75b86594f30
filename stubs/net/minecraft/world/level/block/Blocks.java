// Stand-in for Minecraft's Blocks: only what this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** The vanilla blocks the mod names; BuiltInRegistries gives them their ids. */
public final class Blocks {
    public static final Block AIR = new Block(BlockBehaviour.Properties.of());
    public static final Block DIRT = new Block(BlockBehaviour.Properties.of().strength(0.5f));
    public static final Block PLAYER_HEAD = new SkullBlock(BlockBehaviour.Properties.of().strength(1.0f));

    private Blocks() {}
}
