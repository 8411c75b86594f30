/*
 * Sends a list of strings, named as player UUIDs, as a custom payload under botc:wants_to_speak,
 * encoded as a length-prefixed list of UTF-8 strings.
 */
package com.sydazo;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record WantsToSpeakPayload(List<String> playerUuids) implements CustomPacketPayload {

    public static final Type<WantsToSpeakPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("botc", "wants_to_speak"));

    public static final StreamCodec<ByteBuf, WantsToSpeakPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()),
                    WantsToSpeakPayload::playerUuids,
                    WantsToSpeakPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
