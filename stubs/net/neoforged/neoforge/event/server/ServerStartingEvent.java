// Stand-in for NeoForge's ServerStartingEvent: only what this mod calls.
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

/** Posted when the server starts, before players join. */
public class ServerStartingEvent extends Event {
}
