/*
 * Carries one int, the requested group mute mode, under botc:voice_mute_all.
 */
package com.sydazo;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Packet — demande de mute/démute groupé ; mute = mode demandé. */
public record VoiceMuteAllPayload(int mute) implements CustomPacketPayload {
    public static final Type<VoiceMuteAllPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("botc", "voice_mute_all"));

    /**
     * The mode is written as a fixed four-byte int; the codec accepts any int, so which values
     * mean what is left to whoever handles the payload.
     */
    public static final StreamCodec<ByteBuf, VoiceMuteAllPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, VoiceMuteAllPayload::mute,
            VoiceMuteAllPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
