// Stand-in for Minecraft's BlockPlaceContext: only what this mod calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

/**
 * A block about to be placed: on the clicked block when that is air, otherwise next to it, on the
 * clicked face's side.
 */
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos pos;

    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
        BlockPos clicked = getHitResult().getBlockPos();
        this.pos = getLevel().getBlockState(clicked).isAir() ? clicked : clicked.relative(getClickedFace());
    }

    @Override
    public BlockPos getClickedPos() { return pos; }

    public boolean canPlace() { return getLevel().getBlockState(pos).isAir(); }
}
