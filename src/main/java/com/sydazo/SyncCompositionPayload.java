/*
 * Carries role names and their facade names as two aligned string lists under
 * botc:sync_composition. Each list is written as an element count followed by UTF-8 strings,
 * roleNames first, and the decoder hands them to the constructor in the same order.
 */
package com.sydazo;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Packet — syncs the game composition (role names with their facade names).
 */
public record SyncCompositionPayload(List<String> roleNames, List<String> facadeNames) implements CustomPacketPayload {
    public static final Type<SyncCompositionPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("botc", "sync_composition"));

    /**
     * Same layout as SetCompositionPayload; the distinct identifier lets each be registered and
     * handled separately.
     */
    public static final StreamCodec<ByteBuf, SyncCompositionPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), SyncCompositionPayload::roleNames,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), SyncCompositionPayload::facadeNames,
            SyncCompositionPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
