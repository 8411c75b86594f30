/*
 * Wraps a single list of player names, with no roles attached, in a custom payload identified as
 * botc:targeted_sync.
 */
package com.sydazo;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Liste des pseudos des joueurs ciblés. Ne contient que des pseudos, aucun rôle.
 */
public record TargetedSyncPayload(List<String> targetedPlayerNames) implements CustomPacketPayload {
    public static final Type<TargetedSyncPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("botc", "targeted_sync"));

    /**
     * The list is sent as its size followed by each name as a UTF-8 string; an empty list encodes
     * as just a zero count.
     */
    public static final StreamCodec<ByteBuf, TargetedSyncPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), TargetedSyncPayload::targetedPlayerNames,
            TargetedSyncPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
