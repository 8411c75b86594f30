/*
 * Pairs a block position with an item stack on botc:head_sync. The codec writes the position first
 * and the stack second. It needs a registry-aware buffer because the item stack codec requires
 * one.
 */
package com.sydazo;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public record HeadSyncPayload(BlockPos pos, ItemStack head) implements CustomPacketPayload {
    public static final Type<HeadSyncPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("botc", "head_sync"));

    public static final StreamCodec<RegistryFriendlyByteBuf, HeadSyncPayload> STREAM_CODEC =
        StreamCodec.of(
            (buf, payload) -> {
                buf.writeBlockPos(payload.pos());
                // The optional stack codec also accepts an empty stack, which the plain item stack
                // codec does not.
                ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, payload.head());
            },
            buf -> new HeadSyncPayload(buf.readBlockPos(), ItemStack.OPTIONAL_STREAM_CODEC.decode(buf))
        );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
