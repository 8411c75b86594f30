/*
 * Sends meeting state on botc:meeting as an int flag followed by a list of UTF-8 strings.
 * MeetingManager fills the flag with 1 or 0 and the list with "name (nominator)" entries.
 */
package com.sydazo;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record MeetingPayload(int active, List<String> namedPlayers) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<MeetingPayload> TYPE =
        new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("botc", "meeting"));

    public static final StreamCodec<ByteBuf, MeetingPayload> STREAM_CODEC =
        StreamCodec.composite(
            ByteBufCodecs.INT, MeetingPayload::active,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), MeetingPayload::namedPlayers,
            MeetingPayload::new
        );


    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
