// Stand-in for DataFixerUpper's MapCodec: only what this mod calls.
package com.mojang.serialization;

import java.util.function.Supplier;

/** A codec of map-shaped data; this stand-in only holds how to make the value (nothing is serialised with it). */
public final class MapCodec<A> {
    private final Supplier<A> factory;

    private MapCodec(Supplier<A> factory) {
        this.factory = factory;
    }

    public static <A> MapCodec<A> unit(Supplier<A> factory) {
        return new MapCodec<>(factory);
    }
}
