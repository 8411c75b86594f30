/*
 * Carries butler-to-master pairs as two parallel name lists, matched by index. The codec writes
 * butlerNames and then masterNames, each as a list of UTF-8 strings, and reads them back in that
 * order into the constructor. A pair holds only while both lists keep the same order and length.
 */
package com.sydazo;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Synchronise la liste des maîtres de chaque majordome.
 * Listes parallèles : butlerNames.get(i) a pour maître masterNames.get(i).
 */
public record ButlerMasterSyncPayload(List<String> butlerNames, List<String> masterNames)
        implements CustomPacketPayload {
    /**
     * Identifies this payload type on the network as botc:butler_master_sync.
     */
    public static final Type<ButlerMasterSyncPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("botc", "butler_master_sync"));

    public static final StreamCodec<ByteBuf, ButlerMasterSyncPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), ButlerMasterSyncPayload::butlerNames,
                    ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), ButlerMasterSyncPayload::masterNames,
                    ButlerMasterSyncPayload::new);

    /**
     * Returns the shared TYPE so the payload can be matched to its codec.
     */
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
