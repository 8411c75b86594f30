// Stand-in for Minecraft's Packet: only what this mod calls.
package net.minecraft.network.protocol;

/** A game packet handled by a listener of type T. */
public interface Packet<T> {
}
