// Stand-in for DataFixerUpper's MapCodec: only what this mod calls.
package com.mojang.serialization;

import java.util.function.Supplier;

/** A codec of map-shaped data; nothing is serialised with it here, so it holds nothing. */
public final class MapCodec<A> {
    private MapCodec() {}

    public static <A> MapCodec<A> unit(Supplier<A> factory) {
        return new MapCodec<>();
    }
}
