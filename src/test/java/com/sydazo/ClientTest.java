/*
 * Runs a two-player game whose roles are picked in the setup screen and dealt at random, then
 * reads each client's drawn frame. The first test sends client-side /botc commands that change
 * what the HUD shows without sending anything to the server. The second follows the HUD through
 * poison, a meeting, a nomination, a timer and the Imp's death. The last checks which players may
 * leave first-person view.
 */
package com.sydazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class ClientTest extends HostTest {

    /** Alice composes Imp and Poisoner in the setup screen, deals them to Bob and Carol at random, and starts. */
    private void startGame() {
        join("Bob", "Carol");
        run("Alice", "/botc create");
        run("Alice", "/botc setup");
        click("Alice", "[ ] Diablotin");
        click("Alice", "[ ] Empoisonneur");
        host.client("Alice", "press", "Aleatoire");
        host.client("Alice", "press", "Valider");
        run("Alice", "/botc start");
    }

    /**
     * Only Bob and Carol are scanned; the first whose assigned role equals the one asked for is
     * returned, and an AssertionError is thrown if neither holds it.
     */
    private String holderOf(BotcRole role) {
        for (String name : List.of("Bob", "Carol")) {
            if (GameManager.getRoleAssignments().get(host.player(name).getUUID()) == role) return name;
        }
        throw new AssertionError("Nobody holds " + role);
    }

    /**
     * Requiring a space before the text makes it match a whole trailing part of a drawn line, not
     * the tail of a longer word.
     */
    private boolean shows(String name, String text) {
        return render(name).stream().anyMatch(l -> l.endsWith(" " + text));
    }

    @Test
    void clientCommandsStayOnTheClient() {
        startGame();
        // The server-side message count is taken first so that the final check proves none of the
        // client commands reached the server.
        int serverMessages = host.player("Bob").messages.size();
        assertEquals("client", host.client("Bob", "command", "botc show false"));
        assertFalse(shows("Bob", "-- Votre role - Nuit 1 --"));
        assertEquals("client", host.client("Bob", "command", "botc show true"));
        assertTrue(shows("Bob", "-- Votre role - Nuit 1 --"));
        assertEquals("client", host.client("Bob", "command", "botc hud micro hide"));
        assertFalse(shows("Bob", "🔊 Micro ouvert"));
        assertEquals("client", host.client("Bob", "command", "botc hud micro show"));
        List<String> normal = render("Bob");
        assertEquals("client", host.client("Bob", "command", "botc hud size grand"));
        // "grand" must change the frame, and "normal" must give back exactly the frame drawn
        // before, line for line.
        assertNotEquals(normal, render("Bob"));
        assertEquals("client", host.client("Bob", "command", "botc hud size normal"));
        assertEquals(normal, render("Bob"));
        assertEquals("client", host.client("Bob", "command", "botc hud transparent"));
        // The transparent background is drawn as #990A0A0A and the opaque one as #FF0A0A0A; the
        // two differ only in the alpha byte.
        assertTrue(shows("Bob", "#990A0A0A") && !shows("Bob", "#FF0A0A0A"));
        assertEquals("client", host.client("Bob", "command", "botc hud solid"));
        assertTrue(messages("Bob").contains("🖤 HUD : fond noir opaque."));
        assertTrue(shows("Bob", "#FF0A0A0A"));
        assertEquals(serverMessages, host.player("Bob").messages.size());

        // Not a client command: it goes to the server, which refuses it.
        assertEquals("server", host.client("Bob", "command", "botc hud size enorme"));
        assertTrue(host.player("Bob").messages.contains("Unknown or incomplete command"));
    }

    @Test
    void hudShowsTheGame() {
        startGame();
        String imp = holderOf(BotcRole.IMP), poisoner = holderOf(BotcRole.POISONER);
        // Both dealt players are alive at the start, so the count reads 2 of 2.
        assertTrue(shows(imp, "👥 2 / 2 en vie"));
        assertTrue(shows(imp, "-- Votre role - Nuit 1 --"));
        assertTrue(shows(imp, "  Diablotin"));
        assertTrue(shows(poisoner, "  Empoisonneur"));
        assertTrue(shows(imp, "🔊 Micro ouvert"));
        // The storyteller's HUD has no micro line; it lists each role with its holder instead.
        assertFalse(shows("Alice", "🔊 Micro ouvert"));
        assertTrue(shows("Alice", "  Diablotin → " + imp));

        run("Alice", "/botc poison " + poisoner);
        run("Alice", "/botc meeting start");
        run("Alice", "/timer 2");
        // After the poison, Alice's HUD marks it, and the poisoner's nomination line reads
        // "(aucun)" until the poisoner nominates.
        assertTrue(shows("Alice", "(poison)"));
        assertTrue(shows(poisoner, "  (aucun)"));
        run(poisoner, "/nommer " + imp);
        // A nomination is shown to the MJ as the nominee followed by the nominator in parentheses.
        assertTrue(shows("Alice", "  " + imp + " (" + poisoner + ")"));
        // A timer of 2 shows as two minutes, "02:00".
        assertTrue(shows(imp, "⏱ 02:00"));

        run("Alice", "/botc meeting stop");
        run("Alice", "/botc kill " + imp + " jour");
        // The day kill of the Imp drops the living count to 1 of 2, and with no successor chosen,
        // the MJ is asked to pick a new Imp.
        assertTrue(shows(poisoner, "👥 1 / 2 en vie"));
        // The alert blinks every 600 ms: frames 300 ms apart catch it even on a busy machine.
        boolean alert = shows("Alice", "⚠ CHOISISSEZ UN NOUVEAU DIABLOTIN ⚠");
        for (int i = 0; i < 8 && !alert; i++) {
            try { Thread.sleep(300); } catch (InterruptedException e) { throw new AssertionError(e); }
            alert = shows("Alice", "⚠ CHOISISSEZ UN NOUVEAU DIABLOTIN ⚠");
        }
        assertTrue(alert);
        // The successor alert is drawn only on the MJ's HUD, never on the dead Imp's.
        assertFalse(shows(imp, "⚠ CHOISISSEZ UN NOUVEAU DIABLOTIN ⚠"));
    }

    @Test
    void firstPersonKeptBelowLevelTwo() {
        join("Bob");
        // Both clients press F5, and the first drawn line reports the camera mode: Bob, joined
        // without operator rights, stays in first person, while Alice, joined as operator,
        // switches to third person.
        host.client("Bob", "key", "F5");
        host.client("Alice", "key", "F5");
        assertEquals("camera FIRST_PERSON", render("Bob").get(0));
        assertEquals("camera THIRD_PERSON_BACK", render("Alice").get(0));
    }
}
