/*
 * Carries the server's chat-mute flag to clients; ChatMuteHandler.syncToAll builds one from its
 * current state and sends it to each online player. The codec encodes only that one boolean.
 */
package com.sydazo;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ChatMutePayload(boolean muted) implements CustomPacketPayload {
    /**
     * Network identifier botc:chat_mute_sync for this payload.
     */
    public static final Type<ChatMutePayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("botc", "chat_mute_sync"));
    public static final StreamCodec<ByteBuf, ChatMutePayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL, ChatMutePayload::muted,
                    ChatMutePayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
