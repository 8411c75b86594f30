package com.sydazo.block;

import com.sydazo.PlaqueSavedData;
import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The Room Plaque block — a plaque placed on a wall, backed by a
 * {@link RoomPlaqueBlockEntity}. The block itself renders through its baked model.
 */
public class RoomPlaqueBlock extends BaseEntityBlock {

    public static final MapCodec<RoomPlaqueBlock> CODEC = simpleCodec(RoomPlaqueBlock::new);

    /** Horizontal facing of the plaque (the face of the wall it was placed on). */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    // ── VoxelShapes — one per horizontal facing ────────────────────────────────

    /** Plate at the north edge of the block (plaque faces south). */
    private static final VoxelShape SHAPE_SOUTH = Block.box(2, 4,  0,  14, 14,  2);
    /** Plate at the south edge of the block (plaque faces north). */
    private static final VoxelShape SHAPE_NORTH = Block.box(2, 4, 14,  14, 14, 16);
    /** Plate at the west edge of the block (plaque faces east). */
    private static final VoxelShape SHAPE_EAST  = Block.box(0, 4,  2,   2, 14, 14);
    /** Plate at the east edge of the block (plaque faces west). */
    private static final VoxelShape SHAPE_WEST  = Block.box(14, 4, 2,  16, 14, 14);

    public RoomPlaqueBlock(final BlockBehaviour.Properties props) {
        // noOcclusion because the thin plate never covers a full face of the block.
        super(props.noOcclusion());
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.SOUTH));
    }

    @Override
    protected MapCodec<RoomPlaqueBlock> codec() {
        return CODEC;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // State definition
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Placement
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * The plaque is placed on a vertical wall face.  Only horizontal face
     * clicks (north/south/east/west) are valid; top and bottom clicks return
     * {@code null}, which causes the placement to be cancelled.
     *
     * <p>The facing direction is set to the face that was clicked, so the
     * plaque "sticks out" from that wall.
     */
    @Nullable
    @Override
    public BlockState getStateForPlacement(final BlockPlaceContext context) {
        Direction clicked = context.getClickedFace();
        if (clicked.getAxis() == Direction.Axis.Y) {
            // Top/bottom — reject so the plaque stays wall-flush.
            return null;
        }
        // FACING is the clicked face, which points away from the wall. Example: clicking a wall's
        // east face gives EAST, and the plate lies on the west edge touching that wall.
        return this.defaultBlockState().setValue(FACING, clicked);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Shape / rendering
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    public VoxelShape getShape(final BlockState state, final BlockGetter level,
                               final BlockPos pos, final CollisionContext ctx) {
        return switch (state.getValue(FACING)) {
            case NORTH -> SHAPE_NORTH;
            case EAST  -> SHAPE_EAST;
            case WEST  -> SHAPE_WEST;
            // HORIZONTAL_FACING holds only the four horizontal values, so in practice default is
            // reached only for SOUTH.
            default    -> SHAPE_SOUTH; // SOUTH and any unexpected value
        };
    }

    /**
     * The plaque renders through its baked model: {@link RenderShape#MODEL}.
     */
    @Override
    public RenderShape getRenderShape(final BlockState state) {
        return RenderShape.MODEL;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // BlockEntity
    // ─────────────────────────────────────────────────────────────────────────

    @Nullable
    @Override
    public BlockEntity newBlockEntity(final BlockPos pos, final BlockState state) {
        return new RoomPlaqueBlockEntity(pos, state);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Cleanup on break
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    public void onRemove(final BlockState state, final Level level, final BlockPos pos,
                         final BlockState newState, final boolean movedByPiston) {
        // This runs only when the block type changes. A changed facing keeps the registry entry
        // and the saved data.
        if (!state.is(newState.getBlock())) {
            // Remove from the static position registry.
            RoomPlaqueBlockEntity.forgetPosition(pos);
            // Remove from the level's saved plaque data.
            if (level instanceof ServerLevel sl) {
                PlaqueSavedData.get(sl).remove(pos);
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Helpers
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Returns the Y-axis rotation (degrees) that matches the plaque's horizontal facing.
     *
     * <p>Convention:
     * <ul>
     *   <li>SOUTH → 0°</li>
     *   <li>NORTH → 180°</li>
     *   <li>EAST  → 270°</li>
     *   <li>WEST  → 90°</li>
     * </ul>
     */
    public static float facingYRot(final BlockState state) {
        // These are the same angles ChairFacing uses for the four cardinal directions, so plaques
        // and chairs share one rotation convention.
        return switch (state.getValue(FACING)) {
            case NORTH -> 180f;
            case EAST  -> 270f;
            case WEST  -> 90f;
            default    -> 0f; // SOUTH
        };
    }
}
