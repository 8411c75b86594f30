/*
 * Sends chair block coordinates and the player assigned to each chair as one payload under
 * botc:save_seat_assignments. A chair's position is split across three integer lists, so chair i
 * sits at (chairXs[i], chairYs[i], chairZs[i]) and belongs to assignedPlayerUuids[i].
 */
package com.sydazo;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Requests saving the seat assignments: chair positions with the UUID of the player assigned to each. */
public record SaveSeatAssignmentsPayload(
        List<Integer> chairXs,
        List<Integer> chairYs,
        List<Integer> chairZs,
        List<String> assignedPlayerUuids
) implements CustomPacketPayload {

    public static final Type<SaveSeatAssignmentsPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("botc", "save_seat_assignments"));

    /**
     * Coordinates go out as four-byte ints, each list prefixed by its own element count; two
     * chairs send four counts of 2 followed by the values, and decoding does not check that the
     * counts agree.
     */
    public static final StreamCodec<ByteBuf, SaveSeatAssignmentsPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT.apply(ByteBufCodecs.list()), SaveSeatAssignmentsPayload::chairXs,
            ByteBufCodecs.INT.apply(ByteBufCodecs.list()), SaveSeatAssignmentsPayload::chairYs,
            ByteBufCodecs.INT.apply(ByteBufCodecs.list()), SaveSeatAssignmentsPayload::chairZs,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), SaveSeatAssignmentsPayload::assignedPlayerUuids,
            SaveSeatAssignmentsPayload::new
    );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
