/*
 * Defines an empty network message under the botc:game_reset type, so its arrival is the whole
 * signal.
 */
package com.sydazo;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record GameResetPayload() implements CustomPacketPayload {
    public static final Type<GameResetPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("botc", "game_reset"));

    /**
     * The unit codec writes no bytes, and decoding returns this one shared instance.
     */
    public static final StreamCodec<ByteBuf, GameResetPayload> STREAM_CODEC =
        StreamCodec.unit(new GameResetPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
