/*
 * Plays the storyteller's kill, reveal, revive and meeting commands through a dealt game, where
 * the game starts at night and reveal passes to day. The tests check what a night kill hides until
 * reveal, which protections cancel it, and how the Imp's role passes on. The Imp passes first to a
 * pre-chosen minion, then to the Scarlet Woman, or waits for the MJ's /botc demon.
 */
package com.sydazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 9 (kill, reveal, revive, meeting) and the night rules they rest on. */
class NightTest extends HostTest {

    @Test
    void killRevealReviveAndMeeting() {
        deal("Bob", "IMP", "Carol", "POISONER", "Dave", "SOLDIER", "Eve", "MONK");
        // No name tags are drawn for other players outside a meeting.
        assertFalse(tagged("Bob", "Carol"));
        // The MJ has no dealt role, so killing Alice is refused.
        run("Alice", "/botc kill Alice");
        assertEquals("❌ Alice n'a pas de rôle assigné.", last("Alice"));
        run("Alice", "/botc kill Dave nuit");
        run("Alice", "/botc revive Dave");
        // Reviving a player targeted this night also clears the "(ciblé)" mark on the MJ's HUD.
        assertFalse(sees("Alice", "(ciblé)"));
        // With no phase word during the night, the kill is hidden: Bob still counts 4 of 4 alive
        // until the reveal.
        run("Alice", "/botc kill Eve");
        assertEquals("⚠ Eve ciblé(e) cette nuit (mort cachée).", last("Alice"));
        assertTrue(sees("Alice", "(ciblé)"));
        assertTrue(sees("Bob", "4 / 4 en vie"));
        run("Alice", "/botc reveal");
        // The reveal makes Eve's pending death public, moving the count to 3 of 4, and passes to
        // day.
        assertEquals("✅ 1 mort(s) révélé(s) — passage au jour.", last("Alice"));
        assertTrue(sees("Bob", "3 / 4 en vie"));
        run("Alice", "/botc kill Dave");
        // By day the kill is immediate and names the victim's role.
        assertEquals("☠ Dave (Soldat) mort(e) (jour).", last("Alice"));
        run("Alice", "/botc revive Dave");
        assertEquals("✨ Dave ressuscité.", last("Alice"));
        run("Alice", "/botc revive Dave");
        assertEquals("❌ Dave n'est pas mort.", last("Alice"));
        // Dave was killed and revived, but Eve stays dead, so the count is still 3 of 4.
        assertTrue(sees("Bob", "3 / 4 en vie"));

        run("Alice", "/botc meeting start");
        assertEquals("✅ Meeting démarré.", last("Alice"));
        assertTrue(sees("Bob", "Joueurs nommés:"));
        // In a meeting, living Carol is tagged white, dead Eve red with a star for her unspent
        // ghost vote, and storyteller Alice blue.
        assertTrue(tagged("Bob", "#FFFFFF Carol") && tagged("Bob", "#FF5555 ★ | Eve") && tagged("Bob", "#5555FF Alice"));
        run("Alice", "/botc meeting start");
        assertEquals("❌ Un meeting est déjà actif.", last("Alice"));
        run("Alice", "/botc meeting stop");
        assertFalse(sees("Bob", "Joueurs nommés:") || tagged("Bob", "Carol"));
        // Stopping the meeting starts the next night, here Night 2.
        assertTrue(sees("Alice", "-- Composition - Nuit 2 --"));
        run("Alice", "/botc meeting stop");
        assertEquals("❌ Aucun meeting en cours.", last("Alice"));

        // A dead Demon is not killed again, so the storyteller is asked for a successor once.
        run("Alice", "/botc kill Bob jour");
        // killPlayer returns false for the already dead Imp, so the successor request is sent only
        // once.
        assertFalse(GameManager.killPlayer(uuid("Bob")));
        assertEquals(1, messages("Alice").stream().filter(m -> m.startsWith("Le Diablotin est mort sans successeur")).count());
    }

    @Test
    void protectionAndSoldierSpareHiddenKillsUntilPoisonOrCancel() {
        deal("Bob", "IMP", "Carol", "POISONER", "Dave", "SOLDIER", "Eve", "MONK");
        run("Alice", "/botc proteger Eve");
        run("Alice", "/botc kill Eve nuit");
        run("Alice", "/botc kill Dave nuit");
        run("Alice", "/botc reveal");
        List<String> mj = messages("Alice");
        assertTrue(mj.contains("🛡 Eve était protégé(e) — mort cachée annulée."));
        assertTrue(mj.contains("🛡 Dave (Soldat) — mort nuit annulée."));
        // Monk protection on Eve and the Soldier's own immunity both cancel their hidden kills, so
        // the reveal reports no deaths.
        assertEquals("☀ Aucun mort cette nuit — passage au jour.", last("Alice"));

        run("Alice", "/botc meeting start");
        run("Alice", "/botc meeting stop");
        run("Alice", "/botc poison Dave");
        // Poisoning the Soldier removes his immunity, so his night kill now goes through.
        run("Alice", "/botc kill Dave nuit");
        run("Alice", "/botc kill Eve nuit");
        run("Alice", "/botc kill Eve nuit");
        // Killing Eve a second time in the same night withdraws the first target.
        assertEquals("✅ Kill annulé pour Eve (plus ciblé cette nuit).", last("Alice"));
        run("Alice", "/botc reveal");
        assertEquals("✅ 1 mort(s) révélé(s) — passage au jour.", last("Alice"));
        assertTrue(GameManager.isDeadPlayer(uuid("Dave")));
        assertFalse(GameManager.isDeadPlayer(uuid("Eve")));
    }

    /** The new demon's dealt role keeps its unspent ghost vote (★) on the MJ's HUD. */
    @Test
    void demonPassesToPreChosenMinionThenAwaitsTheStoryteller() {
        deal("Bob", "IMP", "Carol", "POISONER", "Dave", "SOLDIER", "Eve", "MONK");
        // Carol is named successor beforehand, so the Imp's night kill hands her the role at
        // reveal, and no transfer is left pending.
        run("Alice", "/botc demon Carol");
        run("Alice", "/botc kill Bob nuit");
        assertTrue(last("Alice").startsWith("Vous avez cible le Diablotin."));
        run("Alice", "/botc reveal");
        assertTrue(messages("Alice").contains("Transfert confirme — Carol est le nouveau Diablotin."));
        assertTrue(messages("Carol").contains("Vous etes le nouveau Diablotin !"));
        assertTrue(sees("Carol", "  Diablotin"));
        assertFalse(GameManager.isPendingImpTransfer());

        // Carol, now the Imp, dies by day with no successor chosen, so a transfer stays pending
        // until the MJ names one.
        run("Alice", "/botc kill Carol jour");
        assertTrue(messages("Alice").contains(
                "Le Diablotin est mort sans successeur. Utilisez /botc demon <joueur> pour choisir le nouveau Diablotin."));
        assertTrue(GameManager.isPendingImpTransfer());
        List<String> lines = render("Alice");
        int carol = lines.indexOf(lines.stream().filter(l -> l.endsWith("Empoisonneur → Carol")).findFirst().orElseThrow());
        // On the MJ's HUD, the line after Carol's dealt-role line must end with a star.
        assertTrue(lines.get(carol + 1).endsWith(" ★"), lines.get(carol + 1));
    }

    @Test
    void scarletWomanBecomesDemonUnlessFewerThanFiveLiveInAMeeting() {
        deal("Bob", "IMP", "Carol", "SCARLET_WOMAN", "Dave", "SOLDIER", "Eve", "MONK", "Frank", "CHEF");
        // With five alive during a meeting, the Imp's death leaves four, so the Scarlet Woman is
        // not activated and keeps her role.
        run("Alice", "/botc meeting start");
        run("Alice", "/botc kill Bob jour");
        assertTrue(messages("Alice").contains(
                "La Femme Ecarlate n'est pas activee : il reste moins de 5 joueurs. Vous pouvez mettre fin a la partie."));
        assertEquals(BotcRole.SCARLET_WOMAN, GameManager.getRoleAssignments().get(uuid("Carol")));

        run("Alice", "/botc revive Bob");
        run("Alice", "/botc meeting stop");
        // Bob is revived and killed at night instead, and at reveal the Scarlet Woman becomes the
        // Imp, as her HUD now shows.
        run("Alice", "/botc kill Bob nuit");
        run("Alice", "/botc reveal");
        assertTrue(messages("Alice").contains("Femme Ecarlate activee — Carol devient Diablotin."));
        assertTrue(sees("Carol", "  Diablotin"));
    }
}
