/*
 * Holds the client's latest ghost-vote map by player UUID; update swaps in a copy of each received
 * map, and ClientGameData.reset empties it.
 */
package com.sydazo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ClientGhostVoteData {
    private static Map<UUID, Boolean> ghostVotes = new HashMap<>();

    public static void update(Map<UUID, Boolean> data) {
        ghostVotes = new HashMap<>(data);
    }

    public static Boolean getGhostVote(UUID uuid) {
        return ghostVotes.get(uuid);
    }

    public static void clear() {
        ghostVotes.clear();
    }
}
