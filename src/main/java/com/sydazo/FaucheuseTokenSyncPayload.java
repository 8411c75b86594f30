/*
 * Packet botc:faucheuse_token_sync pairs a list of player names with a list of token counts by
 * index.
 */
package com.sydazo;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server → client: syncs the Faucheuse token counts.
 * Each entry: playerName[i] has tokenCounts[i] tokens.
 */
public record FaucheuseTokenSyncPayload(
        List<String> playerNames,
        List<Integer> tokenCounts
) implements CustomPacketPayload {

    public static final Type<FaucheuseTokenSyncPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("botc", "faucheuse_token_sync"));

    /**
     * Names go out as UTF-8 strings and counts as VarInts, which take one byte for 0 to 127; the
     * lists are length-prefixed separately, and ClientGameData.setFaucheuseTokens drops unpaired
     * extras while players missing from it read as 0 tokens.
     */
    public static final StreamCodec<ByteBuf, FaucheuseTokenSyncPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), FaucheuseTokenSyncPayload::playerNames,
                    ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list()), FaucheuseTokenSyncPayload::tokenCounts,
                    FaucheuseTokenSyncPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
