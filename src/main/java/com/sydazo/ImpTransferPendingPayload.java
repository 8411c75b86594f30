/*
 * Wraps one boolean on botc:imp_transfer_pending. The composite codec writes it as a single byte
 * and rebuilds the record through its constructor.
 */
package com.sydazo;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * A single flag, sent by the server to the storyteller.
 */
public record ImpTransferPendingPayload(boolean pending) implements CustomPacketPayload {
    public static final Type<ImpTransferPendingPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("botc", "imp_transfer_pending"));

    /**
     * Each field pairs a codec with its record accessor, and decoding ends in the canonical
     * constructor, so a new record field needs a matching pair added here.
     */
    public static final StreamCodec<ByteBuf, ImpTransferPendingPayload> STREAM_CODEC =
        StreamCodec.composite(
            ByteBufCodecs.BOOL, ImpTransferPendingPayload::pending,
            ImpTransferPendingPayload::new
        );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
