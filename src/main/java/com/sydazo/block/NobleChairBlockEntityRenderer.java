package com.sydazo.block;

import com.sydazo.Botc;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;

/**
 * BlockEntity renderer for the Noble Chair.
 *
 * <p>All 8 {@link ChairFacing} states are handled:
 * <ul>
 *   <li><b>Cardinal</b> (SOUTH/NORTH/EAST/WEST) — the baked model draws the chair.</li>
 *   <li><b>Diagonal</b> (SOUTHWEST/NORTHWEST/NORTHEAST/SOUTHEAST) — {@link NobleChairBlock}
 *       reports {@link net.minecraft.world.level.block.RenderShape#INVISIBLE} so the model
 *       is skipped; here the SOUTH-facing chair is drawn with the block renderer inside a
 *       block-centre PoseStack rotation.</li>
 * </ul>
 *
 * <p>If a head is stored, it is drawn with the item renderer, and the skull owner's name
 * is shown above it to players within 8 blocks.</p>
 *
 * <p>The 0.3-block head offset is computed in world space from the chair's facing angle,
 * so it points the correct way for every chair state.</p>
 */
public class NobleChairBlockEntityRenderer implements BlockEntityRenderer<NobleChairBlockEntity> {

    // ─────────────────────────────────────────────────────────────────────────

    public NobleChairBlockEntityRenderer(final BlockEntityRendererProvider.Context context) { }

    @Override
    public void render(final NobleChairBlockEntity blockEntity,
                       final float partialTick,
                       final PoseStack poseStack,
                       final MultiBufferSource multiBufferSource,
                       final int packedLight,
                       final int packedOverlay) {

        BlockState state   = blockEntity.getBlockState();
        ChairFacing facing = state.getValue(NobleChairBlock.CHAIR_FACING);
        float yRot         = facing.getYRot();

        // ── Chair body ────────────────────────────────────────────────────────
        // Cardinal facings: NobleChairBlock reports MODEL render shape, so the
        // baked model already draws the chair.
        // Diagonal facings: NobleChairBlock reports INVISIBLE; we draw the chair
        // here instead, with the usual block-centre rotation.
        if (facing.isDiagonal()) {
            // The SOUTH state is used because its render shape is MODEL. renderSingleBlock would
            // draw nothing for an INVISIBLE diagonal state. SOUTH has yRot 0, so the rotation
            // below alone sets the direction.
            BlockState southState = Botc.NOBLE_CHAIR_BLOCK.get()
                    .defaultBlockState()
                    .setValue(NobleChairBlock.CHAIR_FACING, ChairFacing.SOUTH);
            poseStack.pushPose();
            // Rotate about the block centre rather than the corner. Example: SOUTHWEST turns the
            // model by -45° about +Y.
            poseStack.translate(0.5, 0.0, 0.5);
            poseStack.mulPose(Axis.YP.rotationDegrees(-yRot)); // align model south-edge to chair facing
            poseStack.translate(-0.5, 0.0, -0.5);
            Minecraft.getInstance().getBlockRenderer().renderSingleBlock(
                    southState, poseStack, multiBufferSource, packedLight, packedOverlay);
            poseStack.popPose();
        }

        // The name tag is read from the head stack, so a chair without a head draws nothing more.
        if (!blockEntity.hasHead()) return;

        // ── Head ──────────────────────────────────────────────────────────────
        // The 0.3-block offset from the block centre is computed in world space
        // using the chair's facing angle so it is correct for all 8 directions.
        double theta = Math.toRadians(yRot);
        // Example: SOUTH (0°) gives cx 0.5, cz 0.2, toward the north back rest. EAST (270°) gives
        // cx 0.2, cz 0.5, toward the west back rest. cy 1.75 is measured from the block's base.
        double cx    = 0.5 + 0.3 * Math.sin(theta);
        double cz    = 0.5 - 0.3 * Math.cos(theta);
        double cy    = 1.75;

        ItemStack headStack = blockEntity.getHeadStack();
        // translate into world-aligned position
        poseStack.pushPose();
        poseStack.translate(cx, cy, cz);
        // Example: a SOUTH chair turns the head by 180°, and a WEST chair (90°) by 90°.
        poseStack.mulPose(Axis.YP.rotationDegrees(-yRot + 180f));
        poseStack.scale(0.7F, 0.7F, 0.7F);
        Minecraft.getInstance().getItemRenderer().renderStatic(
                headStack, ItemDisplayContext.FIXED,
                packedLight, packedOverlay,
                poseStack, multiBufferSource, blockEntity.getLevel(), 0);
        poseStack.popPose();

        // ── Name tag (only within 8 blocks) ───────────────────────────────────
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        // This measures from the block centre to the player's feet position. The squared distance
        // is compared with 64 = 8², so no square root is needed.
        double dx = blockEntity.getBlockPos().getX() + 0.5 - mc.player.getX();
        double dy = blockEntity.getBlockPos().getY() + 0.5 - mc.player.getY();
        double dz = blockEntity.getBlockPos().getZ() + 0.5 - mc.player.getZ();
        if (dx * dx + dy * dy + dz * dz > 64.0) return;

        // Heads without a profile, or with a missing or blank name, get no tag.
        ResolvableProfile skullOwner = headStack.get(DataComponents.PROFILE);
        if (skullOwner == null) return;
        String playerName = skullOwner.name().orElse(null);
        if (playerName == null || playerName.isBlank()) return;
        Component nameText = Component.literal(playerName);
        Font font        = mc.font;
        float textScale  = 0.025F;
        // A negative half width centres the text on the head.
        float textOffset = -font.width(nameText) / 2f;
        poseStack.pushPose();
        poseStack.translate(cx, cy + 0.6, cz);
        poseStack.mulPose(mc.getEntityRenderDispatcher().cameraOrientation());
        // Negating x and y flips the glyphs so the camera-facing text reads upright. 0.025 scales
        // font pixels down to world size.
        poseStack.scale(-textScale, -textScale, textScale);
        Matrix4f matrix = poseStack.last().pose();
        font.drawInBatch(nameText, textOffset, 0f, 0xFFFFFF,
                false, matrix, multiBufferSource,
                Font.DisplayMode.SEE_THROUGH, 0x60000000, 15728880);
        poseStack.popPose();
    }
}
