/*
 * Carries three role strings to one receiver as a custom payload identified as botc:role_assign.
 * The codec writes baseRoleName, roleName and facadeName in that order as UTF-8 strings, then
 * rebuilds the record by passing them back to the constructor in the same order.
 */
package com.sydazo;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Packet — assigns a player their base role, role and facade role names.
 */
public record RoleAssignPayload(String baseRoleName, String roleName, String facadeName) implements CustomPacketPayload {
    public static final Type<RoleAssignPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("botc", "role_assign"));

    /**
     * Reordering these pairs changes the wire layout, so sender and receiver must agree on it.
     */
    public static final StreamCodec<ByteBuf, RoleAssignPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, RoleAssignPayload::baseRoleName,
            ByteBufCodecs.STRING_UTF8, RoleAssignPayload::roleName,
            ByteBufCodecs.STRING_UTF8, RoleAssignPayload::facadeName,
            RoleAssignPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
