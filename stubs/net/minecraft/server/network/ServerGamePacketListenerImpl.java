// Stand-in for Minecraft's ServerGamePacketListenerImpl: only what this mod calls.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    /** Bridge messages ({@code Object[]} of JDK types) to this player's client. */
    public final Consumer<Object[]> sink;
    /** Game packets sent to this player (they have no bridge message; kept for the console and tests). */
    public final List<Packet<?>> sent = Collections.synchronizedList(new ArrayList<>());

    public ServerGamePacketListenerImpl(ServerPlayer player, Consumer<Object[]> sink) {
        this.player = player;
        this.sink = sink;
    }

    public void send(Packet<?> packet) {
        sent.add(packet);
    }
}
