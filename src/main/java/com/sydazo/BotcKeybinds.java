/*
 * Adds a client key mapping, bound to B by default, under the mod's own category. During mapping
 * registration it also attaches a per-tick listener. Each tick, while a player exists and no
 * screen is open, a press of the key sends the command "botc voice" to the server.
 */
package com.sydazo;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.lwjgl.glfw.GLFW;

/**
 * Raccourcis clavier BOTC.
 *
 * - B  →  envoie la commande /botc voice (micro)
 */
@EventBusSubscriber(modid = "botc", value = Dist.CLIENT)
public class BotcKeybinds {

    /**
     * Translation key that groups the mapping in the controls menu.
     */
    public static final String CATEGORY = "key.categories.botc";

    /** B — envoie /botc voice pour le joueur lui-même. */
    public static final KeyMapping OPEN_VOICE_MUTE = new KeyMapping(
        "key.botc.open_voice_mute",
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_B,
        CATEGORY
    );

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_VOICE_MUTE);
        // onClientTick is private and unannotated, so this call on NeoForge.EVENT_BUS is what
        // makes it run.
        NeoForge.EVENT_BUS.addListener(BotcKeybinds::onClientTick);
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Skips when not in a world or when any screen, including chat, is open.
        if (mc.player == null || mc.screen != null) return;
        // consumeClick uses up one queued press per call, so rapid presses send one command per
        // tick.
        if (OPEN_VOICE_MUTE.consumeClick()) {
            // The command is given without a leading slash.
            mc.player.connection.sendCommand("botc voice");
        }
    }
}
