/*
 * Declares the custom network payload that carries the list of player names marked as acid, tagged
 * with the "botc:acid_sync" packet type.
 */
package com.sydazo;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Paquet pour synchroniser la liste des noms des joueurs Acidés.
 */
public record AcidSyncPayload(List<String> acidPlayerNames) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<AcidSyncPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("botc", "acid_sync"));

    /**
     * Encodes the record as one length-prefixed list of UTF-8 strings, and decodes it back through
     * the canonical constructor.
     */
    public static final StreamCodec<ByteBuf, AcidSyncPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), AcidSyncPayload::acidPlayerNames,
            AcidSyncPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
