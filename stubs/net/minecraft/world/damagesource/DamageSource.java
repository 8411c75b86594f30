// Stand-in for Minecraft's DamageSource: only what this mod calls.
package net.minecraft.world.damagesource;

/** What hurts an entity; nothing deals damage here. */
public class DamageSource {
}
