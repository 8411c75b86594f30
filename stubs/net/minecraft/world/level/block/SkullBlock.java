// Stand-in for Minecraft's SkullBlock: only what this mod calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

/** A head block; the player head's item places one. */
public class SkullBlock extends Block {
    public static final MapCodec<SkullBlock> CODEC = simpleCodec(SkullBlock::new);

    public SkullBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends SkullBlock> codec() {
        return CODEC;
    }
}
