/*
 * Runs on the client when a HeadSyncPayload arrives. It finds the block entity at the payload's
 * position in the loaded client level and passes it the item stack if it is a chair or plaque
 * entity. With no level loaded, or any other block entity, nothing happens.
 */
package com.sydazo;

import com.sydazo.block.NobleChairBlockEntity;
import com.sydazo.block.RoomPlaqueBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class HeadSyncHandler {
    public static void handle(HeadSyncPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        BlockEntity be = mc.level.getBlockEntity(payload.pos());
        if (be instanceof NobleChairBlockEntity chair) {
            chair.setHeadClientSide(payload.head());
        } else if (be instanceof RoomPlaqueBlockEntity plaque) {
            plaque.setHeadClientSide(payload.head());
        }
    }
}
