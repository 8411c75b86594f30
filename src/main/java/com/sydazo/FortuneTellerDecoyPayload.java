/*
 * Packet botc:fortune_teller_decoys carries seer and decoy names as two index-aligned string
 * lists.
 */
package com.sydazo;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server -> client: syncs the Fortune Teller -> decoy player mapping.
 * Each entry: seerNames[i] has decoyNames[i] as their decoy player.
 */
public record FortuneTellerDecoyPayload(
        List<String> seerNames,
        List<String> decoyNames
) implements CustomPacketPayload {

    public static final Type<FortuneTellerDecoyPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("botc", "fortune_teller_decoys"));

    /**
     * Seer names are written before decoy names and each list is prefixed with its own size.
     * ClientGameData.setFortuneTellerDecoys keys by seer, skips empty or null seers, keeps the
     * last decoy for a repeated seer and stops at the shorter list.
     */
    public static final StreamCodec<ByteBuf, FortuneTellerDecoyPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), FortuneTellerDecoyPayload::seerNames,
                    ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), FortuneTellerDecoyPayload::decoyNames,
                    FortuneTellerDecoyPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        // Returns the shared TYPE constant, the id this record travels under.
        return TYPE;
    }
}
