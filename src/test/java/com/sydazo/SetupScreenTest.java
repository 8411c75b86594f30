/*
 * Drives the setup screen as a client would, with clicks, scrolls and button presses, and then
 * checks what GameManager stores once "Valider" is pressed: the composition, the role assignments,
 * and the facades that the Drunk and Spy need. Choosing a player and then a role assigns that
 * role. Ticking a Drunk or Spy opens a facade picker, and its choice shows up as "Role (Facade)".
 * The last test calls GameManager directly to check the facade a dealt Drunk sees at start.
 */
package com.sydazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 3: the setup screen from its opening payload to the payloads "Valider" sends; facades at start. */
class SetupScreenTest extends HostTest {

    @Test
    void setupScreenSendsCompositionAndAssignments() {
        join("Bob", "Carol");
        run("Alice", "/botc setup");
        // Setup needs a game created first.
        assertTrue(messages("Alice").contains("❌ Aucune partie en cours. Utilisez /botc create d'abord."));
        run("Alice", "/botc create");
        run("Alice", "/botc setup");
        click("Alice", "[ ] Diablotin");
        // Ticking Ivrogne opens the Drunk facade screen, where clicking Alchimiste picks the
        // facade.
        click("Alice", "[ ] Ivrogne");
        assertEquals("BotcDrunkFacadeSetupScreen", host.client("Alice", "screen"));
        click("Alice", "Alchimiste");
        // A player (#AAAAAA) followed by a role (#CCCCCC) assigns that role to that player.
        click("Alice", "#AAAAAA Bob");
        click("Alice", "#CCCCCC Diablotin");
        click("Alice", "Ivrogne (Alchimiste)");
        click("Alice", "#AAAAAA Carol");
        assertTrue(sees("Alice", "Carol → Ivrogne (Alchimiste)"));
        // Scrolls the role list from its first entry so that Empathe, further down, comes into
        // view.
        int[] roles = at("Alice", "[x] Diablotin");
        host.client("Alice", "scroll", roles[0], roles[1], -10);
        click("Alice", "[ ] Empathe");
        host.client("Alice", "press", "Valider");
        // The comparison is between lists, so the composition keeps the order in which roles were
        // ticked.
        assertEquals(List.of(BotcRole.IMP, BotcRole.DRUNK, BotcRole.EMPATH), List.copyOf(GameManager.getComposition()));
        assertEquals(BotcRole.IMP, GameManager.getRoleAssignments().get(uuid("Bob")));
        assertEquals(BotcRole.DRUNK, GameManager.getRoleAssignments().get(uuid("Carol")));
        assertTrue(sees("Alice", "  Diablotin → Bob") && sees("Alice", "  Ivrogne (Alchimiste) → Carol"));

        run("Alice", "/botc setup");
        assertTrue(sees("Alice", "Bob → Diablotin"));
        // Generer and then Aleatoire replace the composition with ten roles and deal both players
        // from it.
        host.client("Alice", "press", "Generer");
        host.client("Alice", "press", "Aleatoire");
        assertTrue(sees("Alice", "Composition (10)") && sees("Alice", "Joueurs (2/2)"));
        host.client("Alice", "press", "Valider");
        assertEquals(10, GameManager.getComposition().size());
        assertEquals(2, GameManager.getRoleAssignments().size());
        assertTrue(GameManager.getComposition().containsAll(GameManager.getRoleAssignments().values()));
    }

    @Test
    void generateDropsAssignmentsOfRolesLeftOutAndPickerIgnoresClicksBesideIt() {
        join("Bob");
        run("Alice", "/botc create");
        run("Alice", "/botc setup");
        click("Alice", "[ ] Espion");
        // A click at x=1, level with the Alchimiste row, falls beside the picker, so no facade is
        // chosen and the Spy picker stays open.
        host.client("Alice", "click", 1, at("Alice", "Alchimiste")[1], false);
        assertEquals("BotcSpyFacadeSetupScreen", host.client("Alice", "screen"));
        host.client("Alice", "press", "Annuler");
        int[] roles = at("Alice", "[ ] Diablotin");
        host.client("Alice", "scroll", roles[0], roles[1], -30);
        click("Alice", "[ ] Dévoreur");
        click("Alice", "#AAAAAA Bob");
        click("Alice", "#CCCCCC Dévoreur");
        // Regenerating drops Bob's Dévoreur assignment, leaving no assignments at all.
        host.client("Alice", "press", "Generer");
        host.client("Alice", "press", "Valider");
        assertTrue(GameManager.getRoleAssignments().isEmpty());
    }

    @Test
    void spyWithoutFacadeIsRefusedAtStartUntilThePickerGivesOne() {
        join("Bob");
        run("Alice", "/botc create");
        // Reruns the random setup up to 30 times until the composition contains the Spy.
        for (int i = 0; i < 30 && !GameManager.getComposition().contains(BotcRole.SPY); i++) run("Alice", "/botc setup 20");
        run("Alice", "/botc setup");
        click("Alice", "#AAAAAA Bob");
        click("Alice", "#CCCCCC Espion");
        host.client("Alice", "press", "Valider");
        // Start refuses a Spy without a facade and names the player and role.
        run("Alice", "/botc start");
        assertTrue(messages("Alice").contains("❌ Façade manquante pour : Bob (SPY)"));

        run("Alice", "/botc setup");
        // Unticking and ticking Espion again reopens the facade picker.
        click("Alice", "[x] Espion");
        click("Alice", "[ ] Espion");
        assertEquals("BotcSpyFacadeSetupScreen", host.client("Alice", "screen"));
        // Takes the first Townsfolk by display name that is not already in the composition, so the
        // choice is the same on every run.
        String facade = Arrays.stream(BotcRole.values())
                .filter(r -> r.getType() == RoleType.TOWNSFOLK && !GameManager.getComposition().contains(r))
                .map(BotcRole::getDisplayName).min(Comparator.naturalOrder()).orElseThrow();
        click("Alice", facade);
        click("Alice", "#AAAAAA Bob");
        click("Alice", "Espion (" + facade + ")");
        host.client("Alice", "press", "Valider");
        run("Alice", "/botc start");
        assertTrue(messages("Alice").contains("✅ Rôle révélé à 1 joueur(s)."));
        assertTrue(sees("Bob", "  Espion"));
    }

    @Test
    void drunkDealtBeforeTheDefaultFacadeIsSetSeesIt() {
        join("Bob");
        run("Alice", "/botc create");
        // Set for a game that is stopped right after, so the Empath facade must not carry over
        // into the next game.
        GameManager.setComposition(List.of("DRUNK"), List.of("EMPATH"));
        run("Alice", "/botc stop");
        run("Alice", "/botc create");
        // Bob is dealt the Drunk with an empty facade before the composition supplies CHEF; at
        // start he must still see Cuistot and not Ivrogne.
        GameManager.applyAssignments(List.of(uuid("Bob").toString()), List.of("DRUNK"), List.of(""));
        GameManager.setComposition(List.of("DRUNK"), List.of("CHEF"));
        run("Alice", "/botc start");
        assertTrue(sees("Bob", "  Cuistot") && !sees("Bob", "  Ivrogne"));
    }
}
