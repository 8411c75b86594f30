package com.sydazo.block;

import com.sydazo.Botc;
import com.sydazo.HeadSyncPayload;

import java.util.Collections;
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

/**
 * Block entity for the Noble Chair.
 *
 * <p>Stores a single head item ({@link ItemStack}) shown on top of the chair.</p>
 *
 * <p>Data is persisted via saveAdditional/loadAdditional and synced to clients via
 * {@link #getUpdatePacket()} / {@link #getUpdateTag(HolderLookup.Provider)}.</p>
 *
 * <p>A static map tracks all live instances per {@link Level}
 * so that chair positions can be enumerated without iterating the entire world's
 * block entities. Instances are added in {@link #setLevel(Level)} and removed in
 * {@link #setRemoved()}. Levels and chairs are held weakly, so an unloaded level and its
 * chairs are not kept there.</p>
 */
public class NobleChairBlockEntity extends BlockEntity {

    // ── Registry: one set per Level ──────────────────────────────────────────
    private static final Map<Level, Set<NobleChairBlockEntity>> REGISTRY =
            Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Returns all currently live (non-removed) chair block entities in {@code level}.
     */
    public static List<NobleChairBlockEntity> getChairsInLevel(final Level level) {
        // Removed entries are filtered out, so a chair whose setRemoved was not reached is still
        // skipped. The result is an unmodifiable snapshot.
        return REGISTRY.getOrDefault(level, Set.of()).stream()
                .filter(be -> !be.isRemoved())
                .toList();
    }

    // ── State ─────────────────────────────────────────────────────────────────
    /** The head item currently on top of the chair; {@link ItemStack#EMPTY} when unoccupied. */
    private ItemStack headStack = ItemStack.EMPTY;

    // ─────────────────────────────────────────────────────────────────────────

    public NobleChairBlockEntity(final BlockPos pos, final BlockState state) {
        super(Botc.NOBLE_CHAIR_BLOCK_ENTITY.get(), pos, state);
    }

    /** Registers this block entity in the static registry when its level is assigned. */
    @Override
    public void setLevel(final Level level) {
        super.setLevel(level);
        // Only the map is synchronized. Each per-level set is a plain weak set, so adds and
        // removes have to come from one thread at a time. The contains check keeps a repeated
        // setLevel call from adding the same chair twice.
        Set<NobleChairBlockEntity> chairs =
                REGISTRY.computeIfAbsent(level, k -> Collections.newSetFromMap(new WeakHashMap<>()));
        if (!chairs.contains(this)) {
            chairs.add(this);
        }
    }

    /** Unregister from the static registry when this BE is removed from the world. */
    @Override
    public void setRemoved() {
        super.setRemoved();
        // A chair that never had a level was never registered, so there is nothing to remove.
        if (this.level != null) {
            Set<NobleChairBlockEntity> chairs = REGISTRY.get(this.level);
            if (chairs != null) {
                chairs.remove(this);
            }
        }
    }

    // ── Head management ───────────────────────────────────────────────────────

    public ItemStack getHeadStack() {
        return this.headStack;
    }

    /** Sets the head, marks the BlockEntity dirty for NBT save, and syncs it to its level's players. */
    public void setHeadStack(final ItemStack stack) {
        // Storing a copy means later changes to the caller's stack do not alter the head. An empty
        // input is normalised to ItemStack.EMPTY.
        this.headStack = stack.isEmpty() ? ItemStack.EMPTY : stack.copy();
        this.setChanged();
        if (this.level instanceof ServerLevel serverLevel) {
            // The payload gets its own copy and goes to every player in the chair's level, not
            // only those near the chair; it holds only a position, so other dimensions are skipped.
            HeadSyncPayload payload = new HeadSyncPayload(this.getBlockPos(), this.headStack.copy());
            for (ServerPlayer sp : serverLevel.getServer().getPlayerList().getPlayers()) {
                if (sp.level() == serverLevel) {
                    PacketDistributor.sendToPlayer(sp, payload);
                }
            }
        }
    }

    public ItemStack removeHeadStack() {
        // The copy is taken before clearing. Clearing also marks the chair dirty and syncs an
        // empty head to clients.
        ItemStack removed = this.headStack.copy();
        this.setHeadStack(ItemStack.EMPTY);
        return removed;
    }

    /** Sets the head on the client side. Does NOT mark dirty. */
    public void setHeadClientSide(final ItemStack stack) {
        // Client path only: no setChanged and no packet.
        this.headStack = stack.isEmpty() ? ItemStack.EMPTY : stack.copy();
    }

    public boolean hasHead() {
        return !this.headStack.isEmpty();
    }

    // ── NBT persistence ───────────────────────────────────────────────────────

    @Override
    protected void saveAdditional(final CompoundTag tag, final HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // An empty head writes no "Head" key, which loadAdditional reads back as EMPTY.
        if (!this.headStack.isEmpty()) {
            tag.put("Head", this.headStack.save(registries));
        }
    }

    @Override
    public void loadAdditional(final CompoundTag tag, final HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key clears any head held before, so an update tag from a headless chair also
        // removes a head on the client.
        this.headStack = tag.contains("Head")
                ? ItemStack.parseOptional(registries, tag.getCompound("Head"))
                : ItemStack.EMPTY;
    }

    // ── Client sync (chunk packet) ────────────────────────────────────────────

    @Override
    public CompoundTag getUpdateTag(final HolderLookup.Provider registries) {
        // The update tag is the full saved data, so chunk loads carry the head as well.
        return this.saveWithoutMetadata(registries);
    }

    @Override
    public void handleUpdateTag(final CompoundTag tag, final HolderLookup.Provider registries) {
        this.loadAdditional(tag, registries);
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet is filled from getUpdateTag, so the head reaches clients on block updates
        // too.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
