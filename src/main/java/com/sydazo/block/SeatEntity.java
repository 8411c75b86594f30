package com.sydazo.block;

import com.sydazo.Botc;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Invisible seat of a {@link NobleChairBlock}, ridden by one player.
 *
 * <p>It stands inside the chair's block, so the chair's occupancy check and break cleanup
 * (both search the block's unit box) find it. It removes itself as soon as its rider leaves or
 * the block is no longer a noble chair.</p>
 */
public class SeatEntity extends Entity {

    /** Height of the seat platform (11/16 of a block, see NobleChairBlock's SEAT_BOX). */
    private static final double SEAT_HEIGHT = 11.0 / 16.0;

    public SeatEntity(final EntityType<SeatEntity> type, final Level level) {
        super(type, level);
    }

    public SeatEntity(final Level level, final BlockPos pos) {
        this(Botc.SEAT_ENTITY.get(), level);
        // Centred on the block, on top of the seat platform.
        this.setPos(pos.getX() + 0.5, pos.getY() + SEAT_HEIGHT, pos.getZ() + 0.5);
    }

    @Override
    protected void defineSynchedData(final SynchedEntityData.Builder builder) {
        // Nothing to sync: the seat only carries its rider.
    }

    // Nothing is saved: a seat left in a saved world has no rider and goes on its first tick.
    @Override
    protected void readAdditionalSaveData(final CompoundTag tag) {}

    @Override
    protected void addAdditionalSaveData(final CompoundTag tag) {}

    /** A seat takes no damage. */
    @Override
    public boolean hurtServer(final ServerLevel level, final DamageSource source, final float amount) {
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        // Only the server removes seats; a seat with no rider or no chair left is discarded.
        if (!this.level().isClientSide
                && (this.getPassengers().isEmpty()
                    || !(this.level().getBlockState(this.blockPosition()).getBlock() instanceof NobleChairBlock))) {
            this.discard();
        }
    }

    @Override
    protected void removePassenger(final Entity passenger) {
        super.removePassenger(passenger);
        // One rider per seat: once it leaves, the seat goes at once instead of waiting for a tick.
        if (this.getPassengers().isEmpty() && !this.isRemoved()) {
            this.discard();
        }
    }
}
