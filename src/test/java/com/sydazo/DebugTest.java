/*
 * Runs each /botc debug command twice in a row against a four-player game to show that each one
 * either toggles or warns on repeat. Each reply to the MJ is checked through last(), and its
 * effect is checked on Bob's HUD.
 */
package com.sydazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;


import org.junit.jupiter.api.Test;

/** Job 13: /botc debug speak|kill|revive and /botc debug meeting. */
class DebugTest extends HostTest {

    @Test
    void debugSpeakKillReviveAndMeeting() {
        deal("Bob", "IMP", "Carol", "POISONER", "Dave", "SOLDIER", "Eve", "MONK");
        host.join("Frank", false);
        run("Alice", "/botc spectateur Frank");
        run("Alice", "/botc debug kill Frank");
        // A spectator holds no player slot, so the debug kill is refused by name.
        assertEquals("❌ Frank est spectateur.", last("Alice"));

        run("Alice", "/botc debug kill Dave");
        assertEquals("☠ Dave mort(e) (debug).", last("Alice"));
        assertTrue(sees("Bob", "3 / 4 en vie"));
        // A second kill of a dead player only warns, and a revive of a living one likewise, so the
        // living count moves only once each way.
        run("Alice", "/botc debug kill Dave");
        assertEquals("⚠ Dave est déjà mort(e).", last("Alice"));
        run("Alice", "/botc debug revive Dave");
        assertEquals("✨ Dave ressuscité(e) (debug).", last("Alice"));
        assertTrue(sees("Bob", "4 / 4 en vie"));
        run("Alice", "/botc debug revive Dave");
        assertEquals("⚠ Dave n'est pas mort(e).", last("Alice"));

        run("Alice", "/botc debug speak Eve");
        assertEquals("✋ Eve demande la parole (debug).", last("Alice"));
        assertTrue(sees("Bob", "✋ PARLER ✋"));
        // The second debug speak for Eve withdraws her request; only the label's disappearance is
        // checked.
        run("Alice", "/botc debug speak Eve");
        assertFalse(sees("Bob", "✋ PARLER ✋"));

        run("Alice", "/botc debug meeting");
        assertEquals("✅ Meeting démarré (debug).", last("Alice"));
        assertTrue(sees("Bob", "Joueurs nommés:"));
        // The same command stops the meeting it started, and the nominations list leaves Bob's
        // HUD.
        run("Alice", "/botc debug meeting");
        assertEquals("✅ Meeting arrêté (debug).", last("Alice"));
        assertFalse(sees("Bob", "Joueurs nommés:"));
    }
}
