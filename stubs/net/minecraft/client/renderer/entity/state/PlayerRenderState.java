// Stand-in for Minecraft's PlayerRenderState: only what this mod calls.
package net.minecraft.client.renderer.entity.state;

/** What a frame knows of a player being drawn. */
public class PlayerRenderState {
    /** The entity id in the client level. */
    public int id;
    public float boundingBoxHeight;
}
