/*
 * Packet botc:devourer_stomach_sync carries the stomach as two string lists meant to be read side
 * by side, camps[i] with playerNames[i].
 */
package com.sydazo;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server → client: syncs the Devourer stomach contents as parallel lists of camps and player names.
 */
public record DevourerStomachSyncPayload(
        List<String> camps,
        List<String> playerNames
) implements CustomPacketPayload {

    public static final Type<DevourerStomachSyncPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("botc", "devourer_stomach_sync"));

    /**
     * Each list is written with its own length prefix, camps first; nothing ties the two sizes,
     * and ClientGameData.setDevourerStomach pairs by index up to the shorter list, so with 3 camps
     * and 2 names only 2 entries survive.
     */
    public static final StreamCodec<ByteBuf, DevourerStomachSyncPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), DevourerStomachSyncPayload::camps,
                    ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), DevourerStomachSyncPayload::playerNames,
                    DevourerStomachSyncPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
