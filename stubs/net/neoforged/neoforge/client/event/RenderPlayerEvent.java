// Stand-in for NeoForge's RenderPlayerEvent: only what this mod calls.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.state.PlayerRenderState;
import net.neoforged.bus.api.Event;

/** Posted on the game bus around the drawing of a player; the pose stack is at the player's feet. */
public abstract class RenderPlayerEvent extends Event {
    private final PlayerRenderState renderState;
    private final PoseStack poseStack;
    private final MultiBufferSource multiBufferSource;
    private final int packedLight;

    protected RenderPlayerEvent(PlayerRenderState renderState, PoseStack poseStack,
                                MultiBufferSource multiBufferSource, int packedLight) {
        this.renderState = renderState;
        this.poseStack = poseStack;
        this.multiBufferSource = multiBufferSource;
        this.packedLight = packedLight;
    }

    public PlayerRenderState getRenderState() { return renderState; }
    public PoseStack getPoseStack() { return poseStack; }
    public MultiBufferSource getMultiBufferSource() { return multiBufferSource; }
    public int getPackedLight() { return packedLight; }

    /** After the player is drawn. */
    public static class Post extends RenderPlayerEvent {
        public Post(PlayerRenderState renderState, PoseStack poseStack, MultiBufferSource multiBufferSource,
                    int packedLight) {
            super(renderState, poseStack, multiBufferSource, packedLight);
        }
    }
}
