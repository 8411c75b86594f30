/*
 * Carries a map from player UUID to a boolean on botc:ghost_vote_sync through a hand-written
 * codec. Encoding writes an int entry count, then for each entry the UUID's two 64-bit halves and
 * one boolean byte. Decoding reads that layout back into an insertion-ordered map.
 */
package com.sydazo;

import io.netty.buffer.ByteBuf;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record GhostVotePayload(Map<UUID, Boolean> ghostVotes) implements CustomPacketPayload {
    public static final Type<GhostVotePayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("botc", "ghost_vote_sync"));

    public static final StreamCodec<ByteBuf, GhostVotePayload> STREAM_CODEC = StreamCodec.of(
        (buf, payload) -> {
            // Each entry takes 17 bytes (two longs and one boolean byte), so three votes encode to
            // 4 + 3 × 17 = 55 bytes.
            buf.writeInt(payload.ghostVotes().size());
            for (var e : payload.ghostVotes().entrySet()) {
                buf.writeLong(e.getKey().getMostSignificantBits());
                buf.writeLong(e.getKey().getLeastSignificantBits());
                buf.writeBoolean(e.getValue());
            }
        },
        buf -> {
            int size = buf.readInt();
            Map<UUID, Boolean> map = new LinkedHashMap<>(size);
            for (int i = 0; i < size; i++) {
                // Arguments are evaluated left to right, so the first long read becomes the most
                // significant half, matching the write order.
                UUID uuid = new UUID(buf.readLong(), buf.readLong());
                boolean hasVote = buf.readBoolean();
                map.put(uuid, hasVote);
            }
            return new GhostVotePayload(map);
        }
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
