/*
 * Carries a storyteller name and five string lists on botc:open_setup_screen. The composite codec
 * writes the six fields in declaration order, each list as a length prefix followed by UTF-8
 * strings, and decodes them in the same order into the constructor.
 */
package com.sydazo;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Has the same fields as OpenAssignScreenPayload except the role name list. Player UUIDs travel as
 * strings, and no length agreement between the lists is checked, so index alignment is up to the
 * sender.
 */
public record OpenSetupScreenPayload(
    String storytellerName,
    List<String> playerNames,
    List<String> playerUuids,
    List<String> assignedUuids,
    List<String> assignedRoleNames,
    List<String> assignedFacadeNames
) implements CustomPacketPayload {

    public static final Type<OpenSetupScreenPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("botc", "open_setup_screen"));

    public static final StreamCodec<ByteBuf, OpenSetupScreenPayload> STREAM_CODEC =
        StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, OpenSetupScreenPayload::storytellerName,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), OpenSetupScreenPayload::playerNames,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), OpenSetupScreenPayload::playerUuids,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), OpenSetupScreenPayload::assignedUuids,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), OpenSetupScreenPayload::assignedRoleNames,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), OpenSetupScreenPayload::assignedFacadeNames,
            OpenSetupScreenPayload::new
        );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
