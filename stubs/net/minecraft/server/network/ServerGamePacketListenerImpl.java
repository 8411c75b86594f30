// Stand-in for Minecraft's ServerGamePacketListenerImpl: only what this mod calls.
package net.minecraft.server.network;

import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl {
    /** Bridge messages ({@code Object[]} of JDK types) to this player's client. */
    public final Consumer<Object[]> sink;

    public ServerGamePacketListenerImpl(Consumer<Object[]> sink) {
        this.sink = sink;
    }

    /** Game packets (the tab list text) have no bridge message: the client shows none of them. */
    public void send(Packet<?> packet) {}
}
