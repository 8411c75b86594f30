// Stand-in for Minecraft's DimensionDataStorage: only what this mod calls.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/** A level's saved data by id; {@link #save()} stores each dirty one as a tag, kept in memory. */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> saved = new HashMap<>();
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    /** The data under {@code id}: cached, else loaded from its saved tag, else new. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String id) {
        return (T) cache.computeIfAbsent(id, k -> saved.containsKey(k)
                ? factory.deserializer().apply(saved.get(k), registries)
                : factory.constructor().get());
    }

    public void save() {
        cache.forEach((id, data) -> {
            if (!data.isDirty()) return;
            saved.put(id, data.save(new CompoundTag(), registries));
            data.setDirty(false);
        });
    }

    /** Forgets the loaded data, so the next computeIfAbsent loads what was saved. */
    public void clearCache() {
        cache.clear();
    }
}
