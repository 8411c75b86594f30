/*
 * Carries a timer's end time, a pause flag and the time left while paused under botc:timer, in
 * that order on the wire.
 */
package com.sydazo;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Sync du timer global. endTimeMillis = heure de fin cible (ms), paused + pausedRemainingMillis = état de pause. */
public record TimerPayload(long endTimeMillis, boolean paused, long pausedRemainingMillis) implements CustomPacketPayload {
    public static final Type<TimerPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("botc", "timer"));

    /**
     * VAR_LONG spends fewer bytes on small values, so a short remaining duration stays compact
     * while a large millisecond end time takes several bytes; the flag is one boolean byte between
     * them.
     */
    public static final StreamCodec<ByteBuf, TimerPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_LONG, TimerPayload::endTimeMillis,
            ByteBufCodecs.BOOL, TimerPayload::paused,
            ByteBufCodecs.VAR_LONG, TimerPayload::pausedRemainingMillis,
            TimerPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
