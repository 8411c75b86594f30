/*
 * Tracks room plaque block entities and the head item each one shows. Setting a level registers a
 * plaque in three places: a weak per-level set read by getPlaquesInLevel, a global position set
 * that only forgetPosition shrinks, and, on the server, PlaqueSavedData. setRemoved clears only
 * the per-level entry. setHeadStack stores a copy of the head, marks the block changed and pushes
 * a HeadSyncPayload to the level's players, while setHeadClientSide only applies a received head.
 * The head is saved under the "Head" tag, and the same data feeds the client update tag and
 * packet.
 */
package com.sydazo.block;

import com.sydazo.Botc;
import com.sydazo.HeadSyncPayload;
import com.sydazo.PlaqueSavedData;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;

public class RoomPlaqueBlockEntity extends BlockEntity {

    /**
     * Live plaques per level; entries are added in setLevel and removed in setRemoved. Levels and
     * plaques are held weakly, so an unloaded level and its plaques are not kept here.
     */
    private static final Map<Level, Set<RoomPlaqueBlockEntity>> REGISTRY =
            Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Positions of every plaque that has been given a level, across all levels, kept strongly and
     * in insertion order; setRemoved does not remove entries, only forgetPosition does.
     */
    private static final Set<BlockPos> ALL_POSITIONS =
            Collections.synchronizedSet(new LinkedHashSet<>());

    public static List<RoomPlaqueBlockEntity> getPlaquesInLevel(Level level) {
        // A level with no registered plaques gives an empty list; plaques already marked removed
        // are filtered out, and the result is a separate list rather than the registry set.
        return REGISTRY.getOrDefault(level, Set.of()).stream()
                .filter(be -> !be.isRemoved())
                .toList();
    }

    public static Set<BlockPos> getAllPositions() {
        // Read-only view over the live set, so later adds and removes show through it.
        return Collections.unmodifiableSet(ALL_POSITIONS);
    }

    public static void forgetPosition(BlockPos pos) {
        ALL_POSITIONS.remove(pos.immutable());
    }

    private ItemStack headStack = ItemStack.EMPTY;

    public RoomPlaqueBlockEntity(BlockPos pos, BlockState state) {
        super(Botc.ROOM_PLAQUE_BLOCK_ENTITY.get(), pos, state);
    }

    @Override
    public void setLevel(Level level) {
        super.setLevel(level);
        // Stored as an immutable copy so a mutable position used elsewhere cannot change the entry
        // later.
        ALL_POSITIONS.add(getBlockPos().immutable());

        Set<RoomPlaqueBlockEntity> plaques =
                REGISTRY.computeIfAbsent(level, k -> Collections.newSetFromMap(new WeakHashMap<>()));
        if (!plaques.contains(this)) plaques.add(this);

        if (level instanceof ServerLevel sl) PlaqueSavedData.get(sl).add(getBlockPos());
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // A plaque removed before it was given a level was never registered, so there is nothing
        // to take out.
        if (level == null) return;
        Set<RoomPlaqueBlockEntity> plaques = REGISTRY.get(level);
        if (plaques != null) plaques.remove(this);
    }
    public ItemStack getHeadStack()            { return headStack; }
    public void setHeadStack(ItemStack stack)  {
        // Empty stacks collapse to ItemStack.EMPTY and others are copied, so later changes to the
        // caller's stack don't reach the plaque.
        this.headStack = stack.isEmpty() ? ItemStack.EMPTY : stack.copy();
        setChanged();

        // Sends to every player in the plaque's level, not only those near the block; the payload
        // holds only a position, so players in other dimensions must not get it.
        if (level instanceof ServerLevel serverLevel) {
            HeadSyncPayload payload = new HeadSyncPayload(getBlockPos(), headStack.copy());
            for (ServerPlayer sp : serverLevel.getServer().getPlayerList().getPlayers()) {
                if (sp.level() == serverLevel) PacketDistributor.sendToPlayer(sp, payload);
            }
        }
    }

    public void setHeadClientSide(ItemStack stack) {
        // Counterpart of setHeadStack for heads received on the client; it neither calls
        // setChanged nor sends a payload.
        this.headStack = stack.isEmpty() ? ItemStack.EMPTY : stack.copy();
    }

    public boolean hasHead() { return !headStack.isEmpty(); }
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (!headStack.isEmpty())
            tag.put("Head", headStack.save(registries));
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing "Head" tag resets the head to empty rather than keeping the old one, so an
        // update tag from a plaque with no head clears the client's copy.
        headStack = tag.contains("Head")
                ? ItemStack.parseOptional(registries, tag.getCompound("Head"))
                : ItemStack.EMPTY;
    }
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Carries the same data as saveAdditional writes, so the client receives the head or its
        // absence.
        return saveWithoutMetadata(registries);
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        loadAdditional(tag, registries);
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
