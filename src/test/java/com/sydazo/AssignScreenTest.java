/*
 * Drives the storyteller's role-assignment screen from Alice's client. The Spy's facade picker is
 * asked for a random facade, and the test checks that the facade is a townsfolk role outside the
 * composition. After "Valider", the server must record Bob as the Spy and the reopened screen must
 * still show that facade. A final random deal must fill the remaining player.
 */
package com.sydazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** Job 24: GameManager.openAssignScreenFor, its Spy facade picker, "Aléatoire" and "Valider". */
class AssignScreenTest extends HostTest {

    private void openAssignScreen() {
        GameManager.openAssignScreenFor(host.player("Alice"));
        host.step();
        assertEquals("BotcAssignScreen", host.client("Alice", "screen"));
    }

    @Test
    void spyFacadePickedAtRandomLiesOutsideTheComposition() {
        join("Bob", "Carol");
        run("Alice", "/botc create");
        // Repeats the 20-player random setup up to 30 times until the composition holds the Spy;
        // if no draw does, the click on "Espion" finds no label and at() throws.
        for (int i = 0; i < 30 && !GameManager.getComposition().contains(BotcRole.SPY); i++) run("Alice", "/botc setup 20");
        openAssignScreen();
        click("Alice", "#AAAAAA Bob");
        click("Alice", "#AAAAAA Espion");
        assertEquals("BotcSpyFacadeScreen", host.client("Alice", "screen"));
        click("Alice", "Aléatoire (hors composition)");
        String line = render("Alice").stream().filter(l -> l.contains("Bob → Espion (")).findFirst().orElseThrow();
        // 8 is the length of "Espion (", and the last character is the closing parenthesis, so a
        // line ending "Bob → Espion (Cuistot)" yields "Cuistot".
        String facade = line.substring(line.indexOf("Espion (") + 8, line.length() - 1);
        // Maps the shown display name back to its role; orElseThrow fails the test if the text is
        // no role's display name.
        BotcRole role = Arrays.stream(BotcRole.values()).filter(r -> r.getDisplayName().equals(facade)).findFirst().orElseThrow();
        assertEquals(RoleType.TOWNSFOLK, role.getType());
        assertFalse(GameManager.getComposition().contains(role), facade + " is in the composition");

        host.client("Alice", "press", "Valider");
        assertEquals(BotcRole.SPY, GameManager.getRoleAssignments().get(host.player("Bob").getUUID()));
        assertTrue(sees("Alice", "  Espion (" + facade + ") → Bob"));
        openAssignScreen();
        assertTrue(sees("Alice", "Bob → Espion (" + facade + ")"));
        // With Bob already holding the Spy, "Aléatoire" deals a role to Carol too, hence 2 of the
        // 20 composition slots taken and two assignments after "Valider".
        host.client("Alice", "press", "Aléatoire");
        assertTrue(sees("Alice", "Rôles (2/20)"));
        host.client("Alice", "press", "Valider");
        assertEquals(2, GameManager.getRoleAssignments().size());
    }
}
