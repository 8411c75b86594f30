/*
 * Places noble chairs and room plaques as Alice and checks how players get seated at them: through
 * the seat screen's clicks, through the /botc seat commands, and through random fill. Seated names
 * render as world labels above each chair and beside each plaque, and the tests read these back by
 * their coordinates. The second test fixes the order in which chairs are numbered, since seat
 * indexes, the list and random fill all follow it.
 */
package com.sydazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

class SeatingTest extends HostTest {

    @Test
    void seatScreenAndCommandsPutHeadsOnChairsAndPlaques() {
        join("Bob", "Carol");
        run("Alice", "/botc create");
        run("Alice", "/botc seat");
        // With no chairs placed, the seat command is refused.
        assertTrue(messages("Alice").contains("❌ Aucune Noble Chair trouvée dans ce niveau."));
        host.hold("Alice", "noble_chair", null);
        host.place("Alice", 0, 63, 0, 0, Direction.UP);
        host.place("Alice", 4, 63, 0, 0, Direction.UP);
        host.hold("Alice", "room_plaque", null);
        host.place("Alice", 2, 64, 4, 0, Direction.EAST);
        host.place("Alice", -2, 64, 4, 0, Direction.EAST);

        // Chair #0 (east of the centre) for Bob, chair #1 for Carol: a player, then a chair.
        run("Alice", "/botc seat");
        click("Alice", "Bob");
        click("Alice", "#0");
        click("Alice", "Carol");
        click("Alice", "#1");
        host.client("Alice", "press", "Valider");
        // Chair labels sit at the block centre, about 2.3 above the chair: Bob's chair at (4,63,0)
        // gives x=4.5 and Carol's at (0,63,0) gives x=0.5. Plaque labels follow the same pairing:
        // Bob at the plaque with x=2, Carol at x=-2.
        assertTrue(render("Carol").containsAll(List.of("world x=4.5 y=65.3 z=0.8 #FFFFFF Bob",
                "world x=0.5 y=65.3 z=0.8 #FFFFFF Carol", "world x=2.2 y=64.9 z=4.5 #FFFFFF Bob",
                "world x=-1.8 y=64.9 z=4.5 #FFFFFF Carol")));
        run("Alice", "/botc seat list");
        assertTrue(messages("Alice").containsAll(List.of("#0: 4, 63, 0 — Bob", "#1: 0, 63, 0 — Carol")));

        run("Alice", "/botc seat Carol 2");
        // Index 2 is past the two chairs, numbered 0 and 1.
        assertTrue(messages("Alice").contains("❌ Index hors limites."));
        // Moving Carol onto chair 0 takes it from Bob: the order holds only Carol, and the label
        // over chair 1 goes away.
        run("Alice", "/botc seat Carol 0");
        assertEquals(List.of(host.player("Carol").getUUID()), GameManager.getSeatingOrder());
        List<String> frame = render("Bob");
        assertTrue(frame.contains("world x=4.5 y=65.3 z=0.8 #FFFFFF Carol"));
        assertFalse(frame.stream().anyMatch(l -> l.startsWith("world x=0.5 y=65.3 z=0.8")));

        run("Alice", "/botc seat clear");
        assertTrue(messages("Alice").contains("✅ Sièges et plaques nettoyés."));
        assertTrue(GameManager.getSeatingOrder().isEmpty());
        run("Alice", "/botc seat Bob 1");
        // The count covers both chairs and both plaques, with Bob reseated after the earlier
        // clear.
        run("Alice", "/botc clearchair");
        assertTrue(messages("Alice").contains("2 chaise(s) et 2 chambre(s) vidée(s)."));
        assertFalse(render("Carol").stream().anyMatch(l -> l.startsWith("world x=0.5 y=65.3")));
    }

    @Test
    void seatingRunsClockwiseFromEastAroundTheChairsCentre() {
        join("Bob", "Carol", "Dave", "Eve", "Fred");
        run("Alice", "/botc create");
        host.hold("Alice", "noble_chair", null);
        // Centre (10.6, 9.6); the north-east chair at (13, 8) is at -34 degrees, so it comes last.
        int[][] placed = {{10, 7}, {13, 8}, {7, 10}, {13, 10}, {10, 13}};
        for (int[] c : placed) host.place("Alice", c[0], 63, c[1], 0, Direction.UP);
        // Angles clockwise from east about the mean of the chairs (53/5, 48/5): (13,10) is at dx
        // 2.4, dz 0.4, about 9 degrees, so it comes first; then south, west and north follow, and
        // (13,8) at dx 2.4, dz -1.6 wraps round to last.
        List<BlockPos> expected = List.of(new BlockPos(13, 63, 10), new BlockPos(10, 63, 13),
                new BlockPos(7, 63, 10), new BlockPos(10, 63, 7), new BlockPos(13, 63, 8));

        run("Alice", "/botc seat list");
        List<String> lines = messages("Alice").stream().filter(l -> l.startsWith("#")).toList();
        for (int i = 0; i < expected.size(); i++) {
            // Each list line starts with "#index: x, y, z — "; the failure message prints the line
            // that did not match.
            assertTrue(lines.get(i).startsWith("#" + i + ": " + expected.get(i).toShortString() + " — "), lines.get(i));
        }

        run("Alice", "/botc seat");
        // Random fill seats one player per chair, and the seating order must walk the chairs in
        // that same numbered order.
        host.client("Alice", "press", "Aléatoire");
        host.client("Alice", "press", "Valider");
        List<BlockPos> order = new ArrayList<>();
        for (UUID u : GameManager.getSeatingOrder()) order.add(GameManager.getSeatPosition(u).orElseThrow());
        assertEquals(expected, order);
    }
}
