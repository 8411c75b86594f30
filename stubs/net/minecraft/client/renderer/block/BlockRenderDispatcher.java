// Stand-in for Minecraft's BlockRenderDispatcher: only what this mod calls.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;

/** Draws block models; with no renderer, a model leaves no trace in the frame. */
public class BlockRenderDispatcher {
    public void renderSingleBlock(BlockState state, PoseStack poseStack, MultiBufferSource buffers,
                                  int packedLight, int packedOverlay) {}
}
