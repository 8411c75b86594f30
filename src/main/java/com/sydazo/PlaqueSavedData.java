/*
 * Stores a set of block positions per server level as saved data under the botc_plaques key. get
 * obtains the instance through the level's data storage. load rebuilds it from an NBT list of
 * three-int arrays, and save writes the set back in the same form. add and remove mark the data
 * dirty only when the set actually changes.
 */
package com.sydazo;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * World-level saved data that remembers every plaque position.
 */
public class PlaqueSavedData extends SavedData {

    public static final String ID = "botc_plaques";

    private final Set<BlockPos> positions = new LinkedHashSet<>();

    private PlaqueSavedData() {}

    public static PlaqueSavedData get(ServerLevel level) {
        // Returns the cached instance if there is one, otherwise loads it through load, otherwise
        // creates an empty one with the private constructor.
        return level.getDataStorage().computeIfAbsent(
            new SavedData.Factory<>(PlaqueSavedData::new, PlaqueSavedData::load),
            ID
        );
    }

    private static PlaqueSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        PlaqueSavedData data = new PlaqueSavedData();
        // A missing or differently typed list leaves the set empty. Entries that are not int
        // arrays of length three are skipped.
        if (tag.contains("positions", Tag.TAG_LIST)) {
            ListTag list = tag.getList("positions", Tag.TAG_INT_ARRAY);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) instanceof IntArrayTag arr) {
                    int[] a = arr.getAsIntArray();
                    if (a.length == 3) data.positions.add(new BlockPos(a[0], a[1], a[2]));
                }
            }
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (BlockPos pos : positions) {
            list.add(new IntArrayTag(new int[]{pos.getX(), pos.getY(), pos.getZ()}));
        }
        tag.put("positions", list);
        return tag;
    }

    public Set<BlockPos> getPositions() { return Collections.unmodifiableSet(positions); }

    public void add(BlockPos pos) {
        // immutable() copies a mutable position, so later changes by the caller cannot alter a
        // stored entry.
        if (positions.add(pos.immutable())) setDirty();
    }

    public void remove(BlockPos pos) {
        if (positions.remove(pos.immutable())) setDirty();
    }
}
