/*
 * Checks /botc setup with a player count: counts outside 7 to 20 are refused by the argument
 * bounds, and for each count in range the printed header and the stored composition must agree.
 * Minions are fixed by the count, while outsiders and townsfolk are checked against ranges, since
 * the composition is random.
 */
package com.sydazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Job 4 (/botc setup <n>) and the composition it generates for 7 to 20 players. */
class CompositionTest extends HostTest {
    /**
     * Groups 1 to 4 capture the player count, minions, outsiders and townsfolk; the demon count is
     * fixed at one in the text itself.
     */
    private static final Pattern HEADER = Pattern.compile(
            "🎲 Compo aléatoire \\((\\d+)j\\) — 1 démon, (\\d+) sbire\\(s\\), (\\d+) étranger\\(s\\), (\\d+) citadin\\(s\\)");

    @Test
    void setupWithPlayerCountPrintsTheCompositionByType() {
        join();
        run("Alice", "/botc setup 6");
        run("Alice", "/botc setup 21");
        run("Alice", "/botc setup 7");
        List<String> m = messages("Alice");
        assertTrue(m.containsAll(List.of("Integer must not be less than 7, found 6", "Integer must not be more than 20, found 21")));
        assertTrue(m.stream().anyMatch(l -> l.startsWith("🎲 Compo aléatoire (7j) — 1 démon, 1 sbire(s), ")));
        assertTrue(m.stream().anyMatch(l -> l.startsWith("  Démons : ")));
        // A type header ending in " : " would mean a role type listed with no roles.
        assertFalse(m.stream().anyMatch(l -> l.endsWith(" : ")), "a line for an empty role type");
    }

    @Test
    void compositionCountsFollowThePlayerCount() {
        join();
        for (int n = 7; n <= 20; n++) {
            run("Alice", "/botc setup " + n);
            List<String> m = messages("Alice");
            // Messages pile up over the loop, so the reduce keeps only the last matching header,
            // the one for the current n.
            Matcher h = m.stream().map(HEADER::matcher).filter(Matcher::matches)
                    .reduce((a, b) -> b).orElseThrow();
            int minions = Integer.parseInt(h.group(2)), outsiders = Integer.parseInt(h.group(3));
            // base is (n - 7) % 3; for n = 11, base is 1 and minions must be (11 - 7) / 3 + 1 = 2.
            int townsfolk = Integer.parseInt(h.group(4)), base = (n - 7) % 3;
            int baron = GameManager.getComposition().contains(BotcRole.BARON) ? 2 : 0;
            assertEquals(n, Integer.parseInt(h.group(1)));
            assertEquals((n - 7) / 3 + 1, minions, "minions for " + n);
            // Outsiders may rise up to 3 above base, plus 2 more when the Baron is drawn; for n =
            // 11 with the Baron, that allows 1 to 6.
            assertTrue(outsiders >= base && outsiders <= base + baron + 3, "outsiders for " + n);
            assertTrue(townsfolk >= 3, "townsfolk for " + n);
            // Every slot is one demon, a minion, an outsider or a townsfolk, so the four counts
            // sum to n.
            assertEquals(n, 1 + minions + outsiders + townsfolk);
            assertEquals(n, GameManager.getComposition().size());
        }
    }
}
