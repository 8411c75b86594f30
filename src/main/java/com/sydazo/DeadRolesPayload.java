/*
 * Packet botc:dead_roles carries two independent lists of role names; ClientGameData.setDeadRoles,
 * which takes the same two lists, resolves each name with BotcRole.valueOf and skips unknown ones.
 */
package com.sydazo;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server -> client: sends the full set of currently dead role names together with which
 * roles still hold their ghost-vote token.
 */
public record DeadRolesPayload(List<String> deadRoleNames, List<String> rolesWithGhostVote) implements CustomPacketPayload {

    public static final Type<DeadRolesPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("botc", "dead_roles"));

    /**
     * Fields are written and read in this order, dead names first then ghost-vote names; each list
     * carries its own length, so the two need not match.
     */
    public static final StreamCodec<ByteBuf, DeadRolesPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), DeadRolesPayload::deadRoleNames,
                    ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), DeadRolesPayload::rolesWithGhostVote,
                    DeadRolesPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
