// Stand-in for Minecraft's HolderLookup: only what this mod calls.
package net.minecraft.core;

public interface HolderLookup {
    /** The registries a level lends to saving and loading; items are found in BuiltInRegistries here. */
    interface Provider {
    }
}
