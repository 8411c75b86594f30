/*
 * Sends three string lists as one custom payload under botc:save_assignments, where index i of
 * each list describes the same player. Each list is written as an element count followed by its
 * UTF-8 strings, in field order, and decoded back into the constructor.
 */
package com.sydazo;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Requests saving the role assignments: player UUIDs with their role and facade role names (parallel lists). */
public record SaveAssignmentsPayload(
        List<String> playerUuids,
        List<String> roleNames,
        List<String> facadeRoleNames
) implements CustomPacketPayload {

    public static final Type<SaveAssignmentsPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("botc", "save_assignments"));

    /**
     * Each list carries its own count, so nothing here keeps the three lengths equal; whoever
     * builds or reads the record must pair entries by index.
     */
    public static final StreamCodec<ByteBuf, SaveAssignmentsPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), SaveAssignmentsPayload::playerUuids,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), SaveAssignmentsPayload::roleNames,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), SaveAssignmentsPayload::facadeRoleNames,
            SaveAssignmentsPayload::new
    );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
