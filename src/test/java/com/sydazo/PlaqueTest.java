/*
 * Places a room plaque as Alice and checks both where it may go and how its position persists. A
 * plaque put against the top face is refused; one against a west face keeps that facing. The saved
 * set of positions gains the block when placed and loses it when broken.
 */
package com.sydazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

import com.sydazo.block.RoomPlaqueBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.storage.DimensionDataStorage;

class PlaqueTest extends HostTest {

    @Test
    void plaqueGoesOnAWallSideAndItsPositionIsSavedWithTheLevel() {
        join();
        BlockPos pos = new BlockPos(3, 64, 3);
        host.hold("Alice", "room_plaque", null);
        // Placing against the UP face leaves air: the plaque takes only wall sides.
        host.place("Alice", 3, 64, 3, 0, Direction.UP);
        assertTrue(host.level.getBlockState(pos).isAir());
        host.place("Alice", 3, 64, 3, 0, Direction.WEST);
        assertEquals(Direction.WEST, host.level.getBlockState(pos).getValue(RoomPlaqueBlock.FACING));

        assertEquals(Set.of(pos), reloaded().getPositions());
        host.breakBlock("Alice", 3, 64, 3);
        assertEquals(Set.of(), reloaded().getPositions());
    }

    /** The level's plaque data as a restart would load it from what was saved. */
    private PlaqueSavedData reloaded() {
        // Saving and then clearing the cache makes PlaqueSavedData.get read the data back from
        // storage instead of reusing the instance in memory.
        DimensionDataStorage storage = host.level.getDataStorage();
        storage.save();
        storage.clearCache();
        return PlaqueSavedData.get(host.level);
    }
}
