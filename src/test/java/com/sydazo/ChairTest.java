/*
 * Places, uses and breaks a noble chair through the host's players. It checks that a chair seats
 * one rider, that its seat entity goes as soon as that rider dismounts, and that a player head set
 * on it is drawn as a world label. It also checks that the head drops with its owner's profile
 * when the chair breaks. A second test reads back the facing stored in each placed chair's block
 * state for a set of placing yaws.
 */
package com.sydazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.sydazo.block.ChairFacing;
import com.sydazo.block.NobleChairBlock;
import com.sydazo.block.SeatEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

class ChairTest extends HostTest {

    /**
     * The label is compared as a whole string, so any change to the head's position, colour or
     * name format breaks both the presence and the absence checks below.
     */
    private static final String HEAD_TAG = "world x=0.3 y=65.3 z=0.7 #FFFFFF Bob";

    @Test
    void chairSeatsOneRiderTakesAHeadAndDropsItWhenBroken() {
        join("Bob", "Carol");
        BlockPos pos = new BlockPos(0, 63, 0);
        host.hold("Alice", "noble_chair", null);
        host.place("Alice", 0, 63, 0, 45, Direction.UP);

        host.use("Bob", 0, 63, 0);
        // Bob's seat already stands in the chair's block, so Carol's use finds the chair occupied
        // and she stays on foot.
        host.use("Carol", 0, 63, 0);
        assertInstanceOf(SeatEntity.class, host.player("Bob").getVehicle());
        assertNull(host.player("Carol").getVehicle());
        host.dismount("Bob");
        // The seat search uses the same unit box at the chair's position; it is empty right after
        // the dismount, without waiting for a tick.
        assertTrue(host.level.getEntitiesOfClass(SeatEntity.class, new AABB(pos)).isEmpty());

        host.hold("Alice", "player_head", "Bob");
        host.use("Alice", 0, 63, 0);
        // Two uses take only one head from the held stack, and neither use seats Alice, so a chair
        // carrying a head does not also take the user as a rider.
        host.use("Alice", 0, 63, 0);
        assertEquals(63, host.player("Alice").getMainHandItem().getCount());
        assertNull(host.player("Alice").getVehicle());
        // The NORTHEAST chair draws the head, and its owner's name, towards its south-west back.
        assertTrue(render("Carol").contains(HEAD_TAG));

        host.use("Carol", 0, 63, 0);
        // Breaking the chair with Carol seated must leave her with no vehicle, and exactly one
        // item entity lands in the block's box: the head, still naming Bob.
        host.breakBlock("Alice", 0, 63, 0);
        assertNull(host.player("Carol").getVehicle());
        List<ItemEntity> drops = host.level.getEntitiesOfClass(ItemEntity.class, new AABB(pos));
        assertEquals(1, drops.size());
        ItemStack head = drops.get(0).getItem();
        assertEquals("Bob", head.get(DataComponents.PROFILE).name().orElseThrow());
        assertFalse(render("Carol").contains(HEAD_TAG));
    }

    @Test
    void facingTurnsTheChairToThePlayerInEightSectors() {
        join();
        host.hold("Alice", "noble_chair", null);
        // Each row pairs a placing yaw with the facing expected in the block state; for example,
        // yaw 45 gives NORTHEAST.
        Object[][] cases = {
            {-180f, ChairFacing.SOUTH}, {-135f, ChairFacing.SOUTHWEST}, {-90f, ChairFacing.WEST},
            {-45f, ChairFacing.NORTHWEST}, {0f, ChairFacing.NORTH}, {45f, ChairFacing.NORTHEAST},
            {90f, ChairFacing.EAST}, {135f, ChairFacing.SOUTHEAST},
            // A sector runs from half a step below its angle; the upper edge belongs to the next one.
            {22.4f, ChairFacing.NORTH}, {22.5f, ChairFacing.NORTHEAST}, {-157.5f, ChairFacing.SOUTHWEST},
            // 337.5 degrees and above wrap back to SOUTH.
            {157.4f, ChairFacing.SOUTHEAST}, {157.5f, ChairFacing.SOUTH},
            // Yaws outside [-180, 180) wrap as well.
            {-270f, ChairFacing.EAST}, {450f, ChairFacing.EAST},
        };
        for (int i = 0; i < cases.length; i++) {
            // Each case gets its own block at x = 0, 2, 4 and so on along z = 5, so no placement
            // lands on an earlier chair.
            host.place("Alice", 2 * i, 63, 5, (float) cases[i][0], Direction.UP);
            assertEquals(cases[i][1], host.level.getBlockState(new BlockPos(2 * i, 63, 5)).getValue(NobleChairBlock.CHAIR_FACING),
                    "yaw " + cases[i][0]);
        }
    }
}
