/*
 * Wraps one list of player names in a custom payload identified as botc:vigomortis_sync.
 */
package com.sydazo;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Pseudos des joueurs concernés par le Vigomortis. */
public record VigomortisSyncPayload(List<String> playerNames) implements CustomPacketPayload {
    public static final Type<VigomortisSyncPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("botc", "vigomortis_sync"));

    /**
     * Encoded as the list size followed by each name as UTF-8; decoding rebuilds the record from
     * that one list, so an empty list is a valid message.
     */
    public static final StreamCodec<ByteBuf, VigomortisSyncPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), VigomortisSyncPayload::playerNames,
            VigomortisSyncPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
