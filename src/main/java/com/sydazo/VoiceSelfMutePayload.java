/*
 * Tells one player whether they are muted, as a single boolean under botc:voice_self_mute.
 */
package com.sydazo;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Packet S2C — indique au joueur lui-même s'il est mute ou pas. */
public record VoiceSelfMutePayload(boolean muted) implements CustomPacketPayload {
    public static final Type<VoiceSelfMutePayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("botc", "voice_self_mute"));

    /**
     * VoiceMuteManager fills it with mutedPlayers.contains for the receiving player, sending it to
     * that player alone or to everyone online after group changes.
     */
    public static final StreamCodec<ByteBuf, VoiceSelfMutePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, VoiceSelfMutePayload::muted,
            VoiceSelfMutePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
