// Stand-in for Minecraft's CollisionContext: only what this mod calls.
package net.minecraft.world.phys.shapes;

/** Who a shape is asked for; no caller here tells shapes apart by it. */
public interface CollisionContext {
}
