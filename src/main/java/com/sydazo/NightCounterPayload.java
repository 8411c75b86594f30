/*
 * Sends a night number and a day flag on botc:night_counter. The codec writes the int as four
 * bytes, then the boolean as one byte, and decodes them in the same order into the constructor.
 */
package com.sydazo;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record NightCounterPayload(int night, boolean isDay) implements CustomPacketPayload {
    public static final Type<NightCounterPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("botc", "night_counter"));

    public static final StreamCodec<ByteBuf, NightCounterPayload> STREAM_CODEC =
        StreamCodec.composite(
            ByteBufCodecs.INT,  NightCounterPayload::night,
            ByteBufCodecs.BOOL, NightCounterPayload::isDay,
            NightCounterPayload::new
        );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
