package com.sydazo.block;

import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Noble Chair block.
 *
 * <ul>
 *   <li><b>Right-click</b> (not sneaking): sit on the chair (spawns an invisible {@link SeatEntity}).</li>
 *   <li>Breaking the block also drops the stored head.</li>
 * </ul>
 *
 * <p>The four diagonal {@link ChairFacing} states are drawn by
 * {@link NobleChairBlockEntityRenderer}: this block returns {@link RenderShape#INVISIBLE}
 * for them so the baked model is never used, while the four cardinal facings still
 * render normally via the model.</p>
 */
public class NobleChairBlock extends BaseEntityBlock {

    public static final MapCodec<NobleChairBlock> CODEC = simpleCodec(NobleChairBlock::new);

    /** 8-way rotation state. */
    public static final EnumProperty<ChairFacing> CHAIR_FACING =
            EnumProperty.create("facing", ChairFacing.class);

    // ── VoxelShapes ───────────────────────────────────────────────────────────
    // Seat platform (same for every orientation).
    private static final VoxelShape SEAT_BOX =
            box(2, 0, 2, 14, 11, 14);

    // Back-rest boxes placed flush against each of the four outer walls.
    private static final VoxelShape BR_N = box( 2, 11,  1,  14, 32,  3);
    /**
     * Units are 1/16 block. The back rest runs from y 11 to 32, so it reaches two blocks high and
     * the shape extends into the block above.
     */
    private static final VoxelShape BR_S = box( 2, 11, 13,  14, 32, 15);
    private static final VoxelShape BR_W = box( 1, 11,  2,   3, 32, 14);
    private static final VoxelShape BR_E = box(13, 11,  2,  15, 32, 14);

    /**
     * The back sits opposite the facing. A SOUTH chair has its back on the north edge, an EAST
     * chair on the west edge.
     */
    private static final VoxelShape SHAPE_SOUTH = Shapes.or(SEAT_BOX, BR_N);
    private static final VoxelShape SHAPE_NORTH = Shapes.or(SEAT_BOX, BR_S);
    private static final VoxelShape SHAPE_EAST  = Shapes.or(SEAT_BOX, BR_W);
    private static final VoxelShape SHAPE_WEST  = Shapes.or(SEAT_BOX, BR_E);

    public NobleChairBlock(final BlockBehaviour.Properties props) {
        // noOcclusion because neither the seat box nor the diagonal states (which draw nothing in
        // the model pass) fill the block, so neighbouring faces must still render.
        super(props.noOcclusion());
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(CHAIR_FACING, ChairFacing.SOUTH));
    }

    @Override
    protected MapCodec<NobleChairBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(CHAIR_FACING);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Placement — snaps to the player's facing direction
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    public BlockState getStateForPlacement(final BlockPlaceContext context) {
        // With no player, yaw 0 is used. 0 + 180 = 180 maps to NORTH.
        float yaw = context.getPlayer() != null ? context.getPlayer().getYRot() : 0f;
        return this.defaultBlockState().setValue(CHAIR_FACING, ChairFacing.fromPlayerYaw(yaw));
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Shape / rendering
    // — Cardinal facings (4 of 8) → MODEL (baked blockstate/item model)
    // — Diagonal facings (4 of 8) → INVISIBLE (NobleChairBlockEntityRenderer draws them)
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    public VoxelShape getShape(final BlockState state, final BlockGetter level,
                               final BlockPos pos, final CollisionContext ctx) {
        return switch (state.getValue(CHAIR_FACING)) {
            case SOUTH     -> SHAPE_SOUTH;
            case NORTH     -> SHAPE_NORTH;
            case EAST      -> SHAPE_EAST;
            case WEST      -> SHAPE_WEST;
            // The box shapes only cover the four cardinal back rests. For diagonals, selection and
            // collision cover only the seat, even though the renderer draws a back rest.
            default        -> SEAT_BOX; // diagonal states: seat only
        };
    }

    /**
     * Cardinal facings render via the model system; diagonal facings are invisible
     * in the model pass and drawn by {@link NobleChairBlockEntityRenderer}.
     */
    @Override
    public RenderShape getRenderShape(final BlockState state) {
        // This must agree with NobleChairBlockEntityRenderer, which draws the body only when
        // isDiagonal() is true. If only one side changes, the chair is drawn twice or not at all.
        return state.getValue(CHAIR_FACING).isDiagonal() ? RenderShape.INVISIBLE : RenderShape.MODEL;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Block entity
    // ─────────────────────────────────────────────────────────────────────────

    @Nullable
    @Override
    public BlockEntity newBlockEntity(final BlockPos pos, final BlockState state) {
        return new NobleChairBlockEntity(pos, state);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Right-click interaction
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    protected InteractionResult useWithoutItem(final BlockState state,
                                               final Level level,
                                               final BlockPos pos,
                                               final Player player,
                                               final BlockHitResult hit) {
        // SUCCESS is returned on both sides, including for sneaking players or when no chair
        // entity is present, so the click ends here. Only the server spawns seats.
        if (!level.isClientSide) {
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof NobleChairBlockEntity && !player.isShiftKeyDown()) {
                sit(level, pos, state, player);
            }
        }
        return InteractionResult.SUCCESS;
    }

    private void sit(final Level level, final BlockPos pos, final BlockState state, final Player player) {
        // Any SeatEntity inside the block's unit box counts as occupying it, which keeps one rider
        // per chair.
        boolean occupied = !level.getEntitiesOfClass(SeatEntity.class, new AABB(pos)).isEmpty();
        if (occupied) {
            return;
        }
        SeatEntity seat = new SeatEntity(level, pos);
        // Use the discrete facing's Y-rotation so the seat spawns in the correct direction.
        seat.setYRot(facingYRot(state));
        // The seat is added to the level before mounting, so startRiding targets a live entity.
        // The true argument forces the mount.
        level.addFreshEntity(seat);
        player.startRiding(seat, true);
    }

    /**
     * Returns the Y-axis rotation in degrees for the given chair block state,
     * mapping each of the 8 {@link ChairFacing} states to its canonical world angle.
     */
    public static float facingYRot(final BlockState state) {
        return state.getValue(CHAIR_FACING).getYRot();
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Helpers
    // ─────────────────────────────────────────────────────────────────────────

    public static boolean isSkull(final ItemStack stack) {
        // The empty check runs first. Only block items whose block is a SkullBlock count.
        return !stack.isEmpty()
                && stack.getItem() instanceof BlockItem bi
                && bi.getBlock() instanceof SkullBlock;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Break cleanup
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    public void onRemove(final BlockState state, final Level level, final BlockPos pos,
                         final BlockState newState, final boolean movedByPiston) {
        // This runs only when the block type changes. A state change such as a new facing keeps
        // the seat and the stored head.
        if (!state.is(newState.getBlock())) {
            // Dismount any seated player and discard the SeatEntity.
            level.getEntitiesOfClass(SeatEntity.class, new AABB(pos))
                    .forEach(seat -> {
                        // Passengers are dismounted before the seat is discarded, so no player is
                        // left riding a removed entity.
                        seat.getPassengers().forEach(Entity::stopRiding);
                        seat.discard();
                    });

            // Drop the stored head.
            BlockEntity be = level.getBlockEntity(pos);
            // The block entity is still reachable here because super.onRemove is called last.
            if (be instanceof NobleChairBlockEntity chairBE && chairBE.hasHead()) {
                // The coordinates are the block's minimum corner, not its centre.
                Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(),
                        chairBE.getHeadStack());
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
