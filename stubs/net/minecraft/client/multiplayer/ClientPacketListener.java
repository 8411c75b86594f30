// Stand-in for Minecraft's ClientPacketListener: only what this mod calls.
package net.minecraft.client.multiplayer;

import java.util.function.Consumer;

/** This client's connection: what it sends goes to the server as a bridge message. */
public class ClientPacketListener {
    public final Consumer<Object[]> sink;

    public ClientPacketListener(Consumer<Object[]> sink) {
        this.sink = sink;
    }

    /** Sends a command typed by the player, without its leading slash. */
    public void sendCommand(String command) {
        sink.accept(new Object[] {"command", command});
    }
}
