package com.sydazo;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Gère le mute du chat pendant une partie BOTC :
 * - Bloque le chat de tous les joueurs sauf admin (permission 2) quand le chat est muet
 * - Bloque /me pour les joueurs non admins
 * - Bloque les messages privés quand le chat est muet, sauf vers le MJ
 */
public class ChatMuteHandler {

    /**
     * A single static flag for the whole server, initially off.
     */
    private static boolean muted = false;

    public static void setMuted(boolean value) {
        muted = value;
    }

    public static boolean isMuted() {
        return muted;
    }

    /**
     * Only players online at call time receive the flag. A null server is ignored.
     */
    public static void syncToAll(MinecraftServer server) {
        if (server == null) return;
        ChatMutePayload payload = new ChatMutePayload(muted);
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            PacketDistributor.sendToPlayer(p, payload);
        }
    }

    /**
     * Bloque le chat de tous les joueurs sauf admin (permission 2).
     * Chaque message bloqué envoie un message privé au joueur muet.
     */
    public static void onServerChat(ServerChatEvent event) {
        if (!muted) return;
        ServerPlayer player = event.getPlayer();
        // Permission level 2 or higher bypasses the mute.
        if (player.hasPermissions(2)) return; // admin
        event.setCanceled(true);
        GameManager.notifyPlayer(player, "🔇 Le chat est désactivé.", 0xFF5555);
    }

    /**
     * Bloque /me pour les joueurs non admins et, quand le chat est muet,
     * les messages privés sauf vers le MJ.
     */
    public static void onCommand(net.neoforged.neoforge.event.CommandEvent event) {
        // The checks below match command text with no leading slash.
        String cmd = event.getParseResults().getReader().getString().trim();

        // /me
        if (cmd.equals("me") || cmd.startsWith("me ")) {
            // /me is blocked for non-admins even when the chat is not muted. The return skips the
            // whisper checks.
            try {
                var source = event.getParseResults().getContext().getSource();
                // Sources that are not players make this throw. The exception is swallowed, so the
                // command runs.
                ServerPlayer player = source.getPlayerOrException();
                if (player.hasPermissions(2)) return; // admin
                event.setCanceled(true);
                GameManager.notifyPlayer(player, "❌ La commande /me est désactivée.", 0xFF5555);
            } catch (Exception ignored) {}
            return;
        }

        // Bloquer les whispers (/msg /tell /w) sauf vers le MJ
        if (!muted) return;
        // Only these aliases followed by a space count. Any other command passes.
        boolean isWhisper = cmd.startsWith("msg ") || cmd.startsWith("tell ") || cmd.startsWith("w ");
        if (!isWhisper) return;

        try {
            var source = event.getParseResults().getContext().getSource();
            ServerPlayer sender = source.getPlayerOrException();
            if (sender.hasPermissions(2)) return; // admin

            // Extraire le nom cible (2ème token)
            String[] parts = cmd.split(" ", 3);
            // Splitting with limit 3 makes the second token the target. A selector or other
            // non-name target never equals the storyteller's name, so it is blocked.
            if (parts.length < 2) return;
            String targetName = parts[1];

            // Laisser passer si la cible est le MJ
            UUID storytellerUUID = GameManager.getStorytellerUUID();
            // With no storyteller set, or the storyteller offline, every whisper from a non-admin
            // is blocked.
            if (storytellerUUID != null) {
                var server = sender.getServer();
                if (server != null) {
                    ServerPlayer storyteller = server.getPlayerList().getPlayer(storytellerUUID);
                    if (storyteller != null && storyteller.getName().getString().equalsIgnoreCase(targetName)) {
                        return; // le MJ peut recevoir des whispers
                    }
                }
            }

            // Admins and whispers to the storyteller have already returned before this point.
            event.setCanceled(true);
            GameManager.notifyPlayer(sender, "🔇 Les messages privés sont désactivés. Seul le MJ peut en recevoir.", 0xFF5555);
        } catch (Exception ignored) {}
    }
}
