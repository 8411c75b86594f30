// Stand-in for NeoForge's FMLCommonSetupEvent: only what this mod calls.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

/** Posted on the mod bus on both sides once registration is done. */
public class FMLCommonSetupEvent extends Event {
}
