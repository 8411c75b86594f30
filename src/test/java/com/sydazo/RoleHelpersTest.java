/*
 * Exercises the storyteller's /botc role commands one at a time. Each test deals a small table,
 * then checks Alice's last chat line, other players' messages, rendered HUD lines and GameManager
 * state. Most tests try a refused case first, then the working case, then any toggle or clear.
 * Alice is never dealt a role here, so the commands that name her are refused as not in the game.
 */
package com.sydazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.Direction;

/** Job 10: the storyteller's role helpers, one test each. */
class RoleHelpersTest extends HostTest {

    @Test
    void empathe() {
        deal("Bob", "IMP", "Carol", "POISONER", "Dave", "SOLDIER", "Eve", "EMPATH");
        run("Alice", "/botc empathe");
        // No chairs and no seats yet, so no Empathe line is produced.
        assertFalse(messages("Alice").stream().anyMatch(m -> m.startsWith("Empathe:")));
        host.hold("Alice", "noble_chair", null);
        // Four chairs around the origin; seating Bob, Eve, Dave and Carol at indexes 0 to 3 puts
        // Eve between Bob (Imp) and Dave (Soldier), which gives 1.
        int[][] chairs = {{3, 0}, {0, 3}, {-3, 0}, {0, -3}};
        for (int[] c : chairs) host.place("Alice", c[0], 63, c[1], 0, Direction.UP);
        String[] ring = {"Bob", "Eve", "Dave", "Carol"};
        for (int i = 0; i < ring.length; i++) run("Alice", "/botc seat " + ring[i] + " " + i);
        run("Alice", "/botc empathe");
        assertTrue(messages("Alice").contains("Empathe: Eve — méchants adjacents : 1"));
        // With Dave dead his seat is skipped, so Eve's neighbours become Bob and Carol (Poisoner)
        // and the count rises from 1 to 2.
        run("Alice", "/botc kill Dave jour");
        run("Alice", "/botc empathe");
        assertTrue(messages("Alice").contains("Empathe: Eve — méchants adjacents : 2"));
    }

    @Test
    void demon() {
        deal("Bob", "IMP", "Carol", "POISONER", "Dave", "SOLDIER", "Eve", "MONK");
        run("Alice", "/botc reveal");
        // Killing the Imp after the reveal leaves a transfer pending until a minion is named.
        run("Alice", "/botc kill Bob");
        assertTrue(GameManager.isPendingImpTransfer());
        // Dave is a Soldier, so the transfer is refused and stays pending.
        run("Alice", "/botc demon Dave");
        assertEquals("❌ Dave doit être un sbire.", last("Alice"));
        run("Alice", "/botc demon Carol");
        assertEquals("Diablotin transfere a Carol (ancien : Bob)", last("Alice"));
        assertFalse(GameManager.isPendingImpTransfer());
        // After the transfer Carol's own HUD shows the Imp's display name.
        assertTrue(sees("Carol", "  Diablotin"));
    }

    @Test
    void passeur() {
        deal("Bob", "IMP", "Carol", "POISONER", "Dave", "SOLDIER", "Eve", "PASSER");
        run("Alice", "/botc passeur");
        assertEquals("❌ Aucun joueur mort.", last("Alice"));
        run("Alice", "/botc kill Dave jour");
        run("Alice", "/botc meeting start");
        // Dave has not yet spent his ghost vote, so the storyteller only gets a warning and no
        // bonus is given.
        run("Alice", "/botc passeur Dave");
        assertEquals("⚠ Dave a encore son vote fantôme.", last("Alice"));
        run("Alice", "/vote start Bob");
        run("Dave", "/vote oui");
        run("Alice", "/vote stop");
        // After Dave spends his ghost vote, Bob's HUD marks him with a dot; once the bonus is
        // granted the marker becomes a star.
        assertTrue(render("Bob").stream().anyMatch(l -> l.endsWith("● | Dave")));
        run("Alice", "/botc passeur Dave");
        assertEquals("✅ Vote fantôme bonus accordé secrètement à Dave.", last("Alice"));
        assertEquals("✋ Le Passeur vous a accordé un vote fantôme bonus.", last("Dave"));
        assertTrue(render("Bob").stream().anyMatch(l -> l.endsWith("★ | Dave")));
    }

    @Test
    void spiritualiste() {
        deal("Bob", "IMP", "Carol", "POISONER", "Dave", "SOLDIER", "Eve", "SPIRITUALIST");
        run("Alice", "/botc spiritualiste Dave");
        assertEquals("❌ Dave n'est pas mort(e).", last("Alice"));
        run("Alice", "/botc kill Dave jour");
        // Carol is a Poisoner, so she is dead but her role cannot be taken.
        run("Alice", "/botc kill Carol jour");
        run("Alice", "/botc spiritualiste Carol");
        assertEquals("❌ Impossible de prendre le rôle d'un démon ou d'un sbire.", last("Alice"));
        // With one name the command finds the Spiritualist itself (Eve) and gives her Dave's role,
        // which replaces her entry in GameManager.
        run("Alice", "/botc spiritualiste Dave");
        assertTrue(messages("Alice").contains("✅ Rôle temporaire appliqué à Eve"));
        assertEquals(" Rôle temporaire appliqué (secret).", last("Eve"));
        assertEquals(BotcRole.SOLDIER, GameManager.getRoleAssignments().get(uuid("Eve")));
        // Eve now holds Soldier, so naming her as the Spiritualist is refused.
        run("Alice", "/botc spiritualiste Eve Dave");
        assertEquals("❌ Eve n'est pas Spiritualiste.", last("Alice"));
        run("Alice", "/botc spiritualiste clear");
        assertEquals("✅ Rôle Spiritualiste restauré pour Eve.", last("Alice"));
        assertEquals(BotcRole.SPIRITUALIST, GameManager.getRoleAssignments().get(uuid("Eve")));
        // The first clear restored Eve, so there is nothing left to remove.
        run("Alice", "/botc spiritualiste clear");
        assertEquals("❌ Aucun rôle temporaire à retirer.", last("Alice"));
    }

    @Test
    void faucheuse() {
        deal("Bob", "FAUCHEUSE", "Carol", "POISONER", "Dave", "SOLDIER", "Eve", "MONK");
        run("Alice", "/botc faucheuse Alice");
        assertEquals("❌ Alice n'est pas dans la partie.", last("Alice"));
        // With no token holder, activation only warns.
        run("Alice", "/botc faucheuse activer");
        assertEquals("⚠ Aucun joueur n'a de token Faucheuse.", last("Alice"));
        run("Alice", "/botc faucheuse Eve");
        assertEquals("🔴 Eve a reçu son token Faucheuse.", last("Alice"));
        // The token shows as "(F)" on Alice's HUD until activation uses it up and makes Eve a
        // hidden death to be revealed at the next reveal.
        assertTrue(sees("Alice", "(F)"));
        run("Alice", "/botc faucheuse activer");
        assertEquals("☠ La Faucheuse cible (révélation au reveal) : Eve", last("Alice"));
        assertFalse(sees("Alice", "(F)"));
        assertTrue(GameManager.isHiddenDeadPlayer(uuid("Eve")));
    }

    @Test
    void devoreur() {
        deal("Bob", "IMP", "Carol", "POISONER", "Dave", "MONK", "Eve", "CHEF", "Frank", "DEVOURER");
        run("Alice", "/botc devoreur ingerer Frank");
        assertEquals("❌ Le Dévoreur ne peut pas s'ingérer lui-même.", last("Alice"));
        // The first Townsfolk eaten stays acid for good; a second from the same camp is spat out
        // and is acid only until the next evening.
        run("Alice", "/botc devoreur ingerer Dave");
        assertEquals("🍖 Dave (Citadins) ingéré — perma-acide.", last("Alice"));
        run("Alice", "/botc devoreur ingerer Eve");
        assertEquals("💧 Eve (Citadins) recraché — camp déjà occupé. Acide jusqu'à demain soir.", last("Alice"));
        assertTrue(sees("Alice", "  Citadins → Dave"));
        // Digesting and then revealing kills only Dave: one death is announced and Eve lives.
        run("Alice", "/botc devoreur digerer");
        run("Alice", "/botc reveal");
        assertEquals("✅ 1 mort(s) révélé(s) — passage au jour.", last("Alice"));
        assertTrue(GameManager.isDeadPlayer(uuid("Dave")));
        assertFalse(GameManager.isDeadPlayer(uuid("Eve")));
        // The digested Dave is no longer acid; the spat-out Eve still is.
        assertEquals(1, render("Alice").stream().filter(l -> l.endsWith("(acide)")).count());
    }

    @Test
    void vigomortis() {
        deal("Bob", "VIGORMORTIS", "Carol", "POISONER", "Dave", "SOLDIER", "Eve", "MONK");
        run("Alice", "/botc vigomortis Carol");
        // The Vigormortis target must already be dead.
        assertEquals("❌ Carol doit être mort(e).", last("Alice"));
        run("Alice", "/botc kill Carol jour");
        run("Alice", "/botc vigomortis Carol");
        assertEquals("🧪 Carol garde son pouvoir (Vigomortis).", last("Alice"));
        // Alice's HUD then lists Carol under the Poisoner entry, in the #FF55FF colour.
        assertTrue(render("Alice").stream().anyMatch(l -> l.endsWith("#FF55FF   Empoisonneur → Carol")));
    }

    @Test
    void analyse() {
        // Carol is a Spy with a Chef facade, so the shown result treats her as Townsfolk, while
        // the storyteller also gets the true camps.
        deal("Bob", "IMP", "Carol", "SPY:CHEF", "Dave", "SOLDIER", "Eve", "ANALYST");
        // Eve is the Analyst, so she cannot be one of the pair.
        run("Alice", "/botc analyse Eve Dave");
        assertEquals("❌ L'Analyste (Eve) ne peut pas se cibler lui-même.", last("Alice"));
        run("Alice", "/botc analyse Carol Dave");
        List<String> m = messages("Alice");
        assertEquals(List.of("─── Analyste : Carol & Dave ───", "Résultat : Même camp — Citadins",
                "Vrai résultat : Camps différents — Sbires / Citadins"), m.subList(m.size() - 3, m.size()));
    }

    @Test
    void alchimiste() {
        deal("Bob", "IMP", "Carol", "POISONER", "Dave", "SOLDIER", "Eve", "ALCHEMIST");
        run("Alice", "/botc alchimiste Alice");
        assertEquals("❌ Alice n'est pas dans la partie.", last("Alice"));
        run("Alice", "/botc alchimiste Dave");
        // Dave is unaffected, so the answer is "non".
        assertEquals("Résultat : non", last("Alice"));
        run("Alice", "/botc proteger Dave");
        run("Alice", "/botc poison Eve");
        // With Dave protected and Eve poisoned, the shown answer stays "non" and a second line
        // gives the true "oui".
        run("Alice", "/botc alchimiste Dave");
        List<String> m = messages("Alice");
        assertEquals(List.of("Résultat : non", "Vrai résultat : oui"), m.subList(m.size() - 2, m.size()));
    }

    @Test
    void proteger() {
        deal("Bob", "IMP", "Carol", "POISONER", "Dave", "SOLDIER", "Eve", "MONK");
        run("Alice", "/botc proteger Alice");
        assertEquals("❌ Alice n'est pas dans la partie.", last("Alice"));
        run("Alice", "/botc proteger Dave");
        assertEquals("🛡 Dave est maintenant protégé(e).", last("Alice"));
        assertTrue(sees("Alice", "(protégé)"));
        // A second call on the same player removes the protection.
        run("Alice", "/botc proteger Dave");
        assertEquals("🛡 Protection retirée de Dave.", last("Alice"));
        assertFalse(sees("Alice", "(protégé)"));
    }

    @Test
    void espion() {
        deal("Bob", "IMP", "Carol", "SPY:CHEF", "Dave", "SOLDIER", "Eve", "DRUNK:MONK");
        run("Alice", "/botc espion");
        assertEquals("✅ Grimoire envoyé à l'Espion.", last("Alice"));
        // Carol, the Spy, receives both books; the page lists Carol as Espion but shows Eve's
        // Drunk as her Monk facade (Moine).
        assertEquals(List.of("1 minecraft:writable_book", "1 minecraft:written_book", "  \"Grimoire\" by Conteur",
                "  page 1: Démons:\n  Diablotin\nSbires:\n  Espion\nCitadins:\n  Soldat\n  Moine"), host.inventory("Carol"));
        run("Alice", "/botc stop");
        // Once the game is stopped, the grimoire cannot be sent.
        run("Alice", "/botc espion");
        assertEquals("❌ Aucune partie en cours.", last("Alice"));
    }

    @Test
    void maitre() {
        deal("Bob", "IMP", "Carol", "POISONER", "Dave", "SOLDIER", "Eve", "BUTLER");
        // Eve is the only Butler, so naming Dave binds her to him and both are told.
        run("Alice", "/botc maitre Dave");
        assertEquals("🔒 Eve doit attendre que Dave vote OUI avant de pouvoir voter.", last("Alice"));
        assertEquals("🔒 Votre maître cette nuit est Dave. Attendez qu'il vote OUI pour pouvoir voter.", last("Eve"));
        assertTrue(sees("Alice", "  Eve → Dave"));
        run("Alice", "/botc maitre reset");
        assertEquals("🔓 Toutes les relations maître/majordome ont été supprimées.", last("Alice"));
        assertFalse(sees("Alice", "  Eve → Dave"));
        // The binding is removed when a meeting ends and when the Butler dies; after the game
        // stops there is no Butler left to find.
        run("Alice", "/botc maitre Dave");
        run("Alice", "/botc meeting start");
        run("Alice", "/botc meeting stop");
        assertFalse(sees("Alice", "  Eve → Dave"));
        run("Alice", "/botc maitre Dave");
        run("Alice", "/botc kill Eve jour");
        assertFalse(sees("Alice", "  Eve → Dave"));
        run("Alice", "/botc stop");
        run("Alice", "/botc maitre Dave");
        assertEquals("❌ Aucun joueur avec le rôle Majordome trouvé.", last("Alice"));
    }

    @Test
    void maudire() {
        deal("Bob", "IMP", "Carol", "DARK_MAGE", "Dave", "SOLDIER", "Eve", "MONK");
        run("Alice", "/botc maudire Dave");
        assertEquals("🔮 Dave est maudit(e) — ses votes OUI seront silencieusement enregistrés NON.", last("Alice"));
        assertTrue(sees("Alice", "(maudit)"));
        // A second call on the same player lifts the curse, and clear lifts every curse.
        run("Alice", "/botc maudire Dave");
        assertEquals("🔮 Malédiction retirée de Dave.", last("Alice"));
        run("Alice", "/botc maudire Eve");
        run("Alice", "/botc maudire clear");
        assertEquals("🔮 Toutes les malédictions ont été levées.", last("Alice"));
        assertFalse(sees("Alice", "(maudit)"));
        run("Alice", "/botc maudire Dave");
        // Killing Carol, the Dark Mage, also lifts the curse still on Dave.
        run("Alice", "/botc kill Carol jour");
        assertFalse(sees("Alice", "(maudit)"));
    }

    @Test
    void leurre() {
        deal("Bob", "IMP", "Carol", "POISONER", "Dave", "SOLDIER", "Eve", "FORTUNE_TELLER", "Frank", "MONK");
        // Carol is a Poisoner with no Townsfolk facade, so she cannot be the Fortune Teller's red
        // herring.
        run("Alice", "/botc leurre Carol");
        assertEquals("❌ Carol n'est pas Citadin (ou n'a pas de façade Citadin) — ne peut pas être leurre.", last("Alice"));
        run("Alice", "/botc leurre Dave");
        assertEquals("👁 Leurre Voyante mis à jour : Dave.", last("Alice"));
        assertTrue(sees("Alice", "  Eve → Dave"));
        // A new red herring replaces the old one rather than being added to it.
        run("Alice", "/botc leurre Frank");
        assertTrue(sees("Alice", "  Eve → Frank"));
        assertFalse(sees("Alice", "  Eve → Dave"));
    }

    @Test
    void poison() {
        deal("Bob", "IMP", "Carol", "POISONER", "Dave", "SOLDIER", "Eve", "MONK");
        run("Alice", "/botc poison Dave");
        assertEquals("☠ Dave est empoisonné(e) — ses capacités de vote spéciales sont désactivées.", last("Alice"));
        assertTrue(sees("Alice", "(poison)"));
        // The same command on an already poisoned player removes the poison.
        run("Alice", "/botc poison Dave");
        assertEquals("☠ Poison retiré de Dave.", last("Alice"));
        run("Alice", "/botc poison Eve");
        run("Alice", "/botc poison clear");
        assertEquals("☠ Tous les poisons ont été levés.", last("Alice"));
        assertFalse(sees("Alice", "(poison)"));
    }

    @Test
    void hideVote() {
        deal("Bob", "IMP", "Carol", "POISONER", "Dave", "SOLDIER", "Eve", "MONK");
        // With a name, only Dave gets the hidden-detail line after the vote; Eve still sees the
        // detail.
        run("Alice", "/botc hideVote Dave");
        assertEquals("🤫 Détail du vote caché à Dave.", last("Alice"));
        run("Alice", "/vote start Bob");
        run("Alice", "/vote stop");
        assertTrue(messages("Dave").contains("  (Détail caché par le Conspirateur)"));
        assertTrue(messages("Eve").contains("Détail :"));
        // With no name, the detail is hidden from every player and Alice still sees it.
        run("Alice", "/botc hideVote");
        assertEquals("🤫 Détail du vote caché à tous (sauf MJ) au prochain jour.", last("Alice"));
        run("Alice", "/vote start Bob");
        run("Alice", "/vote stop");
        assertTrue(messages("Eve").contains("  (Détail caché par le Conspirateur)"));
        assertTrue(messages("Alice").contains("Détail :"));
    }

    @Test
    void parlerClear() {
        deal("Bob", "IMP", "Carol", "POISONER", "Dave", "SOLDIER", "Eve", "MONK");
        run("Alice", "/botc kill Dave jour");
        run("Alice", "/botc voice");
        // Dead Dave asks to speak: Bob's HUD shows the raised-hand banner and Alice's lists Dave
        // in #55AAFF.
        run("Dave", "/parler");
        assertTrue(render("Bob").stream().anyMatch(l -> l.endsWith("✋ PARLER ✋")));
        assertTrue(render("Alice").stream().anyMatch(l -> l.endsWith("#55AAFF Dave")));
        // Clearing removes both the banner and Alice's entry.
        run("Alice", "/botc parler clear");
        assertEquals("✅ Demandes de parole effacées.", last("Alice"));
        assertFalse(render("Bob").stream().anyMatch(l -> l.contains("PARLER")));
        assertFalse(render("Alice").stream().anyMatch(l -> l.endsWith("#55AAFF Dave")));
    }
}
