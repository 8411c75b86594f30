/*
 * Draws a plaque's head item inside its block and, when the local player is within eight blocks, a
 * name label above it. The head is placed 0.2 block from one side chosen by the block's FACING and
 * turned by its facingYRot. The label takes the name from the head's profile component and is
 * turned to face the camera. Each part pushes and pops its own pose, so the shared pose stack is
 * left as it was.
 */
package com.sydazo.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.level.block.state.BlockState;

public class RoomPlaqueBlockEntityRenderer implements BlockEntityRenderer<RoomPlaqueBlockEntity> {

    public RoomPlaqueBlockEntityRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void render(
            RoomPlaqueBlockEntity blockEntity,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            int packedOverlay
    ) {
        // Plaques without a head draw nothing, not even a label.
        if (!blockEntity.hasHead()) return;

        BlockState state    = blockEntity.getBlockState();
        float    yRotDeg    = RoomPlaqueBlock.facingYRot(state);
        Direction facing    = state.getValue(RoomPlaqueBlock.FACING);
        ItemStack headStack = blockEntity.getHeadStack();

        final double CX = 0.5, CZ = 0.5;
        final double headY   = 0.45;
        final double OFFSET  = 0.20;

        double hx = CX, hz = CZ;
        // Example: a SOUTH-facing plaque puts the head at (0.5, 0.45, 0.2) within the block, a
        // WEST-facing one at (0.8, 0.45, 0.5); any other direction keeps it centred.
        switch (facing) {
            case SOUTH -> hz = OFFSET;
            case NORTH -> hz = 1.0 - OFFSET;
            case EAST  -> hx = OFFSET;
            case WEST  -> hx = 1.0 - OFFSET;
            default    -> {}
        }

        // Translate, rotate, then scale: in this order the rotation and the 60% scale apply around
        // the head's own position rather than the block corner.
        poseStack.pushPose();
        poseStack.translate(hx, headY, hz);
        poseStack.mulPose(Axis.YP.rotationDegrees(-yRotDeg + 180f));
        poseStack.scale(0.6f, 0.6f, 0.6f);

        Minecraft.getInstance().getItemRenderer().renderStatic(
                headStack,
                ItemDisplayContext.FIXED,
                packedLight,
                packedOverlay,
                poseStack,
                bufferSource,
                blockEntity.getLevel(),
                0
        );
        poseStack.popPose();

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        // Name label only within 8 blocks (squared distance)
        double dx = blockEntity.getBlockPos().getX() + 0.5 - mc.player.getX();
        double dy = blockEntity.getBlockPos().getY() + 0.5 - mc.player.getY();
        double dz = blockEntity.getBlockPos().getZ() + 0.5 - mc.player.getZ();
        // Compared as a squared distance against 64, which avoids a square root; e.g. 6 blocks off
        // on both x and z gives 72, so no label.
        if (dx * dx + dy * dy + dz * dz > 64.0) return;

        // Heads with no profile, or whose profile has no name or a blank one, get no label.
        ResolvableProfile rp = headStack.get(DataComponents.PROFILE);
        if (rp == null) return;
        String name = rp.name().orElse(null);
        if (name == null || name.isBlank()) return;

        Component nameText = Component.literal(name);
        var font = mc.font;

        poseStack.pushPose();
        poseStack.translate(hx, headY + 0.45, hz);
        poseStack.mulPose(mc.getEntityRenderDispatcher().cameraOrientation());
        // The negative x and y scale flips the text so it reads upright under the camera rotation,
        // and 0.025 shrinks font units to world size.
        poseStack.scale(-0.025f, -0.025f, 0.025f);

        var matrix = poseStack.last().pose();
        // Starting at minus half the text width centres the label over the head.
        float textX = -font.width(nameText) / 2f;

        font.drawInBatch(
                nameText,
                textX, 0,
                0xFFFFFF,
                false,
                matrix,
                bufferSource,
                Font.DisplayMode.SEE_THROUGH,
                0x60000000,
                15728880
        );

        poseStack.popPose();
    }
}
