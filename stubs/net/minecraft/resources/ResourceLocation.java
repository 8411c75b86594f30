// Stand-in for Minecraft's ResourceLocation: only what this mod calls.
package net.minecraft.resources;

import javax.annotation.Nullable;

/** The same id under its other name; equal to an Identifier with the same namespace and path. */
public class ResourceLocation extends Identifier {
    private ResourceLocation(String namespace, String path) {
        super(namespace, path);
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return new ResourceLocation("minecraft", path);
    }

    public static ResourceLocation parse(String id) {
        String[] parts = split(id);
        return new ResourceLocation(parts[0], parts[1]);
    }

    @Nullable
    public static ResourceLocation tryParse(String id) {
        try {
            return parse(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
