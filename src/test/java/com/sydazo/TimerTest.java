/*
 * Checks /timer and /random as players see them: timer reads the countdown off a player's HUD, and
 * each test compares it after a command, while /random results are read from Bob's chat messages.
 * Only Alice, who creates the game, drives the timer; Bob's own /timer leaves nothing on the HUD.
 */
package com.sydazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class TimerTest extends HostTest {

    /** The countdown on the player's HUD ("⏱ 01:30", "⏸ 01:30"), or null. */
    private String timer(String name) {
        // The pattern needs a space, a run or pause symbol and mm:ss at the line's end; the last 7
        // characters are then the symbol, a space and the five-character time, e.g. "⏱ 01:30".
        return render(name).stream().filter(l -> l.matches(".* [⏱⏸] \\d\\d:\\d\\d"))
                .map(l -> l.substring(l.length() - 7)).findFirst().orElse(null);
    }

    @Test
    void timerCountsDownOnEveryHud() {
        join("Bob");
        run("Alice", "/botc create");
        run("Bob", "/timer 1");
        assertNull(timer("Bob"));
        // 1 minute and 30 seconds shows as 01:30.
        run("Alice", "/timer 1 30");
        assertEquals("⏱ 01:30", timer("Bob"));
        run("Alice", "/timer stop");
        assertNull(timer("Bob"));
    }

    @Test
    void pauseKeepsTheTimeLeftAndAddExtendsIt() throws InterruptedException {
        join("Bob");
        run("Alice", "/botc create");
        run("Alice", "/timer 1 30");
        run("Alice", "/timer pause");
        // Over a second passes while paused, yet the display must still read 01:30.
        Thread.sleep(1100);
        assertEquals("⏸ 01:30", timer("Bob"));
        // Adding 1:15 to the paused 1:30 gives 2:45, still paused.
        run("Alice", "/timer add 1 15");
        assertEquals("⏸ 02:45", timer("Bob"));
        run("Alice", "/timer pause");
        // Resuming may already have ticked one second, so 02:44 is accepted too; the same
        // allowance holds after adding one more minute.
        assertTrue(Set.of("⏱ 02:45", "⏱ 02:44").contains(timer("Bob")));
        run("Alice", "/timer add 1");
        assertTrue(Set.of("⏱ 03:45", "⏱ 03:44").contains(timer("Bob")));
    }

    @Test
    void randomRollsFromOneToMax() {
        join("Bob");
        int from = messages("Bob").size();
        run("Bob", "/random 1");
        run("Bob", "/random 6");
        // 0 is below the argument's minimum of 1, so the parser's error becomes Bob's third
        // message and nothing is rolled; /random 1 can only give 1.
        run("Bob", "/random 0");
        // Each command must add exactly one message, so the three results are the next three
        // lines.
        List<String> rolls = messages("Bob").subList(from, from + 3);
        assertEquals("🎲 1 / 1", rolls.get(0));
        assertTrue(rolls.get(1).matches("🎲 [1-6] / 6"), rolls.get(1));
        assertEquals("Integer must not be less than 1, found 0", rolls.get(2));
    }
}
