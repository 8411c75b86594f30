/*
 * Keeps one server-wide meeting flag and an ordered nomination map in static fields. Every public
 * method locks on the class. Starting a meeting mutes dead players and shows name tags, and
 * stopping one unmutes everyone, hides tags and clears speak requests and votes. Each state change
 * sends a MeetingPayload to every online player.
 */
package com.sydazo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Simple server-side meeting state.
 *
 * While a meeting is active, dead players are muted and name tags are shown.
 */
public class MeetingManager {

    private static volatile boolean meetingActive = false;
    // Nominated player name -> nominator name, in nomination order
    private static final LinkedHashMap<String, String> namedPlayers = new LinkedHashMap<>();

    public static synchronized boolean isMeetingActive() {
        return meetingActive;
    }

    public static synchronized boolean startMeeting(MinecraftServer server) {
        // An active meeting makes this return false with no side effects, so a repeated start
        // neither re-mutes players nor broadcasts again.
        if (meetingActive) return false;
        meetingActive = true;
        namedPlayers.clear();

        VoiceMuteManager.muteAllDead(server);
        GameManager.setNameTagsVisible(server, true);
        broadcastMeetingState(server);
        return true;
    }

    public static synchronized boolean stopMeeting(MinecraftServer server) {
        if (!meetingActive) return false;
        meetingActive = false;
        namedPlayers.clear();

        VoiceMuteManager.unmuteAll(server);
        GameManager.setNameTagsVisible(server, false);
        GameManager.clearAllWantsToSpeak();

        // With a null server, vote clearing is skipped, but the flag and nominations are still
        // reset.
        if (server != null) {
            VoteManager.clearVotes(server);
        }

        broadcastMeetingState(server);
        return true;
    }

    public static synchronized boolean addNamedPlayer(MinecraftServer server, String playerName, String nominatorName) {
        if (!meetingActive) return false;
        if (playerName == null || nominatorName == null) return false;
        // A name can be nominated once per meeting. A repeat is rejected and the first nominator
        // is kept.
        if (namedPlayers.containsKey(playerName)) return false;
        namedPlayers.put(playerName, nominatorName);
        broadcastMeetingState(server);
        return true;
    }

    public static synchronized List<String> getNamedPlayers() {
        List<String> out = new ArrayList<>(namedPlayers.size());
        // For example, player X nominated by Y becomes "X (Y)", in nomination order.
        namedPlayers.forEach((player, nominator) -> out.add(player + " (" + nominator + ")"));
        return out;
    }

    private static void broadcastMeetingState(MinecraftServer server) {
        // Callers may pass a null server. The broadcast is then skipped, but the state change has
        // already been made.
        if (server == null) return;
        MeetingPayload payload = new MeetingPayload(meetingActive ? 1 : 0, getNamedPlayers());
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            PacketDistributor.sendToPlayer(p, payload);
        }
    }
}
