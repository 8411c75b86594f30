// Stand-in for Minecraft's ByteBufCodecs: only what this mod calls.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Codecs of plain values; var-ints use 7 bits a byte, the high bit telling that more follow. */
public final class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    public static final StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(
            (buf, value) -> writeVarLong(buf, value & 0xFFFFFFFFL), buf -> (int) readVarLong(buf, 5));
    public static final StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(
            ByteBufCodecs::writeVarLong, buf -> readVarLong(buf, 10));
    /** A var-int byte length, then the UTF-8 bytes. */
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of(
            (buf, value) -> {
                byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
                VAR_INT.encode(buf, bytes.length);
                buf.writeBytes(bytes);
            },
            buf -> {
                // No length limit is checked here, while the game's codec rejects strings over
                // 32767 characters.
                int length = VAR_INT.decode(buf);
                return buf.readCharSequence(length, StandardCharsets.UTF_8).toString();
            });

    private ByteBufCodecs() {}

    /** A var-int count, then each element. */
    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return element -> StreamCodec.of(
                (buf, values) -> {
                    VAR_INT.encode(buf, values.size());
                    for (V value : values) element.encode(buf, value);
                },
                buf -> {
                    int size = VAR_INT.decode(buf);
                    List<V> values = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) values.add(element.decode(buf));
                    return values;
                });
    }

    private static void writeVarLong(ByteBuf buf, long value) {
        while ((value & ~0x7FL) != 0) {
            buf.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte((int) value);
    }

    private static long readVarLong(ByteBuf buf, int maxBytes) {
        long value = 0;
        for (int i = 0; i < maxBytes; i++) {
            byte b = buf.readByte();
            value |= (long) (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) return value;
        }
        throw new DecoderException("Var-int too long");
    }
}
