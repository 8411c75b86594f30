// Stand-in for Minecraft's PlayerSkin: only what this mod calls.
package net.minecraft.client.resources;

/** A player's skin; there are no textures here, so it holds nothing. */
public record PlayerSkin() {}
