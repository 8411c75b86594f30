/*
 * Tests /vote through chat messages and name tags. Alice, who creates or deals the game, opens,
 * stops and clears votes but cannot vote herself. The tallies she receives show how death, ghost
 * votes, the Fanatic and Butler roles handed out by deal, poison and the curse change each counted
 * vote. tagged checks a prefix on a player's name tag; vote prefixes appear after a stop and go
 * with /vote clear.
 */
package com.sydazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class VoteTest extends HostTest {

    @Test
    void voteTallyAndNameTagPrefixes() {
        join("Bob", "Carol");
        run("Alice", "/botc create");
        // Bob votes with no vote open and is told so. His /vote start must open nothing, since
        // Alice's start right after succeeds, and her second start, on Bob, is refused as a vote
        // is already open.
        run("Bob", "/vote oui");
        run("Bob", "/vote start Carol");
        run("Alice", "/vote start Carol");
        run("Alice", "/vote start Bob");
        // The storyteller's own vote is refused.
        run("Alice", "/vote oui");
        run("Bob", "/vote oui");
        run("Carol", "/vote non");
        // Vote prefixes appear on name tags only once the vote is stopped, not while it runs.
        assertFalse(tagged("Carol", "✋ Oui | Bob"));
        // Tally: Bob OUI and Carol NON, 1 each, with Alice not counted. After the stop, Carol's
        // late vote finds no open vote.
        run("Alice", "/vote stop");
        run("Carol", "/vote oui");
        run("Alice", "/vote stop");

        assertTrue(messages("Bob").contains("❌ Aucun vote en cours."));
        assertTrue(messages("Bob").contains("⚖ Vote pour l'exécution de Carol ! /vote oui ou /vote non. Les absents comptent non."));
        assertFalse(messages("Bob").contains("⚖ Vote pour l'exécution de Bob ! /vote oui ou /vote non. Les absents comptent non."));
        assertTrue(messages("Alice").contains("❌ Un vote est déjà en cours."));
        assertTrue(messages("Alice").contains("❌ Le conteur ne peut pas voter."));
        assertTrue(messages("Carol").contains("  ✋ Oui : 1   ✗ Non : 1"));
        assertTrue(messages("Carol").contains("❌ Aucun vote en cours."));
        assertTrue(tagged("Carol", "✋ Oui | Bob"));
        assertTrue(tagged("Bob", "✗ Non | Carol"));
        assertTrue(tagged("Bob", "Alice"));

        run("Alice", "/vote clear");
        assertTrue(tagged("Carol", "Bob"));
    }

    @Test
    void deadPlayersSpendOneGhostVote() {
        deal("Bob", "CHEF", "Carol", "MONK", "Dave", "MAYOR");
        // Eve joins after the deal, so her vote is refused as she was not there when the game
        // began.
        host.join("Eve", false);
        run("Alice", "/botc kill Bob jour");
        run("Alice", "/botc meeting start");
        run("Alice", "/vote start Carol");
        int from = messages("Bob").size();
        // Dead Bob tries NON, OUI, OUI, NON, OUI: NON is refused before he has voted, the second
        // OUI is refused as his ghost vote is spent, and switching to NON and back to OUI within
        // the same vote is accepted.
        run("Bob", "/vote non");
        run("Bob", "/vote oui");
        run("Bob", "/vote oui");
        run("Bob", "/vote non");
        run("Bob", "/vote oui");
        run("Eve", "/vote oui");
        run("Carol", "/vote oui");
        // Tally 2 OUI from Bob and Carol, 1 NON from silent Dave; Eve's refused vote counts for
        // neither side.
        run("Alice", "/vote stop");
        assertEquals(List.of("❌ Les morts ne peuvent voter que OUI.", "✋ Vous avez voté OUI.",
                "❌ Vous avez déjà utilisé votre vote fantôme.", "✗ Vous avez voté NON.", "✋ Vous avez voté OUI."),
                messages("Bob").subList(from, from + 5));
        assertTrue(messages("Eve").contains("❌ Vous n'étiez pas présent au démarrage de la partie."));
        assertTrue(messages("Alice").contains("  ✋ Oui : 2   ✗ Non : 1"));
        assertTrue(tagged("Carol", "✋ Oui | ● | Bob"));

        // With his ghost vote spent, Bob's OUI is refused again and the tally is 0 OUI, 2 NON:
        // silent Carol and Dave, with Bob left out of the count.
        run("Alice", "/vote start Dave");
        run("Bob", "/vote oui");
        run("Alice", "/vote stop");
        assertEquals(2, messages("Bob").stream().filter("❌ Vous avez déjà utilisé votre vote fantôme."::equals).count());
        assertTrue(messages("Alice").contains("  ✋ Oui : 0   ✗ Non : 2"));

        // Reset gives the ghost vote back once; the second reset is refused as the vote is unused,
        // and Bob's tag then reads "★ | Bob".
        run("Alice", "/vote reset Bob");
        run("Alice", "/vote reset Bob");
        assertTrue(messages("Alice").contains("✅ Vote fantôme restitué à Bob."));
        assertTrue(messages("Alice").contains("❌ Bob n'a pas utilisé son vote fantôme."));
        assertTrue(tagged("Carol", "★ | Bob"));
    }

    @Test
    void fanaticButlerAndCurseBendTheTally() {
        // Six players besides Alice, all alive, so more than 5 live and the Fanatic's forced OUI
        // applies.
        deal("Bob", "FANATIC", "Carol", "BUTLER", "Dave", "CHEF", "Eve", "MONK", "Finn", "MAYOR", "Gina", "SOLDIER");
        run("Alice", "/botc maudire Eve");
        run("Alice", "/botc maitre Dave");
        run("Alice", "/vote start Finn");
        // Tally 1 OUI, 5 NON: Bob's refused NON still counts as OUI; Carol's OUI does not count,
        // as her master Dave did not vote OUI; cursed Eve is told her OUI was taken, yet it counts
        // NON, as do silent Dave, Finn and Gina.
        run("Bob", "/vote non");
        run("Carol", "/vote oui");
        run("Eve", "/vote oui");
        run("Alice", "/vote stop");
        assertTrue(messages("Bob").contains("❌ En tant que Fanatique, vous êtes obligé de voter OUI tant qu'il y a plus de 5 joueurs en vie."));
        assertTrue(messages("Eve").contains("✋ Vous avez voté OUI."));
        assertTrue(messages("Alice").contains("  ✋ Oui : 1   ✗ Non : 5"));
        assertTrue(messages("Alice").contains("  Bob : ✋ oui"));
        assertFalse(messages("Alice").contains("  Eve : ✋ oui"));

        run("Alice", "/vote start Finn");
        run("Carol", "/vote oui");
        run("Dave", "/vote oui");
        // Poisoned, Bob may vote NON, and with master Dave voting OUI, Carol's OUI now counts: 2
        // OUI, and 4 NON from Bob, Eve, Finn and Gina.
        run("Alice", "/botc poison Bob");
        run("Bob", "/vote non");
        run("Alice", "/vote stop");
        assertTrue(messages("Alice").contains("  ✋ Oui : 2   ✗ Non : 4"));
        assertTrue(messages("Alice").contains("  Carol : ✋ oui"));

        run("Alice", "/botc poison Bob");
        // A cursed Fanatic master counts NON, so the butler's OUI does too.
        run("Alice", "/botc maitre Bob");
        run("Alice", "/botc maudire Bob");
        run("Alice", "/vote start Finn");
        run("Carol", "/vote oui");
        // Only the tally printed by this stop is searched, so earlier ones cannot match; 0 OUI and
        // 6 NON means Bob and Carol's OUI through him both count NON.
        int from = messages("Alice").size();
        run("Alice", "/vote stop");
        assertTrue(messages("Alice").subList(from, messages("Alice").size()).contains("  ✋ Oui : 0   ✗ Non : 6"));
        // Killing Gina leaves 5 alive, no longer more than 5, so Bob's NON is accepted and becomes
        // his second NON confirmation.
        run("Alice", "/botc kill Gina jour");
        run("Alice", "/vote start Finn");
        run("Bob", "/vote non");
        assertEquals(2, messages("Bob").stream().filter("✗ Vous avez voté NON."::equals).count());
    }
}
