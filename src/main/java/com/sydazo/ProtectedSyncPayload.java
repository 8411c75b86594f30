/*
 * Sends a list of player names on botc:protected_sync. The codec writes the list length, then each
 * name as a UTF-8 string, and an empty list is valid.
 */
package com.sydazo;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Players are identified here by name strings, not UUIDs.
 */
public record ProtectedSyncPayload(List<String> protectedPlayerNames) implements CustomPacketPayload {
    public static final Type<ProtectedSyncPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("botc", "protected_sync"));

    public static final StreamCodec<ByteBuf, ProtectedSyncPayload> STREAM_CODEC =
        StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), ProtectedSyncPayload::protectedPlayerNames,
            ProtectedSyncPayload::new
        );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
