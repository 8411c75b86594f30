// Stand-in for NeoForge's PacketDistributor: only what this mod calls.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import standin.Network;

/** Sends payloads, encoded with their registered codec, over the bridge to a client or the server. */
public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        player.connection.sink.accept(Network.encode(payload));
        for (CustomPacketPayload p : payloads) player.connection.sink.accept(Network.encode(p));
    }

    public static void sendToServer(CustomPacketPayload payload) {
        Minecraft.getInstance().player.connection.sink.accept(Network.encode(payload));
    }
}
