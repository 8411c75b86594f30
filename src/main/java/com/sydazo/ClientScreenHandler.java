/*
 * Turns server payloads into client screens: it unpacks parallel lists into maps or enum values
 * and hands them to the setup, assign, seat and voice-mute screens through Minecraft's setScreen.
 * Opening the setup screen also flags this client as storyteller in ClientGameData, whose
 * composition set it passes straight to that screen.
 */
package com.sydazo;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Client-only screen-opening logic.
 * All methods must only be called from Dist.CLIENT code paths.
 */
@OnlyIn(Dist.CLIENT)
public class ClientScreenHandler {

    public static void openSetupScreen(OpenSetupScreenPayload payload) {
        // Marks this client as storyteller; the flag stays set until ClientGameData.reset or
        // another setStoryteller call.
        ClientGameData.setStoryteller(true);
        java.util.Map<String, String> existing = new java.util.LinkedHashMap<>();
        java.util.Map<String, String> existingFacades = new java.util.LinkedHashMap<>();
        List<String> uuids    = payload.assignedUuids();
        List<String> rNames   = payload.assignedRoleNames();
        List<String> fNames   = payload.assignedFacadeNames();
        // Pairs the three lists by index and stops at the shortest; with 5 UUIDs, 5 roles and 4
        // facades only the first 4 players carry over. A repeated UUID keeps its last entry.
        int n = Math.min(uuids.size(), Math.min(rNames.size(), fNames.size()));
        for (int i = 0; i < n; i++) {
            existing.put(uuids.get(i), rNames.get(i));
            existingFacades.put(uuids.get(i), fNames.get(i));
        }
        // Passes the live composition set returned by ClientGameData, not a copy.
        Minecraft.getInstance().setScreen(new BotcSetupScreen(
                payload.storytellerName(), ClientGameData.getComposition(),
                payload.playerNames(), payload.playerUuids(),
                existing, existingFacades));
    }

    public static void openAssignScreen(OpenAssignScreenPayload payload, boolean autoRandomize) {
        List<BotcRole> roles = new java.util.ArrayList<>();
        for (String name : payload.roleNames()) {
            // Unknown role names are dropped, so the list can be shorter than the payload's and
            // later roles shift down.
            try { roles.add(BotcRole.valueOf(name)); } catch (IllegalArgumentException ignored) {}
        }
        java.util.Map<String, String> existing = new java.util.LinkedHashMap<>();
        java.util.Map<String, String> existingFacades = new java.util.LinkedHashMap<>();
        List<String> uuids  = payload.assignedUuids();
        List<String> rNames = payload.assignedRoleNames();
        List<String> fNames = payload.assignedFacadeNames();
        // Same index pairing as the setup screen: truncated to the shortest of the three lists.
        int n = Math.min(uuids.size(), Math.min(rNames.size(), fNames.size()));
        for (int i = 0; i < n; i++) {
            existing.put(uuids.get(i), rNames.get(i));
            existingFacades.put(uuids.get(i), fNames.get(i));
        }
        Minecraft.getInstance().setScreen(new BotcAssignScreen(
                payload.storytellerName(), roles, payload.playerNames(), payload.playerUuids(),
                existing, existingFacades, autoRandomize));
    }

    public static void openVoiceMuteScreen() {
        Minecraft.getInstance().setScreen(new BotcVoiceMuteScreen());
    }

    public static void openSeatScreen(OpenSeatScreenPayload payload) {
        Minecraft.getInstance().setScreen(new BotcSeatScreen(
                payload.chairXs(), payload.chairYs(), payload.chairZs(),
                payload.chairAssignedUuids(),
                payload.playerNames(), payload.playerUuids(), payload.deadPlayerUuids(),
                payload.playerRoleNames()));
    }

    /**
     * Only forwards the state to BotcVoiceMuteScreen's static updater; it opens no screen.
     */
    public static void updateVoiceMuteState(List<String> uuids,
                                             List<String> names,
                                             List<Integer> flags) {
        BotcVoiceMuteScreen.updateState(uuids, names, flags);
    }
}
