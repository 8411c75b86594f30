/*
 * Follows a game from /botc create to its end. The tests cover who becomes storyteller, the role
 * shown to each player at start, and what /botc stop clears and reveals compared with /botc hide.
 * They also cover spectator toggling and a random deal that skips spectators. Most tests start
 * from deal(), which creates the game, stores the roles and runs /botc start.
 */
package com.sydazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.minecraft.core.Direction;

/** Jobs 2, 5, 6, 7 and 25: a game's life from /botc create to /botc stop. */
class GameFlowTest extends HostTest {

    @Test
    void createMakesTheCallerStorytellerForAll() {
        join("Bob");
        // Bob, who joined without operator rights, cannot create a game; only Alice's create
        // announces the storyteller, exactly once to each player.
        run("Bob", "/botc create");
        run("Alice", "/botc create");
        for (String name : List.of("Alice", "Bob")) {
            assertEquals(1, messages(name).stream().filter("  Conteur : Alice"::equals).count());
        }
        assertTrue(GameManager.isStoryteller(host.player("Alice").getUUID()));
        run("Alice", "/botc create");
        // A third create while the game runs is refused.
        assertTrue(messages("Alice").contains("❌ Une partie est déjà en cours !"));
    }

    @Test
    void startShowsEachPlayerTheirRole() {
        // "BANSHEE:CHEF" deals the Banshee with a Chef facade, so Carol's HUD shows both the role
        // and its facade.
        deal("Bob", "IMP", "Carol", "BANSHEE:CHEF");
        assertTrue(messages("Alice").contains("✅ Rôle révélé à 2 joueur(s)."));
        assertTrue(sees("Bob", "  Diablotin"));
        assertTrue(sees("Carol", "  Banshee") && sees("Carol", "  Façade: Cuistot"));
        run("Alice", "/botc hide");
        run("Alice", "/botc create");
        // After hide, a fresh game with no roles assigned cannot start.
        run("Alice", "/botc start");
        assertTrue(messages("Alice").contains("❌ Aucun rôle assigné. Utilisez /botc setup d'abord."));
    }

    @Test
    void stopRevealsRolesAndClearsHeadsHudAndGhostMarkers() {
        deal("Bob", "CHEF", "Carol", "IMP");
        host.hold("Alice", "noble_chair", null);
        host.place("Alice", 0, 63, 0, 0, Direction.UP);
        // Seats Bob at index 0 of the seating order, then kills him by day, so the meeting shows
        // his star-marked tag and his head label on the chair.
        run("Alice", "/botc seat Bob 0");
        run("Alice", "/botc kill Bob jour");
        run("Alice", "/botc meeting start");
        assertTrue(sees("Carol", "★ | Bob") && sees("Carol", "#FFFFFF Bob"));

        run("Alice", "/botc stop");
        assertTrue(messages("Carol").containsAll(List.of("  Fin de partie — Révélation", "  Bob : Cuistot ☠")));
        List<String> frame = render("Carol");
        // After stop, Bob's plain tag stays at y 66.3, while nothing is drawn at y 65.3, the chair
        // head's height, and no star is left.
        assertTrue(frame.contains("world x=0.5 y=66.3 z=0.5 #FFFFFF Bob"), "Bob's plain name tag");
        assertFalse(frame.stream().anyMatch(l -> l.contains("★") || l.startsWith("world x=0.5 y=65.3")));
        assertFalse(sees("Carol", "  Diablotin"));
        // Stop also empties the seating order and sends the game back to LOBBY.
        assertTrue(GameManager.getSeatingOrder().isEmpty());
        assertEquals(GameState.LOBBY, GameManager.getState());
    }

    @Test
    void hideEndsTheGameWithoutReveal() {
        deal("Bob", "CHEF");
        run("Alice", "/botc hide");
        assertTrue(messages("Alice").contains("[BOTC] La partie a été arrêtée (compo masquée)."));
        assertFalse(messages("Bob").contains("  Fin de partie — Révélation"));
        assertFalse(sees("Bob", "  Cuistot"));
        run("Alice", "/botc hide");
        run("Alice", "/botc stop");
        // The second hide and the following stop both find no game, hence exactly two refusals.
        assertEquals(2, messages("Alice").stream().filter("❌ Aucune partie en cours."::equals).count());
    }

    @Test
    void spectatorTogglesButNeverTheStoryteller() {
        deal("Bob", "CHEF", "Carol", "IMP");
        run("Alice", "/botc spectateur Bob");
        assertTrue(GameManager.isSpectator(host.player("Bob").getUUID()));
        assertTrue(render("Bob").stream().anyMatch(l -> l.contains("-- Composition")));
        run("Alice", "/botc spectateur Bob");
        // Back to a player's view: the observers' composition is gone from his HUD.
        assertFalse(render("Bob").stream().anyMatch(l -> l.contains("-- Composition")));
        // Spectator mode toggles for a player, but the MJ is always refused.
        run("Alice", "/botc spectateur Alice");
        assertTrue(messages("Alice").containsAll(List.of("👁 Bob est maintenant spectateur.",
                "✅ Bob n'est plus spectateur.", "❌ Le MJ ne peut pas être spectateur.")));
        assertFalse(GameManager.isSpectator(host.player("Bob").getUUID()));
        assertFalse(GameManager.isSpectator(host.player("Alice").getUUID()));
    }

    @Test
    void randomizeRolesDealsTheCompositionToPlayersOnly() {
        join("Bob", "Carol", "Dave");
        run("Alice", "/botc create");
        // Dave is made a spectator before the 7-player setup, so randomizeRoles deals to Bob and
        // Carol only and returns 2.
        run("Alice", "/botc spectateur Dave");
        run("Alice", "/botc setup 7");
        assertEquals(2, GameManager.randomizeRoles(host.server));
        assertEquals(Set.of(host.player("Bob").getUUID(), host.player("Carol").getUUID()),
                GameManager.getRoleAssignments().keySet());
        Set<BotcRole> dealt = new HashSet<>(GameManager.getRoleAssignments().values());
        // Two distinct roles among two assignments means no role was dealt twice, and all come
        // from the composition.
        assertEquals(2, dealt.size());
        assertTrue(GameManager.getComposition().containsAll(dealt));
    }
}
