/*
 * Sends player names with their role and facade role names as three index-aligned string lists
 * under botc:storyteller_role_sync. Entry i of every list refers to the same player, and the codec
 * writes and reads the lists in declaration order.
 */
package com.sydazo;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Packet — informs the storyteller of each player's real role.
 * Parallel lists: playerNames[i] ↔ roleNames[i] ↔ facadeRoleNames[i].
 */
public record StorytellerRoleSyncPayload(List<String> playerNames, List<String> roleNames, List<String> facadeRoleNames) implements CustomPacketPayload {
    public static final Type<StorytellerRoleSyncPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("botc", "storyteller_role_sync"));

    /**
     * Lengths are encoded separately per list; a reader that indexes all three by the same i
     * relies on the sender having filled them together.
     */
    public static final StreamCodec<ByteBuf, StorytellerRoleSyncPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), StorytellerRoleSyncPayload::playerNames,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), StorytellerRoleSyncPayload::roleNames,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), StorytellerRoleSyncPayload::facadeRoleNames,
            StorytellerRoleSyncPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
