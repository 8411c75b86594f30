/*
 * An empty message on botc:open_voice_mute_screen. The unit codec writes no bytes and decoding
 * returns one shared instance, so the arrival of this type is the only information it carries.
 */
package com.sydazo;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenVoiceMuteScreenPayload() implements CustomPacketPayload {

    public static final Type<OpenVoiceMuteScreenPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("botc", "open_voice_mute_screen"));

    public static final StreamCodec<ByteBuf, OpenVoiceMuteScreenPayload> STREAM_CODEC =
        StreamCodec.unit(new OpenVoiceMuteScreenPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
