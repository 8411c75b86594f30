/*
 * Carries a game composition as two parallel string lists, role names and facade names, under
 * botc:set_composition. The codec writes roleNames then facadeNames, each as a count plus UTF-8
 * strings, and rebuilds the record in that order.
 */
package com.sydazo;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Packet — sets the game composition (role names with their facade names).
 */
public record SetCompositionPayload(List<String> roleNames, List<String> facadeNames) implements CustomPacketPayload {
    public static final Type<SetCompositionPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("botc", "set_composition"));

    /**
     * Its wire layout matches SyncCompositionPayload's; only the type identifier tells the two
     * apart.
     */
    public static final StreamCodec<ByteBuf, SetCompositionPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), SetCompositionPayload::roleNames,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), SetCompositionPayload::facadeNames,
            SetCompositionPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
