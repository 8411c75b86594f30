// Stand-in for Minecraft's Registry: only what this mod calls.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Entries by id, in registration order, and the id of each entry. */
public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /** Adds the entry; an id or a value is registered once. */
    public T register(Identifier id, T value) {
        ResourceLocation rl = ResourceLocation.fromNamespaceAndPath(id.getNamespace(), id.getPath());
        if (byId.containsKey(rl) || ids.containsKey(value)) {
            throw new IllegalStateException("Already registered in " + key.location() + ": " + rl);
        }
        byId.put(rl, value);
        ids.put(value, rl);
        return value;
    }

    @Nullable
    public ResourceLocation getKey(T value) {
        return ids.get(value);
    }

    @Nullable
    public T getValue(Identifier id) {
        return byId.get(id);
    }

    public boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }
}
