/*
 * Names the player whose mute state should flip, as the string form of a UUID, under
 * botc:voice_mute_toggle.
 */
package com.sydazo;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Packet — toggle mute d'un joueur. targetUuid = UUID en String. */
public record VoiceMuteTogglePayload(String targetUuid) implements CustomPacketPayload {
    public static final Type<VoiceMuteTogglePayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("botc", "voice_mute_toggle"));

    /**
     * The UUID travels as text rather than as two longs, so the receiver must parse it back into a
     * UUID before using it.
     */
    public static final StreamCodec<ByteBuf, VoiceMuteTogglePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, VoiceMuteTogglePayload::targetUuid,
            VoiceMuteTogglePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
