/*
 * Round-trips the two network payloads through their Netty stream codecs and checks that a
 * corrupted vote count is refused. VotePayload must keep the entry order of its map.
 * OpenSeatScreenPayload, built from eight lists, must decode equal and leave no bytes unread. The
 * second test overwrites the int at the start of the buffer with bad counts.
 */
package com.sydazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;

import org.junit.jupiter.api.Test;

class PayloadCodecTest {

    @Test
    void payloadsDecodeToWhatWasEncoded() {
        // LinkedHashMap fixes the insertion order, so the key-list comparison below checks order
        // and not only contents.
        Map<UUID, Boolean> votes = new LinkedHashMap<>();
        votes.put(UUID.randomUUID(), true);
        votes.put(UUID.randomUUID(), false);
        ByteBuf buf = Unpooled.buffer();
        VotePayload.STREAM_CODEC.encode(buf, new VotePayload(votes));
        VotePayload vote = VotePayload.STREAM_CODEC.decode(buf);
        assertEquals(votes, vote.votes());
        assertEquals(List.copyOf(votes.keySet()), List.copyOf(vote.votes().keySet()));

        // A negative number, an empty string and a non-ASCII name test the edge cases of the int
        // and string encodings.
        OpenSeatScreenPayload seat = new OpenSeatScreenPayload(List.of(1, -2), List.of(64, 64), List.of(0, 5),
                List.of("u1", ""), List.of("Bob", "Élodie"), List.of("u1", "u2"), List.of("u2"), List.of("IMP", "SOLDIER"));
        buf = Unpooled.buffer();
        OpenSeatScreenPayload.STREAM_CODEC.encode(buf, seat);
        assertEquals(seat, OpenSeatScreenPayload.STREAM_CODEC.decode(buf));
        assertEquals(0, buf.readableBytes());
    }

    @Test
    void voteCountBeyondTheBufferIsRejected() {
        ByteBuf buf = Unpooled.buffer();
        VotePayload.STREAM_CODEC.encode(buf, new VotePayload(Map.of(UUID.randomUUID(), true, UUID.randomUUID(), false)));
        // Claims three entries when only two were written; decoding must fail rather than read
        // past the end.
        buf.setInt(0, 3);
        assertThrows(DecoderException.class, () -> VotePayload.STREAM_CODEC.decode(buf));
        // A negative count must be refused as well; the reader index goes back to zero so decoding
        // starts at the count again.
        buf.setInt(0, -1);
        buf.readerIndex(0);
        assertThrows(DecoderException.class, () -> VotePayload.STREAM_CODEC.decode(buf));
    }
}
