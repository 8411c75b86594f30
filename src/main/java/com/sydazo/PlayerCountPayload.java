/*
 * Sends two ints, an alive count and a total, on botc:player_count. The composite codec writes
 * alive then total as four bytes each and decodes them in the same order.
 */
package com.sydazo;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PlayerCountPayload(int alive, int total) implements CustomPacketPayload {
    public static final Type<PlayerCountPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("botc", "player_count"));

    public static final StreamCodec<ByteBuf, PlayerCountPayload> STREAM_CODEC =
        StreamCodec.composite(
            ByteBufCodecs.INT, PlayerCountPayload::alive,
            ByteBufCodecs.INT, PlayerCountPayload::total,
            PlayerCountPayload::new
        );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
