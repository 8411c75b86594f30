/*
 * Carries chair coordinates as three int lists, plus five string lists about chairs and players,
 * on botc:open_seat_screen. A hand-written codec encodes the eight lists in field order through
 * two shared list codecs. Decoding calls those codecs in the same order.
 */
package com.sydazo;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenSeatScreenPayload(
    List<Integer> chairXs,
    List<Integer> chairYs,
    List<Integer> chairZs,
    List<String> chairAssignedUuids,
    List<String> playerNames,
    List<String> playerUuids,
    List<String> deadPlayerUuids,
    List<String> playerRoleNames
) implements CustomPacketPayload {

    public static final Type<OpenSeatScreenPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("botc", "open_seat_screen"));

    private static final StreamCodec<ByteBuf, List<Integer>> INT_LIST =
        ByteBufCodecs.INT.apply(ByteBufCodecs.list());
    private static final StreamCodec<ByteBuf, List<String>> STR_LIST =
        ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list());

    public static final StreamCodec<ByteBuf, OpenSeatScreenPayload> STREAM_CODEC = StreamCodec.of(
        (buf, p) -> {
            // The three coordinate lists are written one after another, each with its own length
            // prefix. Nothing here checks that their lengths agree.
            INT_LIST.encode(buf, p.chairXs());
            INT_LIST.encode(buf, p.chairYs());
            INT_LIST.encode(buf, p.chairZs());
            STR_LIST.encode(buf, p.chairAssignedUuids());
            STR_LIST.encode(buf, p.playerNames());
            STR_LIST.encode(buf, p.playerUuids());
            STR_LIST.encode(buf, p.deadPlayerUuids());
            STR_LIST.encode(buf, p.playerRoleNames());
        },
        buf -> new OpenSeatScreenPayload(
            INT_LIST.decode(buf), INT_LIST.decode(buf), INT_LIST.decode(buf),
            STR_LIST.decode(buf), STR_LIST.decode(buf), STR_LIST.decode(buf),
            STR_LIST.decode(buf), STR_LIST.decode(buf)
        )
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
