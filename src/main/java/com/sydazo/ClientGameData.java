package com.sydazo;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Client-side mirror of the game state, held in static fields. Each collection setter clears
 * before it refills, so every sync carries the full state rather than a change.
 */
@OnlyIn(Dist.CLIENT)
public class ClientGameData {
    private static boolean isStoryteller = false;
    /**
     * Insertion-ordered, so the composition keeps the order it was given in.
     */
    private static final Set<BotcRole> composition = new LinkedHashSet<>();
    private static BotcRole myRole = null;
    /** Underlying role of the player. */
    private static BotcRole baseRole = null;
    /**
     * Kept as a name and resolved only when read, so an unknown name yields null instead of
     * failing when stored.
     */
    private static String myFacadeName = null;

    public static void setStoryteller(boolean value) { isStoryteller = value; }

    public static boolean isStoryteller() { return isStoryteller; }

    public static Set<BotcRole> getComposition() { return composition; }

    public static void setMyRole(BotcRole role) { myRole = role; }

    public static BotcRole getMyRole() { return myRole; }

    /** Sets the underlying role of the player. */
    public static void setBaseRole(BotcRole role) { baseRole = role; }

    /** Returns the underlying role of the player. */
    public static BotcRole getBaseRole() { return baseRole; }

    /** Stores the facade role name. Pass null or "" to clear. */
    public static void setMyFacadeName(String facadeName) {
        // An empty string is stored as null, so both mean "no facade".
        myFacadeName = (facadeName == null || facadeName.isEmpty()) ? null : facadeName;
    }

    /** Returns the facade role, or null if none is set or the name is unknown. */
    public static BotcRole getMyFacade() {
        if (myFacadeName == null) return null;
        // valueOf needs the exact constant name, so any other string, including one in a different
        // case, yields null.
        try { return BotcRole.valueOf(myFacadeName); }
        catch (IllegalArgumentException ignored) { return null; }
    }

    /** Roles that are currently dead. */
    private static final Set<BotcRole> deadRoles = new LinkedHashSet<>();

    public static boolean isDead(BotcRole role) { return deadRoles.contains(role); }

    /** Roles that still have their ghost vote token. */
    private static final Set<BotcRole> rolesWithGhostVote = new LinkedHashSet<>();

    public static boolean hasGhostVote(BotcRole role) { return rolesWithGhostVote.contains(role); }

    /**
     * Replaces the full set of dead roles and ghost-vote roles.
     * Unknown role names are skipped.
     */
    public static void setDeadRoles(List<String> deadNames, List<String> ghostVoteNames) {
        // Both sets are cleared first, so the lists are the complete new state. A role missing
        // from them counts as alive or as having no ghost vote.
        deadRoles.clear();
        rolesWithGhostVote.clear();
        for (String name : deadNames) {
            try { deadRoles.add(BotcRole.valueOf(name)); } catch (IllegalArgumentException ignored) {}
        }
        for (String name : ghostVoteNames) {
            try { rolesWithGhostVote.add(BotcRole.valueOf(name)); } catch (IllegalArgumentException ignored) {}
        }
    }

    /** Maps role name → player display name. */
    private static final Map<String, String> rolePlayerMap = new LinkedHashMap<>();

    /** Maps role name → facade role name ("" if none). */
    private static final Map<String, String> roleFacadeMap = new LinkedHashMap<>();

    /**
     * Composition facades.
     * Key: role name → facade role name ("" if none).
     */
    private static final Map<String, String> compositionFacadeMap = new LinkedHashMap<>();

    /**
     * Fortune Teller decoys.
     * Key: seer player name, value: decoy player name.
     */
    private static final Map<String, String> fortuneTellerDecoys = new LinkedHashMap<>();

    /** Parallel lists: playerNames[i] is assigned roleNames[i], with the displayed facade facadeRoleNames[i]. */
    public static void setRolePlayerMap(List<String> playerNames, List<String> roleNames,
                                        List<String> facadeRoleNames) {
        rolePlayerMap.clear();
        roleFacadeMap.clear();
        // Only indexes present in all three lists are used. A null facade list makes n zero, so
        // both maps stay empty.
        int n = Math.min(playerNames.size(), Math.min(roleNames.size(), facadeRoleNames != null ? facadeRoleNames.size() : 0));
        for (int i = 0; i < n; i++) {
            // Keyed by role name, so if two entries share a role the later one wins.
            rolePlayerMap.put(roleNames.get(i), playerNames.get(i));
            // A null facade is stored as "", so getFacadeForRole never returns null.
            roleFacadeMap.put(roleNames.get(i), facadeRoleNames.get(i) != null ? facadeRoleNames.get(i) : "");
        }
    }

    /** Returns the facade for the given role, or "" if none. */
    public static String getFacadeForRole(BotcRole role) {
        return roleFacadeMap.getOrDefault(role.name(), "");
    }

    /** Replaces the full composition-facade map (role name → facade role name). */
    public static void setCompositionFacades(Map<String, String> facades) {
        compositionFacadeMap.clear();
        // A null map leaves the facades empty.
        if (facades != null) compositionFacadeMap.putAll(facades);
    }

    /**
     * Returns the composition facade for a role,
     * or {@code null} if the role has none or the name is unknown.
     */
    public static BotcRole getCompositionFacade(BotcRole role) {
        String name = compositionFacadeMap.get(role.name());
        // A missing entry and "" both mean no facade.
        if (name == null || name.isEmpty()) return null;
        try { return BotcRole.valueOf(name); } catch (IllegalArgumentException e) { return null; }
    }

    /** Replaces the Fortune Teller decoy map. */
    public static void setFortuneTellerDecoys(List<String> seerNames, List<String> decoyNames) {
        fortuneTellerDecoys.clear();
        // If either list is null, the map stays empty.
        if (seerNames == null || decoyNames == null) return;
        int n = Math.min(seerNames.size(), decoyNames.size());
        for (int i = 0; i < n; i++) {
            String seer = seerNames.get(i);
            // A null decoy becomes "", meaning no decoy. Entries whose seer name is null or empty
            // are dropped.
            String decoy = decoyNames.get(i) != null ? decoyNames.get(i) : "";
            if (seer != null && !seer.isEmpty()) fortuneTellerDecoys.put(seer, decoy);
        }
    }

    /**
     * Returns a copy of the Fortune Teller map, each mapped to their decoy player name
     * or {@code ""} if no decoy.
     */
    public static Map<String, String> getFortuneTellerDecoys() {
        // Returns a copy in sync order, so callers cannot change the stored map.
        return new LinkedHashMap<>(fortuneTellerDecoys);
    }

    /**
     * Returns the player name assigned to the given role, or null if not assigned.
     */
    public static String getPlayerForRole(BotcRole role) {
        return rolePlayerMap.get(role.name());
    }

    private static boolean showRole = false;
    public static boolean isShowRole() { return showRole; }
    public static void setShowRole(boolean v) { showRole = v; }

    private static boolean pendingImpTransfer = false;
    public static boolean isPendingImpTransfer() { return pendingImpTransfer; }
    public static void setPendingImpTransfer(boolean v) { pendingImpTransfer = v; }

    private static boolean hudSolid = true;
    public static boolean isHudSolid() { return hudSolid; }
    public static void setHudSolid(boolean v) { hudSolid = v; }

    /** Resets the client-side game state. */
    public static void reset() {
        // hudSolid, showMicHud and hudScale are not reset, so those display settings carry over to
        // the next game.
        isStoryteller = false;
        composition.clear();
        myRole = null;
        baseRole = null;
        deadRoles.clear();
        rolesWithGhostVote.clear();
        // -1 marks the counts as unset, the same as their initial value.
        aliveCount = -1;
        totalCount = -1;
        rolePlayerMap.clear();
        roleFacadeMap.clear();
        compositionFacadeMap.clear();
        fortuneTellerDecoys.clear();
        myFacadeName = null;
        showRole = false;
        meetingActive = false;
        meetingNamed.clear();
        poisonedPlayerNames.clear();
        cursedPlayerNames.clear();
        protectedPlayerNames.clear();
        targetedPlayerNames.clear();
        faucheuseTokenMap.clear();
        vigomortisPreservedNames.clear();
        butlerMasterMap.clear();
        acidPlayerNames.clear();
        devourerStomach.clear();
        wantsToSpeakSet.clear();
        nightCounter = 0;
        isDay = false;
        timerEndMillis = 0L;
        timerPaused = false;
        timerPausedRemaining = 0L;
        chatMuted = false;
        ClientGhostVoteData.clear();
        voiceMuted = false;
        pendingImpTransfer = false;
    }

    /**
     * Refills the same set instead of replacing it, so a reference from getComposition, such as
     * one handed to a screen, sees the new contents.
     */
    public static void setComposition(Set<BotcRole> newComposition) {
        composition.clear();
        composition.addAll(newComposition);
    }

    // --- Player counts ---
    private static int aliveCount = -1;
    /**
     * -1 means no count has been received yet.
     */
    private static int totalCount = -1;

    public static void setPlayerCount(int alive, int total) {
        aliveCount = alive;
        totalCount = total;
    }

    public static int getAliveCount() { return aliveCount; }
    public static int getTotalCount() { return totalCount; }

    // --- Meeting state ---
    private static boolean meetingActive = false;
    private static final List<String> meetingNamed = new java.util.ArrayList<>();

    public static boolean isMeetingActive() { return meetingActive; }
    /**
     * Returns a copy, so later setMeeting calls do not change it.
     */
    public static List<String> getMeetingNamedPlayers() { return new java.util.ArrayList<>(meetingNamed); }

    public static void setMeeting(boolean active, List<String> namedPlayers) {
        meetingActive = active;
        meetingNamed.clear();
        // Null leaves the named list empty.
        if (namedPlayers != null) meetingNamed.addAll(namedPlayers);
    }

    // --- Poisoned players ---
    private static final Set<String> poisonedPlayerNames = new HashSet<>();

    public static boolean isPoisonedPlayer(String name) { return poisonedPlayerNames.contains(name); }

    public static void setPoisonedPlayerNames(List<String> names) {
        poisonedPlayerNames.clear();
        if (names != null) poisonedPlayerNames.addAll(names);
    }

    /** Players currently cursed. */
    private static final Set<String> cursedPlayerNames = new HashSet<>();

    public static boolean isCursedPlayer(String name) { return cursedPlayerNames.contains(name); }

    public static void setCursedPlayerNames(List<String> names) {
        cursedPlayerNames.clear();
        if (names != null) cursedPlayerNames.addAll(names);
    }

    // --- Protected players ---
    private static final Set<String> protectedPlayerNames = new HashSet<>();

    public static boolean isProtectedPlayer(String name) { return protectedPlayerNames.contains(name); }

    public static void setProtectedPlayerNames(List<String> names) {
        protectedPlayerNames.clear();
        if (names != null) protectedPlayerNames.addAll(names);
    }

    // --- Targeted players ---
    private static final Set<String> targetedPlayerNames = new HashSet<>();

    public static boolean isTargetedPlayer(String name) { return targetedPlayerNames.contains(name); }

    public static void setTargetedPlayerNames(List<String> names) {
        targetedPlayerNames.clear();
        if (names != null) targetedPlayerNames.addAll(names);
    }

    // --- Vigormortis preserved players ---
    private static final Set<String> vigomortisPreservedNames = new HashSet<>();

    public static boolean isVigomortisPreserved(String name) { return vigomortisPreservedNames.contains(name); }

    public static void setVigomortisPreservedNames(List<String> names) {
        vigomortisPreservedNames.clear();
        if (names != null) vigomortisPreservedNames.addAll(names);
    }

    // ── Wants to speak ────────────────────────────────────────────────────────

    /** UUIDs of players who want to speak. */
    private static final Set<java.util.UUID> wantsToSpeakSet = new HashSet<>();

    public static boolean wantsToSpeak(java.util.UUID uuid) { return wantsToSpeakSet.contains(uuid); }

    public static void setWantsToSpeak(List<String> uuids) {
        wantsToSpeakSet.clear();
        if (uuids == null) return;
        for (String s : uuids) {
            // Null and malformed UUID strings both throw and are skipped.
            try { wantsToSpeakSet.add(java.util.UUID.fromString(s)); } catch (Exception ignored) {}
        }
    }

    // ── Butler master (client side) ────────────────────────────────────────────

    /** butlerName → chosen master's name. */
    private static final Map<String, String> butlerMasterMap = new java.util.HashMap<>();

    public static String getButlerMasterName(String butlerName) { return butlerMasterMap.get(butlerName); }
    /**
     * Read-only view: it reflects later setButlerMasters calls but cannot be changed through it.
     */
    public static Map<String, String> getButlerMasters() { return java.util.Collections.unmodifiableMap(butlerMasterMap); }

    // ── Acid players ───────────────────────────────────────────────────────────

    /** Names of players currently under the acid effect. */
    private static final Set<String> acidPlayerNames = new HashSet<>();
    public static boolean isAcidPlayer(String name) { return acidPlayerNames.contains(name); }
    public static void setAcidPlayers(List<String> names) {
        acidPlayerNames.clear();
        if (names != null) acidPlayerNames.addAll(names);
    }

    /** Devourer stomach contents (camp → player name), in insertion order; exposed read-only. */
    private static final LinkedHashMap<String, String> devourerStomach = new LinkedHashMap<>();
    /**
     * Read-only view that follows later syncs.
     */
    public static Map<String, String> getDevourerStomach() { return java.util.Collections.unmodifiableMap(devourerStomach); }
    public static void setDevourerStomach(List<String> camps, List<String> playerNames) {
        devourerStomach.clear();
        if (camps == null || playerNames == null) return;
        int n = Math.min(camps.size(), playerNames.size());
        // Keyed by camp, so a repeated camp keeps only the last player but stays in its first
        // position.
        for (int i = 0; i < n; i++) devourerStomach.put(camps.get(i), playerNames.get(i));
    }

    /**
     * Updates butler→master mappings.
     * Both lists are parallel: butlerNames[i] chose the master masterNames[i].
     */
    public static void setButlerMasters(List<String> butlerNames, List<String> masterNames) {
        butlerMasterMap.clear();
        if (butlerNames == null || masterNames == null) return;
        int n = Math.min(butlerNames.size(), masterNames.size());
        for (int i = 0; i < n; i++) {
            String butler = butlerNames.get(i);
            String master = masterNames.get(i);
            // Pairs with a null or empty name on either side are dropped.
            if (butler != null && !butler.isEmpty() && master != null && !master.isEmpty())
                butlerMasterMap.put(butler, master);
        }
    }

    // ── Faucheuse tokens (client side) ────────────────────────────────────────

    /** playerName → number of Faucheuse tokens. */
    private static final Map<String, Integer> faucheuseTokenMap = new java.util.HashMap<>();

    public static int getFaucheuseTokenCount(String playerName) {
        // Players absent from the last sync have 0 tokens.
        return faucheuseTokenMap.getOrDefault(playerName, 0);
    }

    public static void setFaucheuseTokens(List<String> playerNames, List<Integer> counts) {
        faucheuseTokenMap.clear();
        if (playerNames == null || counts == null) return;
        int n = Math.min(playerNames.size(), counts.size());
        for (int i = 0; i < n; i++) {
            // Null names and null counts are skipped rather than stored.
            if (playerNames.get(i) != null && counts.get(i) != null)
                faucheuseTokenMap.put(playerNames.get(i), counts.get(i));
        }
    }

    // --- Night / timer state ---
    private static int nightCounter = 0;

    public static int getNightCounter() { return nightCounter; }
    public static void setNightCounter(int n) { nightCounter = n; }

    private static boolean isDay = false;

    public static boolean isDay() { return isDay; }
    public static void setIsDay(boolean v) { isDay = v; }

    private static long timerEndMillis = 0L;
    private static boolean timerPaused = false;
    private static long timerPausedRemaining = 0L;

    /**
     * Stores timer state. Pass endMillis=0 when no timer; pass paused=true with pausedRemaining>0 when paused.
     */
    public static void setTimer(long endMillis, boolean paused, long pausedRemaining) {
        timerEndMillis = endMillis;
        timerPaused = paused;
        timerPausedRemaining = pausedRemaining;
    }

    public static boolean isTimerActive() {
        // A paused timer with time left counts as active even when endMillis is 0.
        return timerEndMillis > 0L || (timerPaused && timerPausedRemaining > 0L);
    }

    public static boolean isTimerPaused() { return timerPaused; }

    /**
     * Returns remaining milliseconds on the timer, computed from the stored end time.
     */
    public static long getTimerRemainingMillis() {
        // While paused, the stored remainder is returned as is and the end time is ignored.
        if (timerPaused) return timerPausedRemaining;
        if (timerEndMillis <= 0L) return 0L;
        // Not clamped, so it goes negative once the end time has passed: end 10000 and now 12000
        // gives -2000.
        return timerEndMillis - System.currentTimeMillis();
    }

    // --- Mute state ---
    private static boolean chatMuted = false;
    public static boolean isChatMuted() { return chatMuted; }
    public static void setChatMuted(boolean v) { chatMuted = v; }

    private static boolean voiceMuted = false;
    public static boolean isVoiceMuted() { return voiceMuted; }
    public static void setVoiceMuted(boolean v) { voiceMuted = v; }

    // --- Mic indicator ---
    private static boolean showMicHud = true;
    public static boolean isShowMicHud() { return showMicHud; }
    public static void setShowMicHud(boolean v) { showMicHud = v; }

    // --- HUD panel scale ---
    private static float hudScale = 1.0f;
    public static float getHudScale() { return hudScale; }
    public static void setHudScale(float v) { hudScale = v; }
}
