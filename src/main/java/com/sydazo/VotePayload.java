/*
 * Sends a map from player UUIDs to boolean votes as a custom network payload under botc:vote_sync.
 * The codec writes an int count, then for each entry the UUID's high and low longs and one
 * boolean. The reader reads them back in that same order into a LinkedHashMap, so entries keep
 * their wire order.
 */
package com.sydazo;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record VotePayload(Map<UUID, Boolean> votes) implements CustomPacketPayload {

    public static final Type<VotePayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("botc", "vote_sync"));

    public static final StreamCodec<ByteBuf, VotePayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, payload) -> {
                        buf.writeInt(payload.votes().size());
                        for (Map.Entry<UUID, Boolean> e : payload.votes().entrySet()) {
                            buf.writeLong(e.getKey().getMostSignificantBits());
                            buf.writeLong(e.getKey().getLeastSignificantBits());
                            buf.writeBoolean(e.getValue());
                        }
                    },
                    buf -> {
                        int size = buf.readInt();
                        // Each entry takes two longs and one boolean on the wire.
                        if (size < 0 || size > buf.readableBytes() / (Long.BYTES * 2 + 1)) {
                            throw new DecoderException("Invalid vote count: " + size);
                        }
                        // The count was already checked against the readable bytes, so this
                        // capacity stays bounded; for example, 34 readable bytes allow at most 2
                        // entries (34 / 17).
                        Map<UUID, Boolean> votes = new LinkedHashMap<>(size);
                        for (int i = 0; i < size; i++) {
                            UUID uuid = new UUID(buf.readLong(), buf.readLong());
                            boolean choice = buf.readBoolean();
                            // A repeated UUID overwrites the earlier entry, so the map can end up
                            // smaller than the count.
                            votes.put(uuid, choice);
                        }
                        return new VotePayload(votes);
                    }
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
