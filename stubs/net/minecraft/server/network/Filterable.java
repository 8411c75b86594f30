// Stand-in for Minecraft's Filterable: only what this mod calls.
package net.minecraft.server.network;

/** A text that chat filtering could replace (filtering is off here). */
public record Filterable<T>(T raw) {
    public static <T> Filterable<T> passThrough(T value) {
        return new Filterable<>(value);
    }
}
