/*
 * Client-only entry point of the mod. The constructor registers the config screen and adds
 * game-bus listeners for vote name tags, a "PARLER" marker above players, the HUD, the client
 * /botc commands and a per-tick camera check. The annotated static handlers log at setup and bind
 * renderers to two block entities and the seat entity. The /botc commands only write display
 * preferences into ClientGameData, which the HUD renderer can then read. The speak marker queries
 * ClientGameData.wantsToSpeak for each player model drawn.
 */
package com.sydazo;

import com.sydazo.block.NobleChairBlockEntityRenderer;
import com.sydazo.block.RoomPlaqueBlockEntityRenderer;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.state.PlayerRenderState;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Classe cliente :
 * - overlay de vote
 * - HUD
 * - indicateur "PARLER" au-dessus des joueurs
 * - commandes client /botc
 */
@Mod(value = "botc", dist = Dist.CLIENT)
@EventBusSubscriber(modid = "botc", value = Dist.CLIENT)
public class BotcClient {

    /**
     * Keys are held weakly, so the garbage collector drops an entry once its render state object
     * is no longer reachable elsewhere.
     */
    public static final WeakHashMap<PlayerRenderState, UUID> RENDER_STATE_UUID = new WeakHashMap<>();

    public BotcClient(ModContainer container) {
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        // Vote
        NeoForge.EVENT_BUS.addListener(VoteClientRenderer::onRenderNameTag);
        // "Souhaite parler" au-dessus de la tête
        NeoForge.EVENT_BUS.addListener(BotcClient::onRenderPlayerPost);
        // HUD
        NeoForge.EVENT_BUS.addListener(BotcHudRenderer::onRenderGui);
        // Commandes client-only (/botc ...)
        NeoForge.EVENT_BUS.addListener(BotcClient::onRegisterClientCommands);
        // Vue première personne imposée
        NeoForge.EVENT_BUS.addListener(BotcClient::onPlayerTick);
    }

    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
        Botc.LOGGER.info("HELLO FROM CLIENT SETUP");
        Botc.LOGGER.info("MINECRAFT NAME >> {}", Minecraft.getInstance().getUser().getName());
    }

    @SubscribeEvent
    static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // NoopRenderer gives the seat entity a renderer that draws nothing, so it stays invisible
        // while still having a registered renderer.
        event.registerBlockEntityRenderer(
            Botc.NOBLE_CHAIR_BLOCK_ENTITY.get(),
            NobleChairBlockEntityRenderer::new
        );
        event.registerBlockEntityRenderer(
            Botc.ROOM_PLAQUE_BLOCK_ENTITY.get(),
            RoomPlaqueBlockEntityRenderer::new
        );
        event.registerEntityRenderer(
            Botc.SEAT_ENTITY.get(),
            NoopRenderer::new
        );
    }

    // Free-look réservé au niveau de permission 2 : si le joueur local n'a pas
    // ce niveau et n'est pas en vue première personne, on l'y remet.
    private static void onPlayerTick(PlayerTickEvent.Post event) {
        // The check uses mc.player rather than the ticking entity, so it may run more than once
        // per tick; repeated runs change nothing further.
        Minecraft mc = Minecraft.getInstance();
        // No local player exists before a world is joined.
        if (mc.player == null) return;
        // Players at permission level 2 or higher may use any camera view.
        if (mc.player.hasPermissions(2)) return;

        // The option is written only when it differs, so first person is not reassigned on every
        // tick.
        if (mc.options.getCameraType() != CameraType.FIRST_PERSON) {
            mc.options.setCameraType(CameraType.FIRST_PERSON);
        }
    }

    // ================== Commandes côté client seul ==================

    private static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        // Tree: /botc show true|false, /botc hud solid|transparent, /botc hud micro show|hide,
        // /botc hud size petit|normal|grand. Each leaf sets one ClientGameData preference, echoes
        // a coloured chat line (0x55FF55 green, or 0xFFAA00 orange when something is hidden) and
        // returns 1 as the success count.
        event.getDispatcher().register(Commands.literal("botc")
            .then(Commands.literal("show")
                .then(Commands.literal("true")
                    .executes(ctx -> {
                        ClientGameData.setShowRole(true);
                        // The false argument sends the message to chat rather than to the action
                        // bar.
                        Minecraft.getInstance().player.displayClientMessage(
                            Component.literal("👁 Rôle affiché sur le HUD.")
                                .withStyle(s -> s.withColor(0x55FF55)), false);
                        return 1;
                    })
                )
                .then(Commands.literal("false")
                    .executes(ctx -> {
                        ClientGameData.setShowRole(false);
                        Minecraft.getInstance().player.displayClientMessage(
                            Component.literal("🙈 Rôle masqué du HUD.")
                                .withStyle(s -> s.withColor(0xFFAA00)), false);
                        return 1;
                    })
                )
            )
            .then(Commands.literal("hud")
                .then(Commands.literal("solid")
                    .executes(ctx -> {
                        ClientGameData.setHudSolid(true);
                        Minecraft.getInstance().player.displayClientMessage(
                            Component.literal("🖤 HUD : fond noir opaque.")
                                .withStyle(s -> s.withColor(0x55FF55)), false);
                        return 1;
                    })
                )
                .then(Commands.literal("transparent")
                    .executes(ctx -> {
                        ClientGameData.setHudSolid(false);
                        Minecraft.getInstance().player.displayClientMessage(
                            Component.literal("🌫 HUD : fond semi-transparent.")
                                .withStyle(s -> s.withColor(0x55FF55)), false);
                        return 1;
                    })
                )
                .then(Commands.literal("micro")
                    .then(Commands.literal("show")
                        .executes(ctx -> {
                            ClientGameData.setShowMicHud(true);
                            Minecraft.getInstance().player.displayClientMessage(
                                Component.literal("🔊 Indicateur micro affiché.")
                                    .withStyle(s -> s.withColor(0x55FF55)), false);
                            return 1;
                        })
                    )
                    .then(Commands.literal("hide")
                        .executes(ctx -> {
                            ClientGameData.setShowMicHud(false);
                            Minecraft.getInstance().player.displayClientMessage(
                                Component.literal("🙈 Indicateur micro masqué.")
                                    .withStyle(s -> s.withColor(0xFFAA00)), false);
                            return 1;
                        })
                    )
                )
                .then(Commands.literal("size")
                    .then(Commands.literal("petit")
                        .executes(ctx -> {
                            // The scale factors are 0.75, 1.0 and 1.25, and the confirmation text
                            // repeats each value.
                            ClientGameData.setHudScale(0.75f);
                            Minecraft.getInstance().player.displayClientMessage(
                                Component.literal("🔍 HUD : taille petite (0.75×).")
                                    .withStyle(s -> s.withColor(0x55FF55)), false);
                            return 1;
                        })
                    )
                    .then(Commands.literal("normal")
                        .executes(ctx -> {
                            ClientGameData.setHudScale(1.0f);
                            Minecraft.getInstance().player.displayClientMessage(
                                Component.literal("🔍 HUD : taille normale (1×).")
                                    .withStyle(s -> s.withColor(0x55FF55)), false);
                            return 1;
                        })
                    )
                    .then(Commands.literal("grand")
                        .executes(ctx -> {
                            ClientGameData.setHudScale(1.25f);
                            Minecraft.getInstance().player.displayClientMessage(
                                Component.literal("🔍 HUD : taille grande (1.25×).")
                                    .withStyle(s -> s.withColor(0x55FF55)), false);
                            return 1;
                        })
                    )
                )
            )
        );
    }

    /**
     * Affiche le texte "✋ PARLER ✋" au-dessus des joueurs
     * qui souhaitent parler.
     */
    public static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
        // This runs after each player model is drawn. The render state carries only the entity id,
        // so the entity is looked up in the client level to get its UUID.
        PlayerRenderState state = event.getRenderState();
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;

        Entity entity = mc.level.getEntity(state.id);
        // Skips ids that no longer resolve or that belong to non-player entities.
        if (!(entity instanceof Player p)) return;
        if (!ClientGameData.wantsToSpeak(p.getUUID())) return;

        PoseStack poseStack = event.getPoseStack();
        var buffer = event.getMultiBufferSource();
        int packedLight = event.getPackedLight();
        Font font = mc.font;

        var text = Component.literal("✋ PARLER ✋")
            .withStyle(Style.EMPTY.withColor(0x40E0D0).withBold(true));
        float textWidth = font.width(text);

        poseStack.pushPose();
        // The label sits one block above the top of the player's bounding box.
        poseStack.translate(0.0, state.boundingBoxHeight + 1.0f, 0.0);
        // Applying the camera rotation makes the text always face the viewer.
        poseStack.mulPose(mc.getEntityRenderDispatcher().cameraOrientation());
        // The negative Y flips glyphs upright, because font Y grows downward. At 0.02, one block
        // spans 50 font pixels.
        poseStack.scale(0.02f, -0.02f, 0.02f);

        var matrix = poseStack.last().pose();
        // The background opacity (fallback 0.25) is turned into an alpha byte over black. For
        // example, 0.25 * 255 = 63, which gives 0x3F000000.
        int bgColor = (int)(mc.options.getBackgroundOpacity(0.25f) * 255.0f) << 24;

        // Two passes, as with name tags. SEE_THROUGH draws the text with its translucent
        // background visible through blocks, and NORMAL then draws depth-tested text with no
        // background. Starting at -textWidth/2 centres the text: a width of 60 starts at -30.
        font.drawInBatch(text, -textWidth / 2.0f, 0, 0xFF40E0D0, false, matrix, buffer, Font.DisplayMode.SEE_THROUGH, bgColor, packedLight);
        font.drawInBatch(text, -textWidth / 2.0f, 0, 0xFF40E0D0, false, matrix, buffer, Font.DisplayMode.NORMAL, 0, packedLight);

        poseStack.popPose();
    }
}
