// Stand-in for Minecraft's EntityRenderDispatcher: only what this mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;

import org.joml.Quaternionf;

/** Knows the camera, which is this client's player looking level along its yaw. */
public class EntityRenderDispatcher {
    /** The rotation that turns a flat label to face the camera. */
    public Quaternionf cameraOrientation() {
        var player = Minecraft.getInstance().player;
        float yaw = player == null ? 0f : player.getYRot();
        return new Quaternionf().rotationY((float) Math.toRadians(180f - yaw));
    }
}
