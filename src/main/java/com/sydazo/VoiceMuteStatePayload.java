/*
 * Carries each listed player's UUID, name and state bits under botc:voice_mute_state.
 * VoiceMuteManager.syncToAdmins fills the three lists together, skipping the storyteller and
 * spectators, and sends the result to the storyteller and each online spectator.
 */
package com.sydazo;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Packet S2C — état mute/dead/wantsSpeak de chaque joueur envoyé au MJ + Spectateurs. */
public record VoiceMuteStatePayload(
        List<String> uuids,
        List<String> names,
        List<Integer> flags  // bit 0 = isDead, bit 1 = isMuted, bit 2 = wantsToSpeak
) implements CustomPacketPayload {
    /**
     * Flags combine with bitwise OR: a dead player who is muted but not asking to speak gets 1 | 2
     * = 3, and a bit is tested with flags & FLAG_x != 0.
     */
    public static final int FLAG_DEAD         = 1 << 0;
    public static final int FLAG_MUTED        = 1 << 1;
    public static final int FLAG_WANTS_SPEAK  = 1 << 2;

    public static final Type<VoiceMuteStatePayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("botc", "voice_mute_state"));

    public static final StreamCodec<ByteBuf, VoiceMuteStatePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), VoiceMuteStatePayload::uuids,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), VoiceMuteStatePayload::names,
            ByteBufCodecs.INT.apply(ByteBufCodecs.list()),         VoiceMuteStatePayload::flags,
            VoiceMuteStatePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
