// Stand-in for NeoForge's RegisterPayloadHandlersEvent: only what this mod calls.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Posted on the mod bus so mods register their payloads. */
public class RegisterPayloadHandlersEvent extends Event {
    /** The version is only compared between game and server when connecting, which the stand-in skips. */
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar();
    }
}
