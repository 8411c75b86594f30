// Stand-in for Minecraft's ResourceKey: only what this mod calls.
package net.minecraft.resources;

import net.minecraft.core.Registry;

/** The id of an entry in the registry named by {@code registry}. */
public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
    private static final ResourceLocation ROOT = ResourceLocation.withDefaultNamespace("root");

    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registryKey, Identifier location) {
        return new ResourceKey<>(registryKey.location(), asLocation(location));
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier location) {
        return new ResourceKey<>(ROOT, asLocation(location));
    }

    private static ResourceLocation asLocation(Identifier id) {
        return id instanceof ResourceLocation rl ? rl : ResourceLocation.fromNamespaceAndPath(id.getNamespace(), id.getPath());
    }
}
