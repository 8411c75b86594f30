/*
 * Defines the packet type botc:curse_sync and a codec that writes its one field as a
 * length-prefixed list of UTF-8 strings.
 */
package com.sydazo;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server → client: sends the full list of currently cursed player names.
 */
public record CurseSyncPayload(List<String> cursedPlayerNames) implements CustomPacketPayload {

    public static final Type<CurseSyncPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("botc", "curse_sync"));

    /**
     * Encodes and decodes the single list field, rebuilding the record through its canonical
     * constructor.
     */
    public static final StreamCodec<ByteBuf, CurseSyncPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), CurseSyncPayload::cursedPlayerNames,
                    CurseSyncPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        // Returns the shared TYPE constant, the id this record is sent under.
        return TYPE;
    }
}
