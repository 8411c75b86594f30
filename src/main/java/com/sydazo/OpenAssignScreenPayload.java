/*
 * Carries a storyteller name and six string lists on botc:open_assign_screen. The composite codec
 * encodes the seven fields in declaration order. Each list is a length prefix followed by UTF-8
 * strings.
 */
package com.sydazo;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * UUIDs travel here as text strings, not as the two longs used by GhostVotePayload. The codec
 * checks no relation between list lengths, so any pairing of entries across lists by index must be
 * kept by whoever builds the record.
 */
public record OpenAssignScreenPayload(
    String storytellerName,
    List<String> roleNames,
    List<String> playerNames,
    List<String> playerUuids,
    List<String> assignedUuids,
    List<String> assignedRoleNames,
    List<String> assignedFacadeNames
) implements CustomPacketPayload {

    public static final Type<OpenAssignScreenPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("botc", "open_assign_screen"));

    public static final StreamCodec<ByteBuf, OpenAssignScreenPayload> STREAM_CODEC =
        StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, OpenAssignScreenPayload::storytellerName,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), OpenAssignScreenPayload::roleNames,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), OpenAssignScreenPayload::playerNames,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), OpenAssignScreenPayload::playerUuids,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), OpenAssignScreenPayload::assignedUuids,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), OpenAssignScreenPayload::assignedRoleNames,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), OpenAssignScreenPayload::assignedFacadeNames,
            OpenAssignScreenPayload::new
        );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
