// Stand-in for NeoForge's IPayloadContext: only what this mod calls.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/** Where a payload arrived: the sending player on the server, this client's player on a client. */
public interface IPayloadContext {
    Player player();

    /** Runs the task on this side's main thread; the stand-in has one thread, so it runs at once. */
    void enqueueWork(Runnable task);
}
