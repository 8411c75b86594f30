/*
 * Drives nominations through the test host: storyteller Alice starts and stops meetings, players
 * nominate with /nommer, and each test checks chat lines, tab completions, the rendered HUD and
 * death state. The first test covers the refusals (no meeting, unknown name, target already
 * nominated) and the HUD list of nominees with their nominators. The second checks what Virgin and
 * Recluse targets do to whoever nominates them first. The helpers wrap the host's render, complete
 * and player lookups so each assertion stays one call.
 */
package com.sydazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;


class NominationTest extends HostTest {

    /**
     * True when any rendered HUD line for the player ends with a space and then the text, so a
     * line matches whatever prefix render puts before it.
     */
    private boolean hud(String name, String line) {
        return render(name).stream().anyMatch(l -> l.endsWith(" " + line));
    }

    private List<String> completions(String name, String typed) {
        return host.complete(name, typed);
    }

    /**
     * Reads death from GameManager by UUID rather than from rendered text.
     */
    private boolean dead(String name) {
        return GameManager.isDeadPlayer(host.player(name).getUUID());
    }

    @Test
    void nominationDuringAMeetingIsListedOnTheHud() {
        deal("Bob", "CHEF", "Carol", "MONK", "Dave", "MAYOR");
        // Sent before any meeting starts, so this is the attempt that earns Bob the "meeting
        // inactif" refusal.
        run("Bob", "/nommer Carol");
        run("Alice", "/botc meeting start");
        // Alice is not dealt a role and is not offered; the lowercase prefix "ca" still completes
        // to Carol.
        assertTrue(completions("Bob", "nommer ").containsAll(List.of("Carol", "Dave")));
        assertFalse(completions("Bob", "nommer ").contains("Alice"));
        assertEquals(List.of("Carol"), completions("Bob", "nommer ca"));
        // An unknown name gets its own message rather than the generic refusal.
        run("Bob", "/nommer Zed");
        run("Bob", "/nommer Carol");
        // Carol is already nominated, so Dave is refused and the HUD keeps Bob as her nominator.
        run("Dave", "/nommer Carol");

        assertTrue(messages("Bob").contains("❌ Impossible de nommer ce joueur (meeting inactif ou déjà nommé)."));
        assertTrue(messages("Bob").contains("❌ Joueur introuvable : Zed"));
        assertTrue(messages("Bob").contains("✅ Carol nommé(e)."));
        assertTrue(messages("Dave").contains("❌ Impossible de nommer ce joueur (meeting inactif ou déjà nommé)."));
        assertTrue(hud("Dave", "Joueurs nommés:"));
        assertTrue(hud("Dave", "  Carol (Bob)"));
        assertFalse(hud("Dave", "  Carol (Dave)"));
    }

    @Test
    void virginAndRecluseStrikeTheirFirstNominator() {
        deal("Bob", "CHEF", "Carol", "VIRGIN", "Dave", "SAINT", "Eve", "VIRGIN", "Finn", "MONK", "Gina", "RECLUSE");
        UUID finn = host.player("Finn").getUUID();
        run("Alice", "/botc meeting start");
        run("Dave", "/nommer Eve");
        // Nominating the Recluse only warns the storyteller at first; the poison lands when the
        // meeting stops, as the next assertions show.
        run("Finn", "/nommer Gina");
        assertTrue(messages("Alice").contains("⚠ Finn sera empoisonné(e) à la prochaine nuit (Reclus)."));
        assertFalse(VoteManager.isPoisoned(finn));
        run("Alice", "/botc meeting stop");
        assertTrue(VoteManager.isPoisoned(finn));

        run("Alice", "/botc meeting start");
        // Bob is Carol's first nominator and dies for it: Gina is told, no nomination is listed,
        // and Bob drops out of Finn's completions.
        run("Bob", "/nommer Carol");
        assertTrue(messages("Gina").contains("☠ Bob a nommé Carol et meurt"));
        assertFalse(hud("Gina", "Joueurs nommés:"));
        assertFalse(VoteManager.isPoisoned(finn));
        assertFalse(completions("Finn", "nommer ").contains("Bob"));

        run("Alice", "/botc meeting start");
        // Carol already struck her first nominator, so Finn survives nominating her; Dave also
        // stays alive after nominating Eve.
        run("Finn", "/nommer Carol");
        assertTrue(dead("Bob"));
        assertFalse(dead("Dave"));
        assertFalse(dead("Finn"));
    }
}
