/*
 * Keeps the client's latest vote map by player UUID, replaced wholesale by update with a copy of
 * the given map.
 */
package com.sydazo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ClientVoteData {
    private static Map<UUID, Boolean> votes = new HashMap<>();

    public static void update(Map<UUID, Boolean> newVotes) {
        votes = new HashMap<>(newVotes);
    }

    /**
     * Counts as voted whenever the UUID has an entry, even one mapped to false.
     */
    public static boolean hasVoted(UUID uuid) {
        return votes.containsKey(uuid);
    }

    public static Boolean getVote(UUID uuid) {
        return votes.get(uuid);
    }
}
