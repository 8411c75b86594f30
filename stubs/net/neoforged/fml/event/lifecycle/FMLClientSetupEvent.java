// Stand-in for NeoForge's FMLClientSetupEvent: only what this mod calls.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

/** Posted on the mod bus on the client after common setup. */
public class FMLClientSetupEvent extends Event {
}
