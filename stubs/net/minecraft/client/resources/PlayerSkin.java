// Stand-in for Minecraft's PlayerSkin: only what this mod calls.
package net.minecraft.client.resources;

import java.util.UUID;

/** A player's skin; there are no textures here, so it only names whose it is. */
public record PlayerSkin(UUID owner) {}
