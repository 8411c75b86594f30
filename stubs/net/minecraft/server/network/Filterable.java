// Stand-in for Minecraft's Filterable: only what this mod calls.
package net.minecraft.server.network;

import java.util.Optional;

/** A text with an optional filtered version (none here: chat filtering is off). */
public record Filterable<T>(T raw, Optional<T> filtered) {
    public static <T> Filterable<T> passThrough(T value) {
        return new Filterable<>(value, Optional.empty());
    }
}
