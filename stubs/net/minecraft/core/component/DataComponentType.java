// Stand-in for Minecraft's DataComponentType: only what this mod calls.
package net.minecraft.core.component;

import java.util.function.Function;

import net.minecraft.nbt.Tag;

/** A kind of item data. Saved with the stack when it has a save/load pair. */
public final class DataComponentType<T> {
    private final String id;
    final Function<T, Tag> save;
    final Function<Tag, T> load;

    DataComponentType(String id, Function<T, Tag> save, Function<Tag, T> load) {
        this.id = id;
        this.save = save;
        this.load = load;
    }

    public boolean isPersistent() { return save != null; }

    public String id() { return id; }

    /** Tag form of {@code value}; only for persistent types. */
    @SuppressWarnings("unchecked")
    public Tag save(Object value) { return save.apply((T) value); }

    public T load(Tag tag) { return load.apply(tag); }

    @Override
    public String toString() { return id; }
}
